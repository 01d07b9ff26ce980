/*
 * Registers entity classes through a JDBC connection and looks up bean constraints by class name.
 */
package steel.dao.metadata;

import java.sql.Connection;

public interface DbMetaDataRegistry {

	BeanConstraint registerEntityBean(Connection con, Class<?> entityClass);

	BeanConstraint getBeanConstraint(String className);
	
}
