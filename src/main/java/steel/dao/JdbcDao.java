/*
 * JDBC-level access: feeds a SQLCommand's rows to a callback, runs updates returning an int, runs
 * arbitrary connection callbacks, and flushes the session.
 */
package steel.dao;

import steel.base.AppBizException;

public interface JdbcDao {
	void iterate(SQLCommand sqlCmd, ResultSetCallback callback)
			throws AppBizException;

	int executeUpdate(SQLCommand sqlCmd);

	Object executeJdbc(JdbcCallback callback) throws AppBizException;

	void flushSession();
}
