/*
 * Gets the next value of a named database sequence by running "select <name>.nextval from dual" on
 * the JDBC connection of the current Hibernate session. The statement is built inside the template
 * callback, so it shares that session's connection. The name is concatenated into the SQL text.
 */
package steel.dao.hibernate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import steel.dao.DbSequenceDao;

/**
 * Next value of a database sequence, read over the session's JDBC connection.
 */
public class HibernateDbSequenceDao extends HibernateDaoSupport implements DbSequenceDao {

	public long nextValue(final String sequenceName) {
		return (Long) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn = session.connection();
				// A sequence name is an identifier, so it cannot be passed as a parameter.
				PreparedStatement ps = conn.prepareStatement("select " + sequenceName + ".nextval from dual");
				try {
					ResultSet rs = ps.executeQuery();
					rs.next();
					// The long read here is boxed to Long as the callback result and unboxed again
					// by nextValue.
					return rs.getLong(1);
				} finally {
					// Closing the statement also closes its result set under the JDBC rules.
					ps.close();
				}
			}
		});
	}

	@Autowired(required=false)
	public void setSessionFactory2(@Qualifier("hibernateSessionFactory") SessionFactory sf) {
		super.setSessionFactory(sf);
	}
}
