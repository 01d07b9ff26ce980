/*
 * Gives CRUD for a single entity class through a HibernateTemplate. The class comes either from
 * the subclass's first type argument or from the explicit constructor. The session factory is
 * injected by qualifier through setSessionFactory2, and every operation runs through the template
 * built on it. The ForUpdate variants read with LockMode.UPGRADE, and the evictFromSLC methods
 * clear the session factory's second-level cache.
 */
package steel.dao.hibernate;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.hibernate.LockMode;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import steel.dao.CrudDao;

/**
 * CRUD of one entity class through Hibernate; the "ForUpdate" variants lock the row
 * (LockMode.UPGRADE, select ... for update).
 */
public class HibernateCrudDao<T, I extends Serializable> extends HibernateDaoSupport implements
		CrudDao<T, I> {

	/**
	 * Used by get, load, getAll and the cache evictions; it stays null when no generic superclass
	 * supplies a class.
	 */
	protected Class<T> clazz;

	/**
	 * Reads the entity class from the type arguments of the subclass.
	 */
	@SuppressWarnings("unchecked")
	public HibernateCrudDao() {
		// This works only through a subclass that fixes the type arguments: for class XDao extends
		// HibernateCrudDao<Account, String>, index 0 gives Account. A plain new HibernateCrudDao()
		// leaves it null.
		this.clazz = (Class<T>) typeArgument(0);
	}

	public HibernateCrudDao(Class<T> entityClass) {
		this.clazz = entityClass;
	}

	/**
	 * The type argument at index of the nearest generic superclass that gives a class there.
	 */
	protected Class<?> typeArgument(int index) {
		// The walk climbs upward, so an unparameterized intermediate subclass is skipped; a type
		// variable in that slot is passed over and the search goes on to higher superclasses.
		for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			Type t = c.getGenericSuperclass();
			if (t instanceof ParameterizedType) {
				Type[] args = ((ParameterizedType) t).getActualTypeArguments();
				if (args.length > index && args[index] instanceof Class) {
					return (Class<?>) args[index];
				}
			}
		}
		return null;
	}

	/**
	 * If no matching bean exists, Spring never calls this method, and the template must get its
	 * factory some other way.
	 */
	@Autowired(required = false)
	public void setSessionFactory2(@Qualifier("hibernateSessionFactory") SessionFactory sf) {
		super.setSessionFactory(sf);
	}

	public T get(I id) {
		return getHibernateTemplate().get(clazz, id);
	}

	public T getForUpdate(I id) {
		return getHibernateTemplate().get(clazz, id, LockMode.UPGRADE);
	}

	public T load(I id) {
		// Unlike get, which returns null for an unknown id, load may return an uninitialized proxy
		// and fails only when the missing row is touched.
		return getHibernateTemplate().load(clazz, id);
	}

	public T loadForUpdate(I id) {
		return getHibernateTemplate().load(clazz, id, LockMode.UPGRADE);
	}

	public T refresh(T t) {
		getHibernateTemplate().refresh(t);
		return t;
	}

	public T refreshForUpdate(T t) {
		getHibernateTemplate().refresh(t, LockMode.UPGRADE);
		return t;
	}

	public List<T> getAll() {
		return getHibernateTemplate().loadAll(clazz);
	}

	public void add(T o) {
		getHibernateTemplate().save(o);
	}

	public void update(T o) {
		getHibernateTemplate().update(o);
	}

	public void delete(T o) {
		getHibernateTemplate().delete(o);
	}

	/**
	 * Deletes through the template, not through delete(T), so a subclass's delete(T) does not run.
	 */
	public void delete(I id) {
		getHibernateTemplate().delete(getHibernateTemplate().load(clazz, id));
	}

	public void flush() {
		getHibernateTemplate().flush();
	}

	@Deprecated
	public void evit(T o) {
		evict(o);
	}

	public void evict(T o) {
		getHibernateTemplate().evict(o);
	}

	public void evictFromSLC() {
		// Drops every cached instance of the entity class from the second-level cache; the
		// overload below drops only one id.
		getSessionFactory().evict(clazz);
	}

	public void evictFromSLC(I id) {
		getSessionFactory().evict(clazz, id);
	}

	public T merge(T o) {
		// Returns the session-managed copy; later changes must be made on the returned object.
		return getHibernateTemplate().merge(o);
	}

	public void initialize(Object o) {
		getHibernateTemplate().initialize(o);
	}
}
