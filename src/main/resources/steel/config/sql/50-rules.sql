-- Decision tables and rules schema.

-- Decision tables (steel.share.decisiontable.model.DecisionTable): one row per uploaded version of a rule workbook.
CREATE SEQUENCE id_decision_table;
CREATE TABLE t_decision_table (
  id_decision_table NUMBER(19) PRIMARY KEY,
  decision_table_name VARCHAR2(128) NOT NULL,
  create_time TIMESTAMP,
  update_time TIMESTAMP,
  active_time TIMESTAMP,
  vf_path VARCHAR2(512),
  memo VARCHAR2(512),
  oper VARCHAR2(64),
  status NUMBER(10) NOT NULL,
  decision_table BLOB
);

-- Client registrations (DecisionTableRegister): one row per (rule name, client source id).
CREATE SEQUENCE id_decision_table_register;
CREATE TABLE t_decision_table_register (
  id_decision_table_register NUMBER(19) PRIMARY KEY,
  rule_name VARCHAR2(128) NOT NULL,
  source_id VARCHAR2(128) NOT NULL,
  status NUMBER(10) NOT NULL,
  notify_time TIMESTAMP,
  response_time TIMESTAMP
);

-- Rules (steel.share.rules): rule texts with their parameter types, instances with parameter values, groups.
CREATE TABLE t_rule (
  rule_id VARCHAR2(64) PRIMARY KEY,
  name VARCHAR2(128),
  rule_text CLOB,
  upd_time TIMESTAMP
);
CREATE TABLE t_rule_para (
  rule_id VARCHAR2(64) NOT NULL,
  name VARCHAR2(128) NOT NULL,
  data_type VARCHAR2(8),
  PRIMARY KEY (rule_id, name)
);
CREATE TABLE t_rule_instance (
  rule_instance_id VARCHAR2(64) PRIMARY KEY,
  rule_id VARCHAR2(64),
  name VARCHAR2(128),
  upd_time TIMESTAMP
);
CREATE TABLE t_rule_instance_para (
  rule_instance_id VARCHAR2(64) NOT NULL,
  name VARCHAR2(128) NOT NULL,
  value VARCHAR2(512),
  PRIMARY KEY (rule_instance_id, name)
);
CREATE TABLE t_rule_grp (
  rule_grp_id VARCHAR2(64) PRIMARY KEY,
  name VARCHAR2(128),
  upd_time TIMESTAMP
);
CREATE TABLE t_rule_grp_inst (
  rule_grp_id VARCHAR2(64) NOT NULL,
  rule_instance_id VARCHAR2(64) NOT NULL,
  PRIMARY KEY (rule_grp_id, rule_instance_id)
);
