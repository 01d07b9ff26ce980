/*
 * Turns condition objects into HQL queries or HQL conditions, optionally for an explicit entity
 * class. It also keeps condition metadata and named query definitions. MockGenericDao registers
 * its condition class before it asks for conditions.
 */
package steel.dao.simplequery;

import steel.dao.HQLCondition;
import steel.dao.HQLQuery;

/**
 * 简单查询引擎接口
 * 
 * 
 */
public interface SimpleQueryFactory {

    public HQLQuery genHQLQuery(Object cond);

    public HQLQuery genHQLQuery(Class entityClazz, Object cond);

    public HQLCondition genHQLCondition(Class entityClazz, Object cond);

    public HQLCondition genHQLCondition(Object cond);

    public ConditionMeta getConditionMeta(Class condClazz);

    public void registerCondition(Class condClazz);

    public SimpleQueryDefinition getSimpleQueryDefinition(String mappedName);

}
