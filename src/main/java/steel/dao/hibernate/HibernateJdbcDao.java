/*
 * Runs plain SQL on the JDBC connection of the current Hibernate session. Statements are built by
 * prepare, which binds the SQLCommand values by position. iterate and executeJdbc pass a checked
 * AppBizException raised inside the template callback back out to the caller. Changes still
 * pending in the session are not seen by the SQL until flushSession has written them.
 */
package steel.dao.hibernate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import steel.base.AppBizException;
import steel.dao.JdbcCallback;
import steel.dao.JdbcDao;
import steel.dao.ResultSetCallback;
import steel.dao.SQLCommand;

/**
 * Plain SQL run on the JDBC connection of the current Hibernate session, so it shares its
 * transaction; the command's values are bound as positional parameters.
 */
public class HibernateJdbcDao extends HibernateDaoSupport implements JdbcDao {

	public void iterate(final SQLCommand sqlCmd, final ResultSetCallback callback) throws AppBizException {
		executeJdbc(new JdbcCallback() {
			public Object doInJdbc(Connection conn) throws AppBizException, SQLException {
				PreparedStatement ps = prepare(conn, sqlCmd);
				try {
					// The callback must finish with the result set before it returns, because
					// closing the statement in the finally block also closes the result set.
					callback.doInResultSet(ps.executeQuery());
				} finally {
					ps.close();
				}
				return null;
			}
		});
	}

	public int executeUpdate(final SQLCommand sqlCmd) {
		return (Integer) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				PreparedStatement ps = prepare(session.connection(), sqlCmd);
				try {
					// The update count is boxed here and unboxed by the cast in executeUpdate.
					return ps.executeUpdate();
				} finally {
					ps.close();
				}
			}
		});
	}

	public Object executeJdbc(final JdbcCallback callback) throws AppBizException {
		// A one-element array is used because the anonymous callback can assign only through a
		// final local, and doInHibernate cannot declare AppBizException; the template therefore
		// sees a normal return, and the exception is thrown again afterwards.
		final AppBizException[] thrown = new AppBizException[1];
		Object result = getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				try {
					return callback.doInJdbc(session.connection());
				} catch (AppBizException e) {
					thrown[0] = e;
					return null;
				}
			}
		});
		if (thrown[0] != null)
			throw thrown[0];
		return result;
	}

	public void flushSession() {
		// Writes pending entity changes so that SQL run afterwards on the same connection sees
		// them.
		getHibernateTemplate().flush();
	}

	private static PreparedStatement prepare(Connection conn, SQLCommand sqlCmd) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sqlCmd.getClause());
		List<Object> parameters = sqlCmd.getParameters();
		// With a null list, nothing is bound.
		if (parameters != null) {
			for (int i = 0; i < parameters.size(); i++) {
				Object value = parameters.get(i);
				// A plain java.util.Date is bound as a timestamp, which every driver accepts.
				if (value != null && value.getClass() == java.util.Date.class)
					value = new Timestamp(((java.util.Date) value).getTime());
				// JDBC parameter indexes start at 1. For example, ["1001", date] binds "1001" at
				// index 1 and a Timestamp at index 2; java.sql.Date and Timestamp are subclasses,
				// so they fail the exact-class check and are bound unchanged.
				ps.setObject(i + 1, value);
			}
		}
		return ps;
	}

	@Autowired(required=false)
	public void setSessionFactory2(@Qualifier("hibernateSessionFactory") SessionFactory sf) {
		super.setSessionFactory(sf);
	}
}
