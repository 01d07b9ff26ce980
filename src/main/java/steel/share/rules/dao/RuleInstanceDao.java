/*
 * Data access for RuleInstance entities keyed by String id and queried with QueryRuleInstanceCond
 * criteria.
 */
package steel.share.rules.dao;

import steel.dao.hibernate.GenericDao;
import steel.share.rules.QueryRuleInstanceCond;
import steel.share.rules.RuleInstance;

public interface RuleInstanceDao extends
		GenericDao<RuleInstance, String, QueryRuleInstanceCond> {

}
