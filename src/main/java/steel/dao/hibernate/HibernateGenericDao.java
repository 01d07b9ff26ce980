/*
 * Adds queries by a condition object on top of the CRUD base. The condition class comes from the
 * third type argument and is registered with the SimpleQueryFactory when that factory is injected,
 * so injection must happen before any query runs. Each query method turns the condition into an
 * HQLQuery through genHQLQuery. The result is then passed to HibernateUtil for paging, counting
 * and locking, or is run directly in a template callback for iteration and bulk updates.
 */
package steel.dao.hibernate;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateCallback;

import steel.base.AppBizException;
import steel.dao.HQLQuery;
import steel.dao.simplequery.SimpleQueryFactory;

/**
 * CRUD plus queries by a condition object, turned into HQL by the simpleQueryFactory.
 */
public class HibernateGenericDao<T, I extends Serializable, Q> extends HibernateCrudDao<T, I> implements
		GenericDao<T, I, Q> {

	/**
	 * Null when no subclass fixes the third type argument; in that case nothing is registered.
	 */
	protected Class<Q> conditionClazz;

	protected SimpleQueryFactory simpleQueryFactory;

	/**
	 * Reads the entity and condition classes from the type arguments of the subclass.
	 */
	@SuppressWarnings("unchecked")
	public HibernateGenericDao() {
		super();
		// Index 2 is the Q in HibernateGenericDao<T, I, Q>, read from the nearest parameterized
		// superclass, just as the super constructor reads T at index 0.
		this.conditionClazz = (Class<Q>) typeArgument(2);
	}

	public HibernateGenericDao(Class<T> entityClass, Class<Q> condClass) {
		super(entityClass);
		this.conditionClazz = condClass;
	}

	public SimpleQueryFactory getSimpleQueryFactory() {
		return simpleQueryFactory;
	}

	@Autowired
	public void setSimpleQueryFactory(@Qualifier("simpleQueryFactory") SimpleQueryFactory simpleQueryFactory) {
		this.simpleQueryFactory = simpleQueryFactory;
		// The factory is stored even when there is no condition class, so queries still reach it.
		if (conditionClazz != null) {
			simpleQueryFactory.registerCondition(conditionClazz);
		}
	}

	protected HQLQuery genHQLQuery(Q cond) {
		return simpleQueryFactory.genHQLQuery(clazz, cond);
	}

	public List<T> query(Q cond, long firstResult, long maxResults) {
		return HibernateUtil.queryElements(getHibernateTemplate(), genHQLQuery(cond), firstResult, maxResults);
	}

	public long count(Q cond) {
		return HibernateUtil.countElements(getHibernateTemplate(), genHQLQuery(cond));
	}

	/**
	 * Runs the page query and then a separate count query on the same condition; the count ignores
	 * firstResult and maxResults, so it gives the total number of matches.
	 */
	public QueryResult<T> queryForResult(Q cond, long firstResult, long maxResults) {
		QueryResult<T> res = new QueryResult<T>();
		res.setElements(query(cond, firstResult, maxResults));
		res.setCount(count(cond));
		return res;
	}

	/**
	 * Carries a checked exception of the callback out of the Hibernate callback.
	 */
	private static class CallbackException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		CallbackException(AppBizException e) {
			super(e);
		}
	}

	/**
	 * Streams the rows (forward-only cursor), flushing and evicting each element after its callback; stops when
	 * the callback returns false.
	 */
	public void iterate(final Q cond, final IterateCallback callback) throws AppBizException {
		final HQLQuery hqlQuery = genHQLQuery(cond);
		try {
			getHibernateTemplate().execute(new HibernateCallback<Object>() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					Query q = HibernateUtil.createQuery(session, hqlQuery.getQueryString(), hqlQuery.getParameters());
					ScrollableResults rs = q.scroll(ScrollMode.FORWARD_ONLY);
					try {
						while (rs.next()) {
							Object[] row = rs.get();
							// A single-column row yields the entity itself; a projection with
							// several columns is handed to the callback as the whole array.
							Object element = row.length == 1 ? row[0] : row;
							boolean goOn;
							try {
								goOn = callback.doElement(session, element);
							} catch (AppBizException e) {
								throw new CallbackException(e);
							}
							// Only entity rows that are held in the session are flushed and
							// evicted, so memory stays flat over a long scroll; projection arrays
							// and scalar values are left as they are.
							if (row.length == 1 && session.contains(element)) {
								// what the callback changed is written before the element leaves the session
								session.flush();
								session.evict(element);
							}
							// The stop flag is checked only after the flush, so changes the
							// callback made to the last element are still written.
							if (!goOn) {
								break;
							}
						}
					} finally {
						rs.close();
					}
					return null;
				}
			});
		} catch (CallbackException e) {
			throw (AppBizException) e.getCause();
		}
	}

	/**
	 * Reads the whole result at once, then hands each element to the callback; stops when the
	 * callback returns false.
	 */
	public void quickIterate(final Q cond, final IterateCallback callback) throws AppBizException {
		final HQLQuery hqlQuery = genHQLQuery(cond);
		try {
			getHibernateTemplate().execute(new HibernateCallback<Object>() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					Query q = HibernateUtil.createQuery(session, hqlQuery.getQueryString(), hqlQuery.getParameters());
					// list() loads every row into the session first, and nothing is evicted, so
					// all elements stay in the session after the loop; stopping early skips only
					// the callbacks.
					for (Object element : q.list()) {
						try {
							if (!callback.doElement(session, element)) {
								break;
							}
						} catch (AppBizException e) {
							throw new CallbackException(e);
						}
					}
					return null;
				}
			});
		} catch (CallbackException e) {
			throw (AppBizException) e.getCause();
		}
	}

	public T getFirst(Q cond) {
		// Without a lock, only the first row is fetched: firstResult 0, maxResults 1.
		List<T> list = query(cond, 0, 1);
		return list.isEmpty() ? null : list.get(0);
	}

	public T getFirstForUpdate(Q cond) {
		// The locked path locks every matching row even though only the first is returned.
		List<T> list = queryForUpdate(cond, 0, 1);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<T> queryForUpdate(Q cond, long firstResult, long maxResults) {
		return HibernateUtil.queryElements(getHibernateTemplate(), genHQLQuery(cond), firstResult, maxResults,
				LockMode.UPGRADE);
	}

	public List<T> loadForUpdate(Q cond) {
		// A maxResults of -1 means no limit, so every match is returned and locked.
		return queryForUpdate(cond, 0, -1);
	}

	/**
	 * update <entity> <alias> set <alias>.<key> = ?, ... where <condition>; keys are entity property
	 * names.
	 */
	public int bulkUpdate(Q cond, Map<String, Object> values) {
		HQLQuery hqlQuery = genHQLQuery(cond);
		// The from clause is reused as "Entity alias", so the set targets must use that same
		// alias. For example, {balance=0} over "Account a" with where "a.ledgerId = ?" becomes
		// "update Account a set a.balance = ? where a.ledgerId = ?".
		StringBuilder hql = new StringBuilder("update ").append(hqlQuery.getFromClause()).append(" set ");
		List<Object> parameters = new ArrayList<Object>();
		boolean first = true;
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			if (!first) {
				hql.append(", ");
			}
			first = false;
			hql.append(hqlQuery.getAlias()).append(".").append(entry.getKey()).append(" = ?");
			// Values are added in the same loop that writes their markers, so they stay aligned
			// with them; the where parameters come after, just as their markers follow the set
			// list.
			parameters.add(entry.getValue());
		}
		String where = hqlQuery.getWhereClause();
		if (where != null && where.trim().length() > 0) {
			hql.append(" where ").append(where);
			parameters.addAll(hqlQuery.getParameters());
		}
		// An HQL bulk update goes straight to the database, so entities already loaded in the
		// session keep their old values.
		return getHibernateTemplate().bulkUpdate(hql.toString(), parameters.toArray());
	}
}
