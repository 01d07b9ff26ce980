/*
 * Implements SequenceDao on a Hibernate session. Reading, advancing and setting a sequence go
 * through JDBC calls to database functions on the session's connection. Creating and deleting use
 * the Sequence entity through HibernateTemplate. The autonomous-transaction flag selects the "_AT"
 * variant of each function. The session factory is supplied through setSessionFactory2.
 */
package steel.share.sequence.dao.hibernate;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import steel.share.sequence.Sequence;
import steel.share.sequence.dao.SequenceDao;

public class HibernateSequenceDao extends HibernateDaoSupport implements SequenceDao {

	/**
	 * Shared by getSequence (incrFlag true) and getNowSequence (false); the flag reaches the
	 * function as the string "1" or "0".
	 */
	private Long callSequence(final String seqType,
			final String section, 
			final long startValue, 
			final boolean autoTransFlag,
			final boolean incrFlag) {
		HibernateTemplate hibernateTemp = getHibernateTemplate();
		
		return (Long)hibernateTemp.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// The statement runs on the session's own connection, so without the "_AT"
				// function it joins the session's current transaction.
				Connection conn = session.connection();
				
				CallableStatement cstmt =null;
				
				String sql;
				
				if(autoTransFlag) {
					sql = "{?=call F_SEQUENCE_AT(?, ?, ?, ?)}";
				}
				else {
					sql = "{?=call F_SEQUENCE(?, ?, ?, ?)}";
				}
				
				try {
					cstmt = conn.prepareCall(sql);
					
					// Parameter 1 is the function's return value; getLong yields 0 if it comes
					// back as SQL NULL.
					cstmt.registerOutParameter(1, java.sql.Types.NUMERIC);
					cstmt.setString(2, seqType);
					cstmt.setString(3, section);
					cstmt.setLong(4, startValue);
					cstmt.setString(5, incrFlag?"1":"0");
					
					cstmt.execute();
					
					return new Long(cstmt.getLong(1));
				}
				finally {
					if(cstmt != null) {
						cstmt.close();
					}
				}
			}			
		});
	}
	
	public Long getSequence(final String seqType,
			final String section, 
			final long startValue, 
			final boolean autoTransFlag) {				
		return callSequence(seqType,
				section, 
				startValue, 
				autoTransFlag,
				true);
	}
	
	public Long getNowSequence(final String seqType,
			final String section, 
			final long startValue, 
			final boolean autoTransFlag) {		
		return callSequence(seqType,
				section, 
				startValue, 
				autoTransFlag,
				false);
	}

	public void updateSequence(final String seqType,
			final String section,
			final long newValue,
			final boolean autoTransFlag) {
		
		HibernateTemplate hibernateTemp = getHibernateTemplate();
		
		hibernateTemp.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn = session.connection();
				
				CallableStatement cstmt =null;
				
				String sql;
				
				if(autoTransFlag) {
					sql = "{?=call F_SEQUENCE_CHG_AT(?, ?, ?)}";
				}
				else {
					sql = "{?=call F_SEQUENCE_CHG(?, ?, ?)}";
				}
				
				try {
					cstmt = conn.prepareCall(sql);
					
					// The result is registered but never read, so the function's return value is
					// discarded.
					cstmt.registerOutParameter(1, java.sql.Types.NUMERIC);
					cstmt.setString(2, seqType);
					cstmt.setString(3, section);
					cstmt.setLong(4, newValue);
					
					cstmt.execute();
				}
				finally {
					if(cstmt != null) {
						cstmt.close();
					}
				}
				
				// The callback returns null because updateSequence returns nothing.
				return null;
			}			
		});
	}

	public void createSequence(String seqType, String section, long startValue) {
		Sequence s = new Sequence();
		s.setType(seqType);
		s.setSection(section);
		s.setNextValue(startValue);
		
		// Inserts a new row without looking for an existing one with the same type and section.
		getHibernateTemplate().save(s);		
	}
	
	public void deleteSequence(String seqType, String section) {		
		HibernateTemplate hibernateTemplate = getHibernateTemplate();
		
		@SuppressWarnings("unchecked")
		List<Sequence> list = hibernateTemplate.find("from steel.share.sequence.Sequence sequence where sequence.type=? and sequence.section=?", new Object[] {seqType, section});
		
		// Deleting a sequence that does not exist does nothing.
		if(list.isEmpty()) {
			return;
		}
		
		// Only the first matching row is deleted; any other rows with the same type and section
		// remain.
		Sequence s = list.get(0);
		
		hibernateTemplate.delete(s);
	}
	
	/**
	 * HibernateDaoSupport.setSessionFactory is final, so autowiring goes through this differently
	 * named method. With required=false the context still starts when there is no
	 * "hibernateSessionFactory" bean.
	 */
	@Autowired(required=false)
	public void setSessionFactory2(@Qualifier("hibernateSessionFactory") SessionFactory sf) {
		super.setSessionFactory(sf);
	}

}
