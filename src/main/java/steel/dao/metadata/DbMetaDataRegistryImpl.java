/*
 * Builds and caches, per entity class, a description of how its bean properties map onto database
 * columns, checked against live table metadata. The public entry point returns a cached result or
 * starts the private recursive loader. That loader introspects getters and reads the table's
 * columns with an empty query. It descends into the element classes of collections and maps,
 * passing along a map of classes already being loaded so that cycles end. A map key reaches a
 * nested load as a placeholder column constraint, whose fields that load fills from its own table.
 */
package steel.dao.metadata;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.annotations.CollectionOfElements;
import org.hibernate.annotations.IndexColumn;
import org.hibernate.annotations.MapKey;
import org.springframework.beans.BeanUtils;

public class DbMetaDataRegistryImpl implements DbMetaDataRegistry {

	private Log logger = LogFactory.getLog(getClass());

	/**
	 * Finished constraints keyed by fully qualified class name. A class is added only after its
	 * own property loop and the not-null check have completed without an exception.
	 */
	private ConcurrentHashMap<String, BeanConstraint> constraints = new ConcurrentHashMap<String, BeanConstraint>();

	/**
	 * Reads column metadata without fetching rows: the always-false condition returns no rows but
	 * still exposes ResultSetMetaData. Names are lowercased to match the lowercased names derived
	 * from annotations and properties, and columns in ignoreColumns are skipped. An empty result,
	 * including the case where every column was ignored, is reported as a missing table. SQL
	 * errors are rethrown unchecked with the table name appended.
	 */
	private Map<String, DbColumnConstraint> loadTableConstraint(Connection conn, String tableName, Set<String> ignoreColumns) {
		logger.info("Load table constraint, tableName=[" + tableName + "].");
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = null;
			Map<String, DbColumnConstraint> dbccs = new HashMap<String, DbColumnConstraint>();
			try{
				rs = stmt.executeQuery("select * from " + tableName + " where 1=2");
				ResultSetMetaData rsm = rs.getMetaData();
				// JDBC metadata indexes are 1-based, hence i+1.
				for (int i = 0; i < rsm.getColumnCount(); i++) {
					String columnName = rsm.getColumnName(i+1).toLowerCase();
					if(ignoreColumns != null && ignoreColumns.contains(columnName)){
						continue;
					}
					DbColumnConstraint cc = new DbColumnConstraint();
					cc.setDataType(rsm.getColumnType(i+1));
					// For NUMERIC or DECIMAL the size is the precision: NUMERIC(10,2) gives size
					// 10 and scale 2. Other types use the display size.
					if(cc.getDataType() == Types.NUMERIC || cc.getDataType() == Types.DECIMAL){
						cc.setColumnSize(rsm.getPrecision(i+1));
					}else{
						cc.setColumnSize(rsm.getColumnDisplaySize(i+1));
					}
					// Only columnNoNulls marks a column as required; columnNullableUnknown counts
					// as nullable.
					cc.setNullable(rsm.isNullable(i+1) != ResultSetMetaData.columnNoNulls);
					cc.setColumnName(columnName);
					cc.setScale(rsm.getScale(i+1));
					dbccs.put(columnName, cc);
				}
			}finally{
				if(rs != null){
					rs.close();
				}
				stmt.close();
			}
			if(dbccs.isEmpty()){
				throw new RuntimeException("Not found the table=[" + tableName + "]");
			}
			return dbccs;
		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage() + "[tableName=]" + tableName, e);
		}
	}


	/**
	 * Returns the first type argument of a Map property's getter, e.g. String for Map<String,
	 * Item>. Returns null for non-map or raw types.
	 */
	private Class<?> getKeyClass(PropertyDescriptor pd){
		Class<?> nestedClazz = null;
		if(Map.class.isAssignableFrom(pd.getPropertyType())){
			Type type =  pd.getReadMethod().getGenericReturnType();
			if(type instanceof ParameterizedType){
				ParameterizedType ptype = (ParameterizedType)type;
				nestedClazz = (Class<?>)ptype.getActualTypeArguments()[0];
			}
		}
		return nestedClazz;
	}


	/**
	 * Returns the element type of a Collection<E>, or the value type of a Map<K,V>: Map<String,
	 * Item> gives Item. Returns null when the property is neither, or when the type is raw.
	 */
	private Class<?> getElementClass(PropertyDescriptor pd){
		Class<?> nestedClazz = null;
		if(Collection.class.isAssignableFrom(pd.getPropertyType())){
			Type type =  pd.getReadMethod().getGenericReturnType();
			if(type instanceof ParameterizedType){
				ParameterizedType ptype = (ParameterizedType)type;
				nestedClazz = (Class<?>)ptype.getActualTypeArguments()[0];
			}
		}else if(Map.class.isAssignableFrom(pd.getPropertyType())){
			Type type =  pd.getReadMethod().getGenericReturnType();
			if(type instanceof ParameterizedType){
				ParameterizedType ptype = (ParameterizedType)type;
				nestedClazz = (Class<?>)ptype.getActualTypeArguments()[1];
			}
		}
		return nestedClazz;
	}


	private Set<String> getCompositeKeyColumns(Class<?> clazz){
		Set<String> columnNames = new HashSet<String>();
		BeanInfo nestInfo;
		try {
			nestInfo = Introspector.getBeanInfo(clazz);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		for(PropertyDescriptor nestPd : nestInfo.getPropertyDescriptors()){
			if(nestPd.getName().equals("class")){
				continue;
			}
			Method nestm = nestPd.getReadMethod();
			if(nestm == null || nestm.isAnnotationPresent(Transient.class)){
				continue;
			}
			String nestColumnName;
			if(nestm.isAnnotationPresent(Column.class) && nestm.getAnnotation(Column.class).name().length() > 0){
				Column col = nestm.getAnnotation(Column.class);
				nestColumnName = col.name().toLowerCase();
			}else{
				nestColumnName = nestPd.getName().toLowerCase();
			}
			columnNames.add(nestColumnName);
		}

		return columnNames;
	}


	/**
	 * tableName and ignoreColumns are passed in for join-table elements. parentKeyCc, when given,
	 * holds only a map-key column name, and this method fills it with that column's metadata.
	 * loadingClazzes holds classes whose load has begun in this call tree, so reaching one again
	 * returns it as it stands instead of recursing endlessly.
	 */
	private BeanConstraint loadBeanConstraint(Connection conn, Class<?> clazz, String tableName, Set<String> ignoreColumns,
			ColumnConstraint parentKeyCc, Map<String, BeanConstraint> loadingClazzes) {

		BeanConstraint bc = constraints.get(clazz.getName());
		if (bc == null) {
			bc = loadingClazzes.get(clazz.getName());
		}
		// Without an explicit name, the @Table name is used, or else the simple class name.
		if (tableName == null) {

			if (clazz.isAnnotationPresent(Table.class)) {
				Table tab = clazz.getAnnotation(Table.class);
				tableName = tab.name();
			} else {
				tableName = clazz.getSimpleName();
			}
		}
		if(bc != null){
			// A class already cached or still loading still fills the caller's map-key placeholder
			// from its table.
			if(parentKeyCc != null){
				// The table is read again here because a cached BeanConstraint keeps no column map
				// to look the key column up in.
				DbColumnConstraint cc = loadTableConstraint(conn, tableName, ignoreColumns).get(parentKeyCc.getDbColumnConstraint().getColumnName());
				if(cc == null){
					throw new RuntimeException("Not found the key column=[" + parentKeyCc.getDbColumnConstraint().getColumnName()
							+ "] on the table=[" + tableName + "].");
				}
				// Spring's copyProperties takes the source first, so the found column's fields
				// overwrite the placeholder the caller holds.
				BeanUtils.copyProperties(cc, parentKeyCc.getDbColumnConstraint());
			}
			return bc;
		}
		bc = new BeanConstraint();


		// Registered before any recursion, so a cycle back to this class is caught by the lookup
		// above.
		loadingClazzes.put(clazz.getName(), bc);

		Map<String, DbColumnConstraint> dbccs = loadTableConstraint(conn, tableName, ignoreColumns);

		BeanInfo info;
		try {
			info = Introspector.getBeanInfo(clazz);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		if(parentKeyCc != null){
			DbColumnConstraint cc = dbccs.get(parentKeyCc.getDbColumnConstraint().getColumnName());
			if(cc == null){
				throw new RuntimeException("Not found the key column=[" + parentKeyCc.getDbColumnConstraint().getColumnName()
						+ "] on the table=[" + tableName + "].");
			}
			BeanUtils.copyProperties(cc, parentKeyCc.getDbColumnConstraint());
		}

		// Each readable, non-transient property except getClass is classified below. Any property
		// left with pc null is treated as a plain column of this table.
		for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
			if(pd.getName().equals("class")){
				continue;
			}
			Method m = pd.getReadMethod();
			if(m == null || m.isAnnotationPresent(Transient.class)){
				continue;
			}
			String columnName;
			// A non-empty @Column name wins; otherwise getUserName maps to column username.
			if(m.isAnnotationPresent(Column.class) && m.getAnnotation(Column.class).name().length() > 0){
				Column col = m.getAnnotation(Column.class);
				columnName = col.name().toLowerCase();
			}else{
				columnName = pd.getName().toLowerCase();
			}
			PropertyConstraint pc = null;
			// Element collections require @JoinTable. Its join columns link back to the owner and
			// are excluded from the join table's metadata.
			if (m.isAnnotationPresent(CollectionOfElements.class)) {
				if(!m.isAnnotationPresent(JoinTable.class)){
					logger.warn("Ignore the property=[" + pd.getName() + "], class=[" + clazz.getName() + "].");
					continue;
				}
				Set<String> nestedIgnoreColumns = new HashSet<String>();
				JoinTableColumnConstraint jtcc = new JoinTableColumnConstraint();
				JoinTable joinTable = m.getAnnotation(JoinTable.class);
				for (JoinColumn joinColumn : joinTable.joinColumns()) {
					nestedIgnoreColumns.add(joinColumn.name().toLowerCase());
				}
				Class<?> elementClass = getElementClass(pd);
				Class<?> keyClass = getKeyClass(pd);
				if (elementClass == null) {
					logger.warn("Ignore the property=[" + pd.getName() + "], class=[" + clazz.getName() + "].");
					continue;
				}
				// With @Column, the elements are simple values in the named join-table column. A
				// map must also carry @MapKey, whose first column supplies the key's metadata.
				if(m.isAnnotationPresent(Column.class)){
					Map<String, DbColumnConstraint> jccs = loadTableConstraint(conn, joinTable.name(), nestedIgnoreColumns);
					DbColumnConstraint dbcc = jccs.get(columnName);
					if(dbcc == null){
						throw new RuntimeException("Not found the column=[" + columnName + "]"
								+ ", table=[" + joinTable.name() + "].");
					}
					ColumnConstraint keycc = null;
					if(keyClass != null){
						if(!m.isAnnotationPresent(MapKey.class)){
							throw new RuntimeException("The MapKey annotation must be present, className=[" + clazz.getName() + "]"
									+ ", property=[" + pd.getName() + "]");
						}
						MapKey mk = m.getAnnotation(MapKey.class);
						Column column = mk.columns()[0];
						DbColumnConstraint keydbcc = jccs.get(column.name().toLowerCase());
						if(keydbcc == null){
							throw new RuntimeException("Not found the key column=["+column.name().toLowerCase()+"] on the table=[" + joinTable.name() + "].");
						}
						keycc = new ColumnConstraint();
						keycc.setDbColumnConstraint(keydbcc);
						keycc.setType(keyClass);
					}
					// The value column's fields are copied onto jtcc itself, and the column is
					// also kept as its DbColumnConstraint.
					BeanUtils.copyProperties(dbcc, jtcc);
					jtcc.setDbColumnConstraint(dbcc);
					jtcc.setKeyColumnConstraint(keycc);
					jtcc.setType(pd.getPropertyType());
					pc = jtcc;
				}else{
					ColumnConstraint nestedParentKeyCc = null;
					if(m.isAnnotationPresent(IndexColumn.class)){
						IndexColumn idxCol = m.getAnnotation(IndexColumn.class);
						nestedIgnoreColumns.add(idxCol.name().toLowerCase());
					}else if(m.isAnnotationPresent(MapKey.class)){
						MapKey mapKey = m.getAnnotation(MapKey.class);
						Column column = mapKey.columns()[0];

						nestedParentKeyCc = new ColumnConstraint();
						nestedParentKeyCc.setType(keyClass);
						nestedParentKeyCc.setDbColumnConstraint(new DbColumnConstraint());
						nestedParentKeyCc.getDbColumnConstraint().setColumnName(column.name().toLowerCase());

					}

					// The nested result isn't stored in the property; NestedBeanConstraint records
					// only the element class and the key constraint.
					loadBeanConstraint(conn, elementClass, joinTable.name(), nestedIgnoreColumns, nestedParentKeyCc, loadingClazzes);
					NestedBeanConstraint nbc = new NestedBeanConstraint();
					nbc.setElementClass(elementClass);
					nbc.setKeyColumnConstraint(nestedParentKeyCc);
					nbc.setType(pd.getPropertyType());
					pc = nbc;
				}
			} else if(m.isAnnotationPresent(ManyToOne.class)){
				// A many-to-one property maps to its @JoinColumn column and is then handled as a
				// plain column below.
				JoinColumn joinColumn = m.getAnnotation(JoinColumn.class);
				columnName = joinColumn.name().toLowerCase();
			}else if(m.isAnnotationPresent(OneToMany.class)){
				// One-to-many properties are followed only when they cascade ALL or PERSIST; all
				// others are skipped with a warning.
				OneToMany oneToMany = m.getAnnotation(OneToMany.class);
				boolean persistFlag = false;
				for(CascadeType ct : oneToMany.cascade()){
					if(ct == CascadeType.ALL || ct == CascadeType.PERSIST){
						persistFlag = true;
						break;
					}
				}
				if(!persistFlag){
					logger.warn("Ignore the property=[" + pd.getName() + "], class=[" + clazz.getName() + "].");
					continue;
				}
				Class<?> elementClass = getElementClass(pd);
				Class<?> keyClass = getKeyClass(pd);
				if (elementClass == null) {
					logger.warn("Ignore the property=[" + pd.getName() + "], class=[" + clazz.getName() + "].");
					continue;
				}
				ColumnConstraint nestedParentKeyCc = null;
				if(m.isAnnotationPresent(MapKey.class)){
					MapKey mapKey = m.getAnnotation(MapKey.class);
					Column column = mapKey.columns()[0];

					nestedParentKeyCc = new ColumnConstraint();
					nestedParentKeyCc.setType(keyClass);
					nestedParentKeyCc.setDbColumnConstraint(new DbColumnConstraint());
					nestedParentKeyCc.getDbColumnConstraint().setColumnName(column.name().toLowerCase());

				}
				// A null table name makes the element class resolve its own table from @Table or
				// its simple name.
				loadBeanConstraint(conn, elementClass, null, null, nestedParentKeyCc, loadingClazzes);

				NestedBeanConstraint nbc = new NestedBeanConstraint();
				nbc.setElementClass(elementClass);
				nbc.setKeyColumnConstraint(nestedParentKeyCc);
				nbc.setType(pd.getPropertyType());
				pc = nbc;
			} else if(m.isAnnotationPresent(Id.class)
				&& pd.getPropertyType().isAnnotationPresent(Embeddable.class)){
				// The embedded id's columns are removed so that the leftover check below doesn't
				// demand values for them.
				Set<String> columnNames = getCompositeKeyColumns(pd.getPropertyType());
				for(String c : columnNames){
					dbccs.remove(c);
				}
				pc = new ComponentConstraint();
				pc.setType(pd.getPropertyType());
			}

			if(pc == null){
				// Removing the claimed column leaves dbccs holding only columns that no property
				// writes; a missing column fails the load.
				DbColumnConstraint dbcc = dbccs.remove(columnName);
				if (dbcc == null) {
					throw new RuntimeException("Not found the column=[" + columnName + "]"
							+ ", table=[" + tableName + "].");
				}
				ColumnConstraint cc = new ColumnConstraint();
				cc.setDbColumnConstraint(dbcc);
				cc.setType(pd.getPropertyType());
				// Only an @Id that also carries @GeneratedValue is marked as natively generated.
				if (m.isAnnotationPresent(Id.class)
						&& m.isAnnotationPresent(GeneratedValue.class)) {
					cc.setGenerateByNative(true);
				}
				pc = cc;
			}
			bc.getProperties().put(pd.getName(), pc);
		}
		// Every unclaimed column must be nullable, since nothing would supply its value. The
		// map-key column of a nested load is exempt because the parent provides it.
		for (Map.Entry<String, DbColumnConstraint> entry : dbccs.entrySet()) {
			if(parentKeyCc != null &&  parentKeyCc.getDbColumnConstraint().getColumnName().equals(entry.getValue().getColumnName())){
				continue;
			}
			if (!entry.getValue().isNullable()) {
				throw new RuntimeException("The column is not null, column=[" + entry.getKey() + "]"
						+ ", table=[" + tableName + "].");
			}
		}

		constraints.put(clazz.getName(), bc);

		return bc;
	}

	/**
	 * Each uncached top-level load starts with a fresh in-progress map.
	 */
	public BeanConstraint loadBeanConstraint(Connection conn, Class<?> beanClazz) {

		BeanConstraint dbtc = constraints.get(beanClazz.getName());
		if (dbtc == null) {

			dbtc = loadBeanConstraint(conn, beanClazz, null, null, null, new HashMap<String, BeanConstraint>());
		}
		return dbtc;
	}

	@Override
	public BeanConstraint getBeanConstraint(String clazzName) {
		return constraints.get(clazzName);
	}

	@Override
	public BeanConstraint registerEntityBean(Connection conn, Class<?> clazz) {

		return loadBeanConstraint(conn, clazz);
	}

}
