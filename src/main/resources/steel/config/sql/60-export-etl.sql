-- ETL change log: one row per change of an ETL-tracked entity, its payload (XStream XML) in log_data,
-- and the replay status of each of the five targets ("0" pending, "1" done).
CREATE SEQUENCE id_etl_log START WITH 1 INCREMENT BY 1;
CREATE TABLE t_etl_log (id_etl_log NUMBER(19) NOT NULL PRIMARY KEY, clazz_name VARCHAR2(200), op_type VARCHAR2(1), key VARCHAR2(200), log_data BLOB, op_time TIMESTAMP, tgt1_status VARCHAR2(1), tgt2_status VARCHAR2(1), tgt3_status VARCHAR2(1), tgt4_status VARCHAR2(1), tgt5_status VARCHAR2(1));
CREATE INDEX ix_etl_log_op_time ON t_etl_log (op_time);
