/*
 * Handed a JDBC ResultSet to process, and allowed to throw AppBizException or SQLException.
 */
package steel.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import steel.base.AppBizException;

public interface ResultSetCallback {
	void doInResultSet(ResultSet rs) throws AppBizException, SQLException;
}
