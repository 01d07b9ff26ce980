/*
 * Work run against a supplied JDBC Connection, returning any object and allowed to throw
 * AppBizException or SQLException.
 */
package steel.dao;

import java.sql.Connection;
import java.sql.SQLException;

import steel.base.AppBizException;

public interface JdbcCallback {
	Object doInJdbc(Connection conn) throws AppBizException, SQLException;
}
