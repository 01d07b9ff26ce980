/*
 * Runs HQLQuery objects through a HibernateTemplate. Each query is created with its positional
 * parameters bound, then either paged by the database or, when a lock mode is given, scrolled and
 * cut into a page in memory. A separate count query reuses the same where parameters. getId reads
 * the identifier of a mapped entity without the session, through its proxy or by reflection.
 */
package steel.dao.hibernate;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EmbeddedId;
import javax.persistence.Id;

import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.hibernate.proxy.HibernateProxy;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;

import steel.dao.HQLQuery;

/**
 * Runs HQLQuery objects through a HibernateTemplate.
 */
public class HibernateUtil {

	static Query createQuery(Session session, String hql, List<Object> parameters) {
		Query q = session.createQuery(hql);
		for (int i = 0; i < parameters.size(); i++) {
			// Hibernate's positional setParameter counts from 0, unlike JDBC, which counts from 1.
			q.setParameter(i, parameters.get(i));
		}
		return q;
	}

	/**
	 * A page of the result; maxResults -1 means all.
	 */
	public static <T> List<T> queryElements(HibernateTemplate ht, HQLQuery hqlQuery, long firstResult,
			long maxResults) {
		// Passing a null lock mode selects the plain database-paged path.
		return queryElements(ht, hqlQuery, firstResult, maxResults, null);
	}

	/**
	 * With a lock mode the rows of the query's alias are locked.
	 */
	@SuppressWarnings("unchecked")
	static <T> List<T> queryElements(HibernateTemplate ht, final HQLQuery hqlQuery, final long firstResult,
			final long maxResults, final LockMode lockMode) {
		return ht.execute(new HibernateCallback<List<T>>() {
			public List<T> doInHibernate(Session session) throws HibernateException, SQLException {
				Query q = createQuery(session, hqlQuery.getQueryString(), hqlQuery.getParameters());
				if (lockMode != null) {
					// no row-number paging with a lock (a lock through a paged subquery is not
					// taken everywhere): every matching row is locked, the page is cut here
					q.setLockMode(hqlQuery.getAlias(), lockMode);
					List<T> page = new ArrayList<T>();
					ScrollableResults rs = q.scroll(ScrollMode.FORWARD_ONLY);
					try {
						// Rows before firstResult are scrolled past but not kept. For example,
						// with firstResult 10 and maxResults 5, rows 0 to 9 are skipped, rows 10
						// to 14 are collected, and the loop stops at i = 15; with maxResults -1 it
						// reads to the end.
						for (long i = 0; rs.next() && (maxResults == -1 || i < firstResult + maxResults); i++) {
							if (i >= firstResult) {
								// Column 0 is taken, which is the aliased entity the lock applies
								// to.
								page.add((T) rs.get(0));
							}
						}
					} finally {
						rs.close();
					}
					return page;
				}
				if (firstResult > 0) {
					// A firstResult of 0 needs no call, and both paging values are narrowed to int
					// for Hibernate.
					q.setFirstResult((int) firstResult);
				}
				if (maxResults != -1) {
					q.setMaxResults((int) maxResults);
				}
				return q.list();
			}
		});
	}

	public static long countElements(HibernateTemplate ht, final HQLQuery hqlQuery) {
		return ht.execute(new HibernateCallback<Long>() {
			public Long doInHibernate(Session session) throws HibernateException, SQLException {
				Query q = createQuery(session, hqlQuery.getCountString(), hqlQuery.getParameters());
				// The value goes through Number, so the code does not depend on which numeric type
				// the count comes back as.
				return ((Number) q.uniqueResult()).longValue();
			}
		});
	}

	/**
	 * The identifier of a mapped entity: read from its @Id (or @EmbeddedId) getter or field.
	 */
	public static Serializable getId(Object entity) {
		if (entity instanceof HibernateProxy) {
			// A proxy reports its identifier without being initialized, so no database read
			// happens.
			return ((HibernateProxy) entity).getHibernateLazyInitializer().getIdentifier();
		}
		try {
			// The search starts at the concrete class and moves upward, checking getters before
			// fields at each level, so the lowest annotated member wins. Requiring zero parameters
			// excludes setters.
			for (Class<?> c = entity.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Method m : c.getDeclaredMethods()) {
					if (m.getParameterTypes().length == 0
							&& (m.isAnnotationPresent(Id.class) || m.isAnnotationPresent(EmbeddedId.class))) {
						m.setAccessible(true);
						return (Serializable) m.invoke(entity);
					}
				}
				for (Field f : c.getDeclaredFields()) {
					if (f.isAnnotationPresent(Id.class) || f.isAnnotationPresent(EmbeddedId.class)) {
						f.setAccessible(true);
						return (Serializable) f.get(entity);
					}
				}
			}
		} catch (Exception e) {
			// A reflection failure is rethrown unchecked, keeping its message and cause.
			throw new RuntimeException(e.getMessage(), e);
		}
		// Reached only when no class in the hierarchy has an @Id or @EmbeddedId member.
		throw new RuntimeException("Not found the id of [" + entity.getClass().getName() + "].");
	}
}
