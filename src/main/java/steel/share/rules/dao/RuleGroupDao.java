/*
 * Data access for RuleGroup entities keyed by String id and queried with QueryRuleGroupCond
 * criteria.
 */
package steel.share.rules.dao;

import steel.dao.hibernate.GenericDao;
import steel.share.rules.QueryRuleGroupCond;
import steel.share.rules.RuleGroup;

public interface RuleGroupDao extends
        GenericDao<RuleGroup, String, QueryRuleGroupCond> {

}
