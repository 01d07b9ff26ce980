-- Day-end batch schema: cut-off status, recon date, cluster resource locks, batch task log, with the seed rows the
-- code reads (status row 0 finished, recon date row 1 at today, cut-off lock row 1).
CREATE TABLE t_cutoff_status (
  id_cutoff_status NUMBER(19) PRIMARY KEY,
  status CHAR(1) NOT NULL
);
INSERT INTO t_cutoff_status (id_cutoff_status, status) VALUES (0, '0');

CREATE SEQUENCE id_recon_date;
CREATE TABLE t_recon_date (
  id_recon_date NUMBER(19) PRIMARY KEY,
  recon_date DATE NOT NULL
);
INSERT INTO t_recon_date (id_recon_date, recon_date) VALUES (1, TRUNC(SYSDATE));

CREATE TABLE t_cutoff_res (
  id_cutoff_res NUMBER(19) PRIMARY KEY,
  res_idx NUMBER(19) NOT NULL
);
INSERT INTO t_cutoff_res (id_cutoff_res, res_idx) VALUES (1, 0);

CREATE SEQUENCE id_batch_task_log;
CREATE TABLE t_batch_task_log (
  id_batch_task_log NUMBER(10) PRIMARY KEY,
  recon_date TIMESTAMP,
  task_name VARCHAR2(128),
  runtime_node_id VARCHAR2(64),
  run_time TIMESTAMP,
  run_result CHAR(1),
  app_exc_code VARCHAR2(64)
);
CREATE INDEX ix_batch_task_log_date ON t_batch_task_log (recon_date, run_result);
