-- Platform services schema: named sequences, system parameters, background task log, work days, currencies.

-- Named sequences (steel.share.sequence): one row per (type, section), holding the next value to hand out.
CREATE SEQUENCE id_sequence;
CREATE TABLE t_sequence (
  id_sequence NUMBER(19) PRIMARY KEY,
  type VARCHAR2(64) NOT NULL,
  section VARCHAR2(64) NOT NULL,
  next_value NUMBER(19) NOT NULL,
  CONSTRAINT uk_sequence UNIQUE (type, section)
);

-- F_SEQUENCE(type, section, startValue, incrFlag): finds or creates the (type, section) row at startValue, returns its
-- value, and advances it when incrFlag is '1'. Row ids are id_sequence blocks of 50, as Hibernate's hi/lo takes them.
-- The _AT forms stand for Oracle's autonomous-transaction functions; H2 has no autonomous transactions, so on H2
-- they call the plain forms in the caller's transaction.
CREATE ALIAS F_SEQUENCE AS 'import java.sql.*;
  @CODE Long f(Connection conn, String type, String section, Long startValue, String incrFlag) throws SQLException {
  PreparedStatement ps = conn.prepareStatement("select next_value from t_sequence where type=? and section=? for update");
  ps.setString(1, type);
  ps.setString(2, section);
  ResultSet rs = ps.executeQuery();
  long value;
  boolean found = rs.next();
  value = found ? rs.getLong(1) : startValue.longValue();
  rs.close();
  ps.close();
  if (!found) {
  ps = conn.prepareStatement("insert into t_sequence(id_sequence, type, section, next_value) values (id_sequence.nextval * 50, ?, ?, ?)");
  ps.setString(1, type);
  ps.setString(2, section);
  ps.setLong(3, value);
  ps.executeUpdate();
  ps.close();
  }
  if ("1".equals(incrFlag)) {
  ps = conn.prepareStatement("update t_sequence set next_value = ? where type=? and section=?");
  ps.setLong(1, value + 1);
  ps.setString(2, type);
  ps.setString(3, section);
  ps.executeUpdate();
  ps.close();
  }
  return Long.valueOf(value);
  }';
CREATE ALIAS F_SEQUENCE_AT AS 'import java.sql.*;
  @CODE Long f(Connection conn, String type, String section, Long startValue, String incrFlag) throws SQLException {
  PreparedStatement ps = conn.prepareStatement("select F_SEQUENCE(?, ?, ?, ?)");
  ps.setString(1, type);
  ps.setString(2, section);
  ps.setLong(3, startValue.longValue());
  ps.setString(4, incrFlag);
  ResultSet rs = ps.executeQuery();
  rs.next();
  Long value = Long.valueOf(rs.getLong(1));
  ps.close();
  return value;
  }';
-- F_SEQUENCE_CHG(type, section, newValue): sets the next value (creating the row if absent) and returns it.
CREATE ALIAS F_SEQUENCE_CHG AS 'import java.sql.*;
  @CODE Long f(Connection conn, String type, String section, Long newValue) throws SQLException {
  PreparedStatement ps = conn.prepareStatement("update t_sequence set next_value = ? where type=? and section=?");
  ps.setLong(1, newValue.longValue());
  ps.setString(2, type);
  ps.setString(3, section);
  int n = ps.executeUpdate();
  ps.close();
  if (n == 0) {
  ps = conn.prepareStatement("insert into t_sequence(id_sequence, type, section, next_value) values (id_sequence.nextval * 50, ?, ?, ?)");
  ps.setString(1, type);
  ps.setString(2, section);
  ps.setLong(3, newValue.longValue());
  ps.executeUpdate();
  ps.close();
  }
  return newValue;
  }';
CREATE ALIAS F_SEQUENCE_CHG_AT AS 'import java.sql.*;
  @CODE Long f(Connection conn, String type, String section, Long newValue) throws SQLException {
  PreparedStatement ps = conn.prepareStatement("select F_SEQUENCE_CHG(?, ?, ?)");
  ps.setString(1, type);
  ps.setString(2, section);
  ps.setLong(3, newValue.longValue());
  ResultSet rs = ps.executeQuery();
  rs.next();
  Long value = Long.valueOf(rs.getLong(1));
  ps.close();
  return value;
  }';

-- System parameters (steel.share.syspara.SysParameter): values over 128 bytes go to clob_value.
CREATE TABLE t_sys_parameter (
  name VARCHAR2(128) PRIMARY KEY,
  value VARCHAR2(128),
  clob_value CLOB
);

-- Background task log (steel.share.task.BackgroundTaskLog).
CREATE SEQUENCE id_background_task_log;
CREATE TABLE t_background_task_log (
  id_background_task_log NUMBER(19) PRIMARY KEY,
  task_group_id NUMBER(19),
  task_id VARCHAR2(64),
  task_name VARCHAR2(128),
  last_task_flg NUMBER(1),
  token VARCHAR2(128),
  creat_time TIMESTAMP,
  execute_time TIMESTAMP,
  status CHAR(1),
  result CHAR(1),
  message VARCHAR2(4000),
  attribute3 VARCHAR2(256),
  attribute4 VARCHAR2(256)
);

-- Work-day control (steel.share.workday.WorkDayCtrl): holiday_flg '1' makes a day a holiday, '0' a work day.
CREATE TABLE t_work_day_ctrl (
  spec_date DATE PRIMARY KEY,
  holiday_flg CHAR(1)
);

-- Currency codes (steel.share.currency.CurrencyCode).
CREATE TABLE t_cur (
  cur VARCHAR2(3) PRIMARY KEY,
  name VARCHAR2(64),
  abbr_name VARCHAR2(16),
  scale NUMBER(10) NOT NULL,
  ord_num NUMBER(10)
);
