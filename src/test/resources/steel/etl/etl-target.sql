CREATE TABLE t_etl_test (id NUMBER(19) NOT NULL PRIMARY KEY, name VARCHAR2(100), status VARCHAR2(10), amount NUMBER(18,2), create_time TIMESTAMP, id_etl_log NUMBER(19));
