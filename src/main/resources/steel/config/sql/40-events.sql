-- Events, app log, operation log, dictionary and region codes.
CREATE TABLE t_dae_route (app_event_type VARCHAR2(100) NOT NULL PRIMARY KEY, upd_time TIMESTAMP);
CREATE TABLE t_dae_route_grp (app_event_type VARCHAR2(100) NOT NULL, grp_id VARCHAR2(100) NOT NULL, PRIMARY KEY (app_event_type, grp_id));

CREATE SEQUENCE id_app_log START WITH 1 INCREMENT BY 1;
CREATE TABLE t_app_log (id_app_log NUMBER(19) NOT NULL PRIMARY KEY, log_level NUMBER(2), log_time TIMESTAMP, message_id VARCHAR2(50), message VARCHAR2(4000), source VARCHAR2(100), status VARCHAR2(1));

CREATE SEQUENCE id_op_log START WITH 1 INCREMENT BY 1;
CREATE TABLE t_op_log (id_op_log NUMBER(19) NOT NULL PRIMARY KEY, oper_id VARCHAR2(50), op_name VARCHAR2(200), op_time TIMESTAMP, op_ip VARCHAR2(50), op_keys VARCHAR2(1000), op_type VARCHAR2(50), op_status VARCHAR2(20), op_mgs VARCHAR2(1000), op_clientType VARCHAR2(20), log_level VARCHAR2(2));
CREATE TABLE t_op_args (id_op_log NUMBER(19) NOT NULL, op_attribute VARCHAR2(100) NOT NULL, op_value VARCHAR2(1000), PRIMARY KEY (id_op_log, op_attribute));

CREATE TABLE t_dict (class_code VARCHAR2(100) NOT NULL PRIMARY KEY, name VARCHAR2(200));
CREATE TABLE t_dict_code_map (class_code VARCHAR2(100) NOT NULL, code VARCHAR2(100), name VARCHAR2(1000), quick_code VARCHAR2(100));
CREATE SEQUENCE id_dict_scope START WITH 1 INCREMENT BY 1;
CREATE TABLE t_dict_scope (id_dict_scope NUMBER(19) NOT NULL PRIMARY KEY, class_code VARCHAR2(100), scope_id VARCHAR2(100));
CREATE TABLE t_dict_scope_code (id_dict_scope NUMBER(19) NOT NULL, code VARCHAR2(100) NOT NULL, PRIMARY KEY (id_dict_scope, code));

CREATE TABLE t_province (province_code VARCHAR2(20) NOT NULL PRIMARY KEY, name VARCHAR2(100));
CREATE TABLE t_city (province_code VARCHAR2(20) NOT NULL, city_code VARCHAR2(20) NOT NULL, name VARCHAR2(100), PRIMARY KEY (province_code, city_code));
