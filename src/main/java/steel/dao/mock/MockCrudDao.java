/*
 * Implements CrudDao against an in-memory sorted map keyed by each entity's id. The id property is
 * found from the @Id annotation on a getter. Keys are read and written through JXPath, and a Long
 * id marked @GeneratedValue is filled from a counter when absent. Before each store, the bean can
 * be passed to a database constraint checker. Session operations such as flush, evict and
 * initialize do nothing, and refresh and merge return their argument.
 */
package steel.dao.mock;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.apache.commons.jxpath.JXPathContext;
import org.springframework.orm.ObjectRetrievalFailureException;

import steel.dao.CrudDao;

/**
 * <p>this is a test dao for crud opration, which implements in using local memory </p>
 *
 */
public class MockCrudDao<T, I extends Serializable> implements CrudDao<T, I> {
	@SuppressWarnings("unchecked")
	protected Class<? extends T> clazz;
	protected String idPropertyName;
	/**
	 * Sorted by id, so ids must be Comparable and getAll returns beans in id order. Beans are
	 * stored by reference, so get returns the same instance that was added.
	 */
	protected Map<I, T> beans = new TreeMap<I, T>();
	/**
	 * The next generated id; the first generated key is 0.
	 */
	protected long sequence = 0;
	protected boolean idAutoGenerate = false;
	
	protected boolean checkConstraint = false;
	
	protected DbConstraintChecker dbConstraintChecker;
	
	/**
	 * Property names the constraint checker ignores, at every nesting level.
	 */
	protected Set<String> skipDbccProperties = new HashSet<String>();
	
	public void addSkipDbccProperty(String property) {
		skipDbccProperties.add(property);
	}
	
	public void init() {
		dbConstraintChecker = new DbConstraintCheckerImpl();
		
		try {
			BeanInfo info = Introspector.getBeanInfo(clazz);
			PropertyDescriptor[] descriptors = info.getPropertyDescriptors();
			// Only annotations on read methods are seen; the first getter carrying @Id wins.
			for(PropertyDescriptor pd : descriptors) {
				Method m = pd.getReadMethod();
				if(m == null)
					continue;
				
				if(m.isAnnotationPresent(Id.class)) {
					idPropertyName = pd.getName();
					
					// Ids are generated only when the type is Long and the getter also has
					// @GeneratedValue.
					if(pd.getPropertyType().getName().equals(Long.class.getName())) {
						if(m.isAnnotationPresent(GeneratedValue.class)) {
							idAutoGenerate = true;
						}
					}
					break;
				}
			}
		} catch (IntrospectionException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		
		if(idPropertyName == null) {
			throw new RuntimeException("Not found primary key define.");
		}
	}

	@SuppressWarnings("unchecked")
	public MockCrudDao(boolean constraintCheck) {
		this.checkConstraint = constraintCheck;
		// The concrete class must directly extend this one with actual type arguments, as in
		// UserDao extends MockCrudDao<User, Long>; otherwise the cast or the array lookup fails.
		ParameterizedType pt = (ParameterizedType)this.getClass().getGenericSuperclass();
		this.clazz = (Class<? extends T>)pt.getActualTypeArguments()[0];
		init();
	}
	
	public MockCrudDao() {
		this(false);
	}
	
	public void clearStore() {
		beans.clear();
	}
	
	public void flush() {
	}
	
	public void evit(T object) {
	}
	
	public void evict(T object) {		
	}

	public void evictFromSLC() {
	}
	
	public void evictFromSLC(I id) {
	}

	@SuppressWarnings("unchecked")
	protected I getKey(T bean, boolean gen) {
		JXPathContext jxpathContext = JXPathContext.newContext(bean);
		Object key = jxpathContext.getValue(idPropertyName);
		if(key == null) {
			// A generated key is written back into the bean, so after two adds with null ids the
			// beans hold 0 and 1.
			if(gen == true && idAutoGenerate) {
				key = sequence++;
				jxpathContext.setValue(idPropertyName, key);
				
				return (I)key;
			}
			
			throw new RuntimeException("Primary key is not null.");
		}
		
		return (I)key;
	}
	
	protected void checkConstraint(T o) {
		if(!checkConstraint) {
			return;
		}
		
		dbConstraintChecker.check(o, skipDbccProperties);		
	}
	
	private void store(I key, T o) {
		// The check runs before the put, so a bean that fails it is never stored or replaced.
		checkConstraint(o);
		beans.put(key, o);
	}
	
	public void add(T o) {
		// The key is generated before the duplicate test, so a rejected add still advances the
		// sequence.
		I key = getKey(o, true);
		if(get(key) != null) {
			throw new RuntimeException("Duplicated record, id=["+key+"].");
		}
		
		store(key, o);
	}
	
	public void checkId(I id) {
		if(id == null) {
			throw new RuntimeException("Id for retrieval object is null.");
		}
	}
	
	public void delete(I id) {
		checkId(id);
		
		beans.remove(id);
	}

	public void delete(T o) {
		// Uses the bean's existing id; a null id throws instead of being generated.
		beans.remove(getKey(o, false));
	}

	public T get(I id) {
		checkId(id);
		
		return beans.get(id);
	}

	public T load(I id) {
		checkId(id);
		
		T o = get(id);
		if(o == null) {
			// Unlike get, an absent id becomes an exception naming the entity class.
			throw new ObjectRetrievalFailureException(clazz, id);
		}
		
		return o;
	}

	@SuppressWarnings("unchecked")
	public List<T> getAll() {
		// A new list, so changing it does not change the store, though its elements are the stored
		// instances.
		return new ArrayList<T>(beans.values());
	}

	public void update(T o) {
		// Replaces or inserts, since put does not require the id to exist already.
		store(getKey(o, false), o);
	}

	public T getForUpdate(I id) {
		checkId(id);
		
		return get(id);
	}
	
	public T loadForUpdate(I id) {
		checkId(id);
		
		return load(id);
	}

	public T refresh(T o) {
		return o;
	}
	
	public T refreshForUpdate(T o) {
		return o;
	}
	
	public void initialize(Object proxy) {
	}

	public T merge(T o) {
		return o;
	}

	public boolean isCheckConstraint() {
		return checkConstraint;
	}

	public void setCheckConstraint(boolean checkConstraint) {
		this.checkConstraint = checkConstraint;
	}

	public DbConstraintChecker getDbConstraintChecker() {
		return dbConstraintChecker;
	}

	public void setDbConstraintChecker(DbConstraintChecker dbConstraintChecker) {
		this.dbConstraintChecker = dbConstraintChecker;
	}
}
