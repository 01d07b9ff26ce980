/*
 * Hibernate-backed RuleDao that takes all its behaviour from the generic Hibernate DAO and adds
 * nothing of its own.
 */
package steel.share.rules.dao.hibernate;

import steel.dao.hibernate.HibernateGenericDao;
import steel.share.rules.QueryRuleCond;
import steel.share.rules.Rule;
import steel.share.rules.dao.RuleDao;

public class HibernateRuleDao extends HibernateGenericDao<Rule, String, QueryRuleCond>
		implements RuleDao {

}
