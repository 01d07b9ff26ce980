/*
 * Registers a configured list of entity classes with a database metadata registry and, if present,
 * a general metadata registry, once the bean is built. init runs after injection and walks
 * entityClasses in list order, registering each class with both registries before moving to the
 * next. The session factory, both registries and the class list all arrive through setters.
 */
package steel.dao.hibernate;

import java.util.List;

import javax.annotation.PostConstruct;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import steel.dao.metadata.DbMetaDataRegistry;
import steel.metadata.MetaDataRegistry;

public class EntityBeanMetaDataLoader extends HibernateDaoSupport {

	protected DbMetaDataRegistry dbMetaDataRegistry;
	protected MetaDataRegistry metaDataRegistry;
	private List<Class<?>> entityClasses;

	@PostConstruct
	public void init() {
		// With no class list set, init does nothing.
		if (entityClasses == null)
			return;
		for (final Class<?> entityClazz : entityClasses) {
			// The callback exists to obtain the session's JDBC connection, which the database
			// registry reads while registering the class.
			getHibernateTemplate().execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
						{
					dbMetaDataRegistry.registerEntityBean(session
							.connection(), entityClazz);
					return null;
				}
			});
			// The general registry is optional and is skipped when not injected.
			if (metaDataRegistry != null)
				metaDataRegistry.registerMetaData(entityClazz);
		}
	}

	/*
	 * Methods for injection
	 */
	@Autowired(required = false)
	public void setSessionFactory2(
			@Qualifier("hibernateSessionFactory") SessionFactory sessionFactory) {
		// Passes the bean qualified "hibernateSessionFactory" to the inherited setter, which
		// getHibernateTemplate in init relies on.
		super.setSessionFactory(sessionFactory);
	}

	public DbMetaDataRegistry getDbMetaDataRegistry() {
		return dbMetaDataRegistry;
	}

	@Autowired(required = false)
	public void setDbMetaDataRegistry(DbMetaDataRegistry dbMetaDataRegistry) {
		this.dbMetaDataRegistry = dbMetaDataRegistry;
	}

	public MetaDataRegistry getMetaDataRegistry() {
		return metaDataRegistry;
	}

	@Autowired(required = false)
	public void setMetaDataRegistry(MetaDataRegistry metaDataRegistry) {
		this.metaDataRegistry = metaDataRegistry;
	}

	public List<Class<?>> getEntityClasses() {
		return entityClasses;
	}

	public void setEntityClasses(List<Class<?>> entityClasses) {
		this.entityClasses = entityClasses;
	}

}
