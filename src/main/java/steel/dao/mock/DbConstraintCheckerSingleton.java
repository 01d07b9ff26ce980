/*
 * Checks a bean's property values against the column metadata of a live database before the bean
 * is accepted. On class load, it reads connection settings from meta-dbcc.props, optionally
 * through a root and a child properties file, and opens one JDBC connection kept in static state.
 * Each check asks the shared registry for the bean class's constraints, reads every property
 * through JXPath, and throws on a null in a NOT NULL column or on a string longer than its column.
 * Collections and maps of nested beans are checked recursively. If the settings file is absent,
 * the connection stays null and every check only logs a warning.
 */
package steel.dao.mock;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Types;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;

import steel.dao.metadata.BeanConstraint;
import steel.dao.metadata.ColumnConstraint;
import steel.dao.metadata.DbMetaDataRegistry;
import steel.dao.metadata.DbMetaDataRegistryImpl;
import steel.dao.metadata.JoinTableColumnConstraint;
import steel.dao.metadata.NestedBeanConstraint;
import steel.dao.metadata.PropertyConstraint;
import steel.util.MacroVariableContainer;
import steel.util.MacroVariableInterpreter;
import steel.util.PropertyMacroVariableContainer;

/**
 * <p>check a java bean object matching database constraint or not. <p>
 */
public class DbConstraintCheckerSingleton {
	private static Log logger = LogFactory.getLog(DbConstraintCheckerSingleton.class);
	
	private static Connection conn;
	private static DbMetaDataRegistry dbMetaDataRegistry;
	
	static {
		// Any failure here is rethrown unchecked, so class initialization itself fails and the
		// class cannot be used.
		try {
			init();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	private static Properties loadProperties(String file) {
		DefaultResourceLoader loader = new DefaultResourceLoader();
		Resource res = loader.getResource(file);
		Properties props;
		try {
			InputStream is = res.getInputStream();
			if(is == null) {
				return null;
			}
			// Each resource that opens replaces the shared registry with a new one, so the
			// registry exists whenever any settings file was read.
			dbMetaDataRegistry = new DbMetaDataRegistryImpl(); 
			try {
				props = new Properties();
				props.load(is);
			} finally {
				is.close();
			}
		} catch(Exception e) {
			logger.warn("Not found the meta-dbcc.props, db constraint checker off.");
			return null;
		}
		return props;
	}
	
	private static void init() throws Exception {
		Properties props = loadProperties("classpath:meta-dbcc.props");
		// Without childLocation, the database settings are read straight from meta-dbcc.props;
		// without the file itself, the checker stays off.
		if(props == null || props.getProperty("childLocation") == null) {
			if(props == null) {
				return;
			}
		} else {
			String rootLoc = props.getProperty("rootLocation");
			String childLoc = props.getProperty("childLocation");
			// The root file supplies values for ${...} macros in childLocation, so the child path
			// can be built from properties defined elsewhere.
			if(rootLoc != null) {
				props = loadProperties(rootLoc);
				MacroVariableContainer mvc = new PropertyMacroVariableContainer(props);
				childLoc = MacroVariableInterpreter.interpret(childLoc, "${", "}", mvc);
			}
			
			// A child file that cannot be read is fatal here, unlike a missing meta-dbcc.props.
			props = loadProperties(childLoc);
			if(props == null) {
				throw new Exception("Not found the properties file, path=["+childLoc+"].");
			}
		}
		
		String driverClassName = props.getProperty("database.driver");
		if(driverClassName == null) {
			throw new Exception("Must set database.driver property.");
		}
		
		String url = props.getProperty("database.url");
		String user = props.getProperty("database.user");
		String password = props.getProperty("database.password");
		
		Class.forName(driverClassName);
		conn = DriverManager.getConnection(url, user, password);
		logger.info("Connected to ["+url+"].");
	}
	
	/**
	 * Measures length as GBK bytes, not characters: "abc" is 3, while each Chinese character
	 * counts as 2, matching a byte-sized column limit.
	 */
	public static int getPropertySize(String text) {
		int size;
		try {
			size = text.getBytes("GBK").length;
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return size;
	}
	
	/**
	 * Values that are neither null nor strings pass whenever the column allows them; only
	 * nullability and string length are tested.
	 */
	private static void checkColumnConstraint(String clazzName, String propName, Object value, ColumnConstraint cc) {
		if(cc.getDbColumnConstraint().isNullable() == false && value == null) {
			throw new NotNullException("The property is not null, property=["+propName+"], class=["+clazzName+"].");
		}
		
		if(value != null && (value instanceof String)) {
			int type = cc.getDbColumnConstraint().getDataType();
			// LOB columns have no useful size limit, so their strings are not measured.
			if(type == Types.BLOB || type == Types.CLOB) {
				return;
			}

			String stringValue = (String)value;
			// Example: with a column size of 10, "abcdefghij" (10 bytes) passes and "abcdefghijk"
			// (11 bytes) throws.
			if(getPropertySize(stringValue) > cc.getDbColumnConstraint().getColumnSize()) {
				throw new OverLimitSizeException("The property value is too long, limit=["+cc.getDbColumnConstraint().getColumnSize()+"], property=["+propName+"], class=["+clazzName+"].");
			}
		}
	}
	
	/**
	 * Map values, not keys, are returned; any other type yields null, so the caller skips that
	 * property.
	 */
	private static Iterator<?> iterateValue(Object value) {
		Iterator<?> it = null;
		if(value instanceof Collection) {
			Collection<?> c = (Collection<?>)value;
			it = c.iterator();
		} else if(value instanceof Map) {
			Map<?, ?> m = (Map<?, ?>)value;
			it = m.values().iterator();
		}
		
		return it;
	}
	
	/**
	 * <p>Checking a java bean object matching database constraint or not. <p>
	 * @param bean A java bean object.
	 * @param clazzName The class name string.
	 * @param skipDbccProperties A set of properties which the db constraint checker will skip.
	 */
	public static void checkConstraint(Object bean, String clazzName, Set<String> skipDbccProperties) {
		if(conn == null) {
			logger.warn("DbConstraintChecker is off without database.");
			return;
		}
		
		Class<?> clazz = bean.getClass();
		// Nested calls pass the element class name, so error messages name the declared element
		// class.
		if(clazzName == null) {
			clazzName = clazz.getName();
		}
		BeanConstraint dbtc = dbMetaDataRegistry.registerEntityBean(conn, clazz);
		
		JXPathContext jpc = JXPathContext.newContext(bean);
		for(Map.Entry<String, PropertyConstraint> entry : dbtc.getProperties().entrySet()) {
			String propName = entry.getKey();
			// Skipped names apply at every nesting level, because the same set is passed into the
			// recursion.
			if(skipDbccProperties != null && skipDbccProperties.contains(propName)) {
				continue;
			}
			
			logger.debug("Checking "+clazzName+"->"+propName);
			
			PropertyConstraint pc = entry.getValue();
			Object value = jpc.getValue(propName);
			
			// Join-table values are tested before plain columns, so each element of the collection
			// or map is checked against the column rather than the container itself.
			if(pc instanceof JoinTableColumnConstraint) {
				if(value == null) {
					continue;
				}
				
				Iterator<?> it = iterateValue(value);
				if(it == null)
					continue;
				
				ColumnConstraint cc = (ColumnConstraint)pc;
				while(it.hasNext()) {
					checkColumnConstraint(clazzName, propName, it.next(), cc);
				}
			} else if(pc instanceof ColumnConstraint) {
				ColumnConstraint cc = (ColumnConstraint)pc;
				// Columns filled in by the database are not checked, since the bean may still hold
				// null there.
				if(cc.isGenerateByNative())
					continue;
				
				checkColumnConstraint(clazzName, propName, value, cc);
			} else if(pc instanceof NestedBeanConstraint) {
				if(value == null) {
					continue;
				}
				
				Iterator<?> it = iterateValue(value);
				if(it == null) 
					continue;
				
				NestedBeanConstraint nbc = (NestedBeanConstraint)pc;
				while(it.hasNext()) {
					// Recursion follows the object graph; a cycle between nested beans would never
					// end.
					checkConstraint(it.next(), nbc.getElementClass().getName(), skipDbccProperties);
				}
				
			}
		}
	}
}
