-- Accounting (steel.share.acct): accounts, periods, period accounts, journals, defer logs, and two read-only views.

-- Accounts (Account): acct_no from the sequence type steel.acct_no; flags are 1/0.
CREATE TABLE t_acct (
  acct_no VARCHAR2(32) PRIMARY KEY,
  ledger_id VARCHAR2(64),
  p_ledger_id VARCHAR2(64),
  cur VARCHAR2(3),
  description VARCHAR2(256),
  last_ledger_flg NUMBER(1),
  period_types VARCHAR2(16),
  gl_acct_flg NUMBER(1),
  defer_keeping_flg NUMBER(1),
  valid_flg NUMBER(1),
  balance NUMBER(24,6),
  open_date DATE,
  open_time TIMESTAMP,
  update_time TIMESTAMP
);
CREATE INDEX i_acct_ledger_id ON t_acct (ledger_id);

-- Accounting periods (Period): period_type 0 daily .. 5 yearly (PeriodTypes).
CREATE SEQUENCE id_period;
CREATE TABLE t_period (
  id_period NUMBER(19) PRIMARY KEY,
  period_type CHAR(1),
  fiscal_year VARCHAR2(4),
  period_num NUMBER(10),
  from_date DATE,
  thru_date DATE,
  id_within_period NUMBER(19)
);
CREATE INDEX i_period_num ON t_period (fiscal_year, period_num, period_type);

-- Balance of an account per period (PeriodAccount); a closed one links to its successor.
CREATE SEQUENCE id_period_acct;
CREATE TABLE t_period_acct (
  id_period_acct NUMBER(19) PRIMARY KEY,
  acct_no VARCHAR2(32),
  ledger_id VARCHAR2(64),
  p_ledger_id VARCHAR2(64),
  cur VARCHAR2(3),
  balance NUMBER(24,6),
  id_period NUMBER(19),
  close_flg NUMBER(1),
  id_next_period_acct NUMBER(19)
);
CREATE INDEX i_period_acct_no ON t_period_acct (acct_no, id_period);

-- Journals (Journal) and their ordered lines (JournalDetail); status 0 recorded, 1 posted in real time, 2 batch posted.
CREATE SEQUENCE id_journal;
CREATE TABLE t_journal (
  id_journal NUMBER(19) PRIMARY KEY,
  acct_date DATE,
  reverse_type CHAR(1),
  id_orig_journal NUMBER(19),
  voucher_type VARCHAR2(32),
  voucher_ref VARCHAR2(64),
  memo VARCHAR2(256),
  posting_method CHAR(1),
  status CHAR(1),
  entry_time TIMESTAMP,
  posting_time TIMESTAMP
);
CREATE TABLE t_journal_detail (
  id_journal NUMBER(19) NOT NULL,
  line_num NUMBER(10) NOT NULL,
  dr_cr CHAR(1),
  acct_no VARCHAR2(32),
  ledger_id VARCHAR2(64),
  p_ledger_id VARCHAR2(64),
  cur VARCHAR2(3),
  amount NUMBER(24,6),
  description VARCHAR2(256),
  PRIMARY KEY (id_journal, line_num)
);

-- General-ledger journals (GeneralLedgerJournal) written by batch posting, with their lines.
CREATE SEQUENCE id_gl_journal;
CREATE TABLE t_gl_journal (
  id_gl_journal NUMBER(19) PRIMARY KEY,
  id_journal NUMBER(19),
  acct_date DATE,
  reverse_type CHAR(1),
  id_orig_journal NUMBER(19),
  voucher_type VARCHAR2(32),
  voucher_ref VARCHAR2(64),
  memo VARCHAR2(256),
  status CHAR(1),
  entry_time TIMESTAMP
);
CREATE TABLE t_gl_journal_detail (
  id_gl_journal NUMBER(19) NOT NULL,
  line_num NUMBER(10) NOT NULL,
  dr_cr CHAR(1),
  acct_no VARCHAR2(32),
  ledger_id VARCHAR2(64),
  p_ledger_id VARCHAR2(64),
  cur VARCHAR2(3),
  amount NUMBER(24,6),
  description VARCHAR2(256),
  PRIMARY KEY (id_gl_journal, line_num)
);

-- Movements of defer-keeping accounts (AccountDeferLog): posting_status 0 pending, 1 applied.
CREATE SEQUENCE id_acct_defer_log;
CREATE TABLE t_acct_defer_log (
  id_acct_defer_log NUMBER(19) PRIMARY KEY,
  acct_date DATE,
  acct_no VARCHAR2(32),
  cur VARCHAR2(3),
  dr_cr CHAR(1),
  amount NUMBER(24,6),
  id_journal NUMBER(19),
  line_num NUMBER(10),
  posting_status CHAR(1),
  create_time TIMESTAMP,
  posting_time TIMESTAMP
);

-- Period accounts with their periods (PeriodAccountView).
CREATE VIEW v_period_acct AS
SELECT pa.id_period_acct, pa.acct_no, pa.ledger_id, pa.p_ledger_id, pa.cur, pa.balance, pa.close_flg,
       pa.id_next_period_acct, pa.id_period, p.id_within_period, p.period_type, p.fiscal_year, p.period_num,
       p.from_date, p.thru_date
  FROM t_period_acct pa JOIN t_period p ON p.id_period = pa.id_period;

-- Journal lines with their journal's date and status (JournalView).
CREATE VIEW v_journal AS
SELECT d.id_journal, d.line_num, d.acct_no, d.ledger_id, d.p_ledger_id, d.dr_cr, d.cur, d.amount,
       j.acct_date, j.status
  FROM t_journal_detail d JOIN t_journal j ON j.id_journal = d.id_journal;
