/*
 * Data access for Rule entities keyed by String id and queried with QueryRuleCond.
 */
package steel.share.rules.dao;

import steel.dao.hibernate.GenericDao;
import steel.share.rules.QueryRuleCond;
import steel.share.rules.Rule;

public interface RuleDao extends GenericDao<Rule, String, QueryRuleCond> {

}
