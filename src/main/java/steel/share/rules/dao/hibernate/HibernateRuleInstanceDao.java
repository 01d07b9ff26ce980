/*
 * Hibernate-backed RuleInstanceDao whose entire behaviour comes from the generic Hibernate DAO for
 * RuleInstance entities; it declares no members of its own.
 */
package steel.share.rules.dao.hibernate;

import steel.dao.hibernate.HibernateGenericDao;
import steel.share.rules.QueryRuleInstanceCond;
import steel.share.rules.RuleInstance;
import steel.share.rules.dao.RuleInstanceDao;

public class HibernateRuleInstanceDao  extends
		HibernateGenericDao<RuleInstance, String, QueryRuleInstanceCond> implements
		RuleInstanceDao {

}
