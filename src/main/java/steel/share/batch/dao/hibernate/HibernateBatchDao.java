/*
 * Keeps the batch reconciliation parameters, the cut-off status and batch task logs through
 * Hibernate, and manages per-resource counters in t_cutoff_res through plain JDBC on the session's
 * connection. createResource creates a counter row if it is missing. lockResource locks that row
 * with FOR UPDATE, and advances the counter only when the caller passes its current value. The log
 * queries turn a QueryBatchTaskLogCond into HQL through simpleQueryFactory, which init prepares.
 * Both the session factory and the query factory arrive by setter injection before init runs.
 */
package steel.share.batch.dao.hibernate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.annotation.PostConstruct;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import steel.dao.HQLQuery;
import steel.dao.hibernate.HibernateUtil;
import steel.dao.simplequery.SimpleQueryFactory;
import steel.share.batch.BatchTaskLog;
import steel.share.batch.CutOffStatus;
import steel.share.batch.QueryBatchTaskLogCond;
import steel.share.batch.ReconDate;
import steel.share.batch.dao.BatchDao;

public class HibernateBatchDao extends HibernateDaoSupport implements BatchDao {

	private SimpleQueryFactory	simpleQueryFactory;

	/**
	 * Runs after injection, so setSimpleQueryFactory must already have supplied the factory.
	 * Registering the condition class lets genHQLQuery turn it into HQL for the log count and log
	 * page queries.
	 */
	@PostConstruct
	public void init() {
		simpleQueryFactory.registerCondition(QueryBatchTaskLogCond.class);
	}

	@Override
	public ReconDate loadReconDate() {
		HibernateTemplate hibernateTemp = this.getHibernateTemplate();
		// The parameters are always the single row with id 1.
		return (ReconDate) hibernateTemp.load(ReconDate.class, new Long(1));
	}

	@Override
	public long createResource(long resId) {
		// A new counter starts at 0.
		return createResource(resId, 0);
	}
	
	@Override
	public long createResource(final long resId, final long resIdx) {
		HibernateTemplate hibernateTemp = this.getHibernateTemplate();
		return (Long) hibernateTemp.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				// The JDBC statements use the Hibernate session's own connection, so they run in
				// whatever transaction that session is in.
				Connection conn = session.connection();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					StringBuffer sql = new StringBuffer();
					sql.append("SELECT res_idx FROM t_cutoff_res WHERE id_cutoff_res=?");

					// If status exist, return it, else insert row.
					pstmt = conn.prepareStatement(sql.toString());
					pstmt.setLong(1, resId);
					rs = pstmt.executeQuery();

					// An existing row wins: its res_idx is returned and resIdx is ignored.
					// Example: if resId 7 is absent and resIdx is 0, the row (7, 0) is inserted
					// and 0 is returned; a later call returns whatever is then stored.
					if (rs.next()) {
						return rs.getLong("res_idx");
					}

					// These are closed here because pstmt is reassigned below; setting rs to null
					// stops the finally block from closing it a second time.
					rs.close();
					rs = null;
					pstmt.close();

					pstmt = conn.prepareStatement("INSERT INTO t_cutoff_res(id_cutoff_res, res_idx) values (?, ?)");
					pstmt.setLong(1, resId);
					pstmt.setLong(2, resIdx);
					pstmt.executeUpdate();

					return resIdx;
				} finally {
					if (rs != null) {
						rs.close();
					}

					if (pstmt != null) {
						pstmt.close();
					}
				}
			}
		});
	}

	@Override
	public long lockResource(final long resId, final long nowResIdx) {
		HibernateTemplate hibernateTemp = this.getHibernateTemplate();
		return (Long) hibernateTemp.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				Connection conn = session.connection();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					StringBuffer sql = new StringBuffer();
					// FOR UPDATE holds a row lock on this counter until the enclosing transaction
					// ends, so callers on the same resId run one after another.
					sql.append("SELECT res_idx FROM t_cutoff_res WHERE id_cutoff_res=? FOR UPDATE");

					// 锁定，获取当前的索引
					pstmt = conn.prepareStatement(sql.toString());
					pstmt.setLong(1, resId);
					rs = pstmt.executeQuery();
					rs.next();
					long resIdx = rs.getLong("res_idx");

					// 原索引值等于当前系统索引，则更新状态，否则直接返回
					if (nowResIdx != -1 && nowResIdx == resIdx) {
						rs.close();
						rs = null;
						pstmt.close();

						pstmt = conn.prepareStatement("UPDATE t_cutoff_res SET res_idx=res_idx+1 where id_cutoff_res=?");
						pstmt.setLong(1, resId);
						pstmt.executeUpdate();
					}

					return resIdx;
				} finally {
					if (rs != null) {
						rs.close();
					}

					if (pstmt != null) {
						pstmt.close();
					}
				}
			}
		});
	}

	@Override
	public long lockCutOffResource(long nowCutoffIdx) {
		// The cut-off counter is the t_cutoff_res row with id 1.
		return lockResource(1L, nowCutoffIdx);
	}

	@Override
	public void updateReconDate(ReconDate reconDate) {
		HibernateTemplate hibernateTemp = this.getHibernateTemplate();
		hibernateTemp.update(reconDate);
	}

	@Override
	public CutOffStatus getCutOffStatus() {
		HibernateTemplate hibernateTemp = this.getHibernateTemplate();
		// The cut-off status is the single row with id 0.
		return (CutOffStatus) hibernateTemp.load(CutOffStatus.class, 0L);
	}

	@Override
	public void updateCutOffStatus(CutOffStatus cutOffStatus) {
		HibernateTemplate hibernateTemp = this.getHibernateTemplate();
		hibernateTemp.update(cutOffStatus);
	}

	@Override
	public void addBatchTaskLog(BatchTaskLog log) {
		HibernateTemplate hibernateTemp = this.getHibernateTemplate();
		hibernateTemp.save(log);
	}

	@Override
	public List<BatchTaskLog> queryBatchTaskLog(QueryBatchTaskLogCond cond, int firstResult, int maxResults) {
		HibernateTemplate hibernateTemp = this.getHibernateTemplate();
		// Count and page are built from the same condition, so the count matches the rows that are
		// paged through with firstResult and maxResults.
		HQLQuery hqlQuery = simpleQueryFactory.genHQLQuery(cond);
		return HibernateUtil.queryElements(hibernateTemp, hqlQuery, firstResult, maxResults);
	}

	@Override
	public long countBatchTaskLog(QueryBatchTaskLogCond cond) {
		HibernateTemplate hibernateTemp = this.getHibernateTemplate();
		HQLQuery hqlQuery = simpleQueryFactory.genHQLQuery(cond);
		return HibernateUtil.countElements(hibernateTemp, hqlQuery);
	}
	
	public SimpleQueryFactory getSimpleQueryFactory() {
		return simpleQueryFactory;
	}

	/**
	 * Hands the bean named hibernateSessionFactory to HibernateDaoSupport, which backs every
	 * getHibernateTemplate() call in this class.
	 */
	@Autowired(required = false)
	public void setSessionFactory2(@Qualifier("hibernateSessionFactory") SessionFactory sf) {
		super.setSessionFactory(sf);
	}

	@Autowired(required = false)
	public void setSimpleQueryFactory(@Qualifier("simpleQueryFactory") SimpleQueryFactory simpleQueryFactory) {
		this.simpleQueryFactory = simpleQueryFactory;
	}
}
