/*
 * Hibernate-backed RuleGroupDao whose entire behaviour comes from the generic Hibernate DAO for
 * RuleGroup; it declares no members of its own.
 */
package steel.share.rules.dao.hibernate;

import steel.dao.hibernate.HibernateGenericDao;
import steel.share.rules.QueryRuleGroupCond;
import steel.share.rules.RuleGroup;
import steel.share.rules.dao.RuleGroupDao;

public class HibernateRuleGroupDao  extends
        HibernateGenericDao<RuleGroup, String, QueryRuleGroupCond> implements
        RuleGroupDao {

}
