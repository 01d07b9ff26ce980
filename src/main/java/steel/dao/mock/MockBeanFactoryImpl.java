/*
 * Builds beans of a mapped class filled with random values that fit the columns the database
 * reports. Column metadata comes from the registry through the JDBC connection of a Hibernate
 * session. Plain columns get type-based random data. Join-table and nested-bean properties get
 * two-element lists, sets or maps, and nested beans are built recursively with the new bean passed
 * down as their parent. The parent is used to fill back-references and to stop recursion into
 * beans of the parent's class.
 */
package steel.dao.mock;

import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.jxpath.JXPathContext;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import steel.dao.metadata.BeanConstraint;
import steel.dao.metadata.ColumnConstraint;
import steel.dao.metadata.DbMetaDataRegistry;
import steel.dao.metadata.DbMetaDataRegistryImpl;
import steel.dao.metadata.JoinTableColumnConstraint;
import steel.dao.metadata.NestedBeanConstraint;
import steel.dao.metadata.PropertyConstraint;

/**
 * <p>mock a javabean object matching database table defines</p>
 *
 */
public class MockBeanFactoryImpl extends HibernateDaoSupport implements MockBeanFactory {
	/**
	 * One registry per factory, shared by every bean this factory creates.
	 */
	private DbMetaDataRegistry dbMetaDataRegistry = new DbMetaDataRegistryImpl();
	
	// Seeded from the clock once; every call draws from this one source.
	private Random random = new Random(System.currentTimeMillis());
	
	/**
	 * Runs inside a Hibernate callback only to borrow the session's JDBC connection for reading
	 * metadata.
	 */
	private BeanConstraint loadBeanConstraint(final Class<?> clazz) {
		return (BeanConstraint)this.getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) {
				Connection conn = session.connection();
				return dbMetaDataRegistry.registerEntityBean(conn, clazz);
			}
		});
	}
	
	public Object genRandomData(int type, int size) {
		if(type == Types.VARCHAR || type == Types.LONGVARCHAR || type == Types.CHAR) {
			StringBuffer sb = new StringBuffer();
			for(int i = 0;i < size;i++) {
				// Yields exactly size digits, each (i + a random non-negative int) mod 10, so a
				// column of size 3 gets a value such as "507".
				sb.append(String.valueOf((i+Math.abs(random.nextInt()))%10));
			}
			
			return sb.toString();
		} else if(type == Types.BOOLEAN) {
			return random.nextBoolean();
		} else if(type == Types.DATE) {
			return new java.sql.Date(System.currentTimeMillis());
		} else if(type == Types.TIMESTAMP || type == Types.TIME) {
			return new java.util.Date();
		} else if(type == Types.INTEGER || type == Types.BIGINT || type == Types.SMALLINT) {
			// All three integer column types get an Integer, BIGINT included.
			return Math.abs(random.nextInt());
		} else if(type == Types.FLOAT) {
			return Math.abs(random.nextFloat());
		} else if(type == Types.DOUBLE) {
			return Math.abs(random.nextDouble());
		} else {
			// any other type falls back to a one character string
			return "0";
		}
	}
	
	private Object genRandomData(ColumnConstraint cc) {
		// Nullable columns are always left null, so only NOT NULL columns receive generated
		// values.
		if(cc.getDbColumnConstraint().isNullable()) {
			return null;
		}
		
		Object data = genRandomData(cc.getDbColumnConstraint().getDataType(), cc.getDbColumnConstraint().getColumnSize());
		if(data == null) {
			return null;
		}
		
		// Boolean bean properties get a boolean whatever the column type says.
		if(Boolean.class.isAssignableFrom(cc.getType()) || 
				boolean.class.isAssignableFrom(cc.getType())) {
			data = random.nextBoolean();
		}
		
		return data;		
	}
	
	/**
	 * Sets one property through the caller's JXPath context, using the same rules as bean
	 * creation.
	 */
	public void setProperty(JXPathContext jpc, String propName, ColumnConstraint cc) {
		jpc.setValue(propName, genRandomData(cc));
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Object createMockBean(Class<?> clazz, Object parent, Set<String> ignoreProps) {
		String clazzName = clazz.getName();
		BeanConstraint dbtc = loadBeanConstraint(clazz);
		Object bean = null;
		try {
			// Requires an accessible no-argument constructor; any instantiation failure is
			// rethrown unchecked.
			bean = clazz.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		
		JXPathContext jpc = JXPathContext.newContext(bean);
		for(Map.Entry<String, PropertyConstraint> entry : dbtc.getProperties().entrySet()) {
			String propName = entry.getKey();
			if(ignoreProps != null && ignoreProps.contains(propName)) {
				continue;
			}
			
			logger.debug("Setting "+clazzName+"->"+propName);
			
			PropertyConstraint pc = entry.getValue();
			if(pc instanceof JoinTableColumnConstraint) {
				JoinTableColumnConstraint jtcc = (JoinTableColumnConstraint)pc;
				
				if(Collection.class.isAssignableFrom(pc.getType())) {
					Collection cols = null;
					
					if(List.class.isAssignableFrom(pc.getType())) {
						cols = new ArrayList();
					} else if(Set.class.isAssignableFrom(pc.getType())) {
						// Elements of a TreeSet must be mutually Comparable; equal values
						// collapse, so the set may end with one element.
						cols = new TreeSet();
					} else{
						continue;
					}
					
					// Both values come from the same column rule, so a nullable element column
					// yields two nulls.
					for(int i = 0;i < 2;i++) {
						Object obj = genRandomData((ColumnConstraint)pc);
						cols.add(obj);
					}
					
					jpc.setValue(propName, cols);
				} else if(Map.class.isAssignableFrom(pc.getType())) {
					// Keys come from the key column's rule; if both draws produce the same key,
					// the map keeps one entry.
					Map m = new TreeMap();
					for(int i = 0;i < 2;i++) {
						Object key = genRandomData(jtcc.getKeyColumnConstraint());
						Object element = genRandomData(jtcc);
						m.put(key, element);
					}
					
					jpc.setValue(propName, m);
				}
			} else if(pc instanceof ColumnConstraint) {
				// A property whose type accepts the parent is treated as a back-reference and
				// points at the parent instead of random data.
				if(parent != null && pc.getType().isAssignableFrom(parent.getClass())) {
					jpc.setValue(propName, parent);
					continue;
				}
				
				ColumnConstraint cc = (ColumnConstraint)pc;
				// Columns filled in by the database are left unset.
				if(cc.isGenerateByNative())
					continue;
				
				Object v = genRandomData(cc);
				jpc.setValue(propName, v);
			} else if(pc instanceof NestedBeanConstraint) {
				NestedBeanConstraint nbcc = (NestedBeanConstraint)pc;
				// A child of its parent's class (a tree, or a cycle back to the parent) gets no
				// children of its own, so the mocking ends.
				if(parent != null && nbcc.getElementClass().isInstance(parent)) {
					continue;
				}
				
				if(Collection.class.isAssignableFrom(pc.getType())) {
					Collection cols = null;
					
					if(List.class.isAssignableFrom(pc.getType())) {
						cols = new ArrayList();
					} else if(Set.class.isAssignableFrom(pc.getType())) {
						// Child beans need not be Comparable, so they go into a hash set.
						cols = new HashSet();
					} else{
						continue;
					}
					
					for(int i = 0;i < 2;i++) {
						// Each child receives the new bean as its parent, so its back-reference
						// points here.
						Object element = createMockBean(nbcc.getElementClass(), bean, ignoreProps);
						cols.add(element);
					}
					
					jpc.setValue(propName, cols);
				} else if(Map.class.isAssignableFrom(pc.getType())) {
					Map m = new TreeMap();
					for(int i = 0;i < 2;i++) {
						Object key = genRandomData(nbcc.getKeyColumnConstraint());
						Object element = createMockBean(nbcc.getElementClass(), bean, ignoreProps);
						m.put(key, element);
					}
					
					jpc.setValue(propName, m);
				}
			}
		}
		
		return bean;
	}
	
	/**
	 * <p>mock a javabean object's all attributes, include their children.</p>
	 * @param clazz	A class of model javabean.
	 * @return A mocked javabean object matching database table defines.
	 */
	public Object createMockBean(Class<?> clazz) {
		// Starts with no parent and no ignored properties.
		return createMockBean(clazz, null);
	}
	
	/**
	 * The ignored names apply at every nesting level, since the set is passed into each recursive
	 * call.
	 */
	public Object createMockBean(Class<?> clazz, Set<String> ignoreProps) {
		return createMockBean(clazz, null, ignoreProps);
	}

	/**
	 * Optional injection of the session factory named hibernateSessionFactory; loading metadata
	 * uses the template built from it.
	 */
	@Autowired(required=false) 
	public void setSessionFactory2(@Qualifier("hibernateSessionFactory")SessionFactory sf) {
		super.setSessionFactory(sf);
	}
}
