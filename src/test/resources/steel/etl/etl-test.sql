CREATE TABLE t_etl_test (id NUMBER(19) NOT NULL PRIMARY KEY, name VARCHAR2(100), status VARCHAR2(10), amount NUMBER(18,2), create_time TIMESTAMP, id_etl_log NUMBER(19));
INSERT INTO t_dict (class_code, name) VALUES ('steel.test.status', 'Status');
INSERT INTO t_dict_code_map (class_code, code, name) VALUES ('steel.test.status', 'A', 'Active');
INSERT INTO t_dict_code_map (class_code, code, name) VALUES ('steel.test.status', 'C', 'Closed');
CREATE TABLE t_etl_app (id NUMBER(19) NOT NULL PRIMARY KEY, name VARCHAR2(100), id_etl_log NUMBER(19));
