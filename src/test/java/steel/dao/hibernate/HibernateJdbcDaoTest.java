/*
 * Exercises the jdbcDao bean. It runs SQL commands with positional parameters through
 * executeUpdate, passes result sets to a callback with iterate, and hands a raw Connection to a
 * callback with executeJdbc, returning the callback's result. The second test checks that a
 * business exception thrown inside a callback reaches the caller as that type.
 */
package steel.dao.hibernate;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import steel.base.AppBizException;
import steel.dao.JdbcCallback;
import steel.dao.JdbcDao;
import steel.dao.ResultSetCallback;
import steel.dao.SQLCommand;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:steel/config/spring/applicationContext.xml" })
public class HibernateJdbcDaoTest {

	@Autowired
	@Qualifier("jdbcDao")
	private JdbcDao jdbcDao;

	// Binds the varargs in order to the "?" placeholders of the clause.
	private SQLCommand cmd(String clause, Object... parameters) {
		SQLCommand sqlCmd = new SQLCommand();
		sqlCmd.setClause(clause);
		sqlCmd.setParameters(new ArrayList<Object>(Arrays.asList(parameters)));
		return sqlCmd;
	}

	@Test
	public void updatesAndIteratesWithParameters() throws Exception {
		jdbcDao.executeUpdate(cmd("create table t_jdbc_test (id number(10), op_time timestamp)"));
		// 86400000 ms is one day, so this row is ten days old.
		Date old = new Date(System.currentTimeMillis() - 86400000L * 10);
		assertEquals(1, jdbcDao.executeUpdate(cmd("insert into t_jdbc_test values (?, ?)", 1, old)));
		assertEquals(1, jdbcDao.executeUpdate(cmd("insert into t_jdbc_test values (?, ?)", 2, new Date())));

		// The cutoff is one day back: row 1 (ten days old) is before it and row 2 (now) is not. So
		// the select finds only id 1 and the delete removes exactly one row.
		Date beforeTime = new Date(System.currentTimeMillis() - 86400000L);
		final List<Long> ids = new ArrayList<Long>();
		// The callback gets the ResultSet before any row is read and must advance it itself.
		jdbcDao.iterate(cmd("select id from t_jdbc_test where op_time < ?", beforeTime), new ResultSetCallback() {
			public void doInResultSet(ResultSet rs) throws SQLException {
				while (rs.next())
					ids.add(rs.getLong(1));
			}
		});
		assertEquals(Arrays.asList(1L), ids);

		assertEquals(1, jdbcDao.executeUpdate(cmd("delete from t_jdbc_test where op_time < ?", beforeTime)));
		Object count = jdbcDao.executeJdbc(new JdbcCallback() {
			public Object doInJdbc(Connection conn) throws SQLException {
				ResultSet rs = conn.createStatement().executeQuery("select count(*) from t_jdbc_test");
				rs.next();
				return rs.getInt(1);
			}
		});
		// The callback returns an Integer through rs.getInt, and assertEquals compares it as an
		// object with boxed 1. Returning a Long would fail this comparison.
		assertEquals(1, count);
	}

	// The test passes only if an AppBizException itself escapes executeJdbc, not an exception that
	// wraps it.
	@Test(expected = AppBizException.class)
	public void callbackBusinessErrorReachesTheCaller() throws Exception {
		jdbcDao.executeJdbc(new JdbcCallback() {
			public Object doInJdbc(Connection conn) throws AppBizException {
				throw new AppBizException("B.STEEL.BATCH.0002", "busy");
			}
		});
	}
}
