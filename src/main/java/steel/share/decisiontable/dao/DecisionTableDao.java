/*
 * Persistence contract for DecisionTable entities with Long keys and QueryDecisionTableCond
 * filters; it declares no extra operations.
 */
package steel.share.decisiontable.dao;

import steel.dao.hibernate.GenericDao;
import steel.share.decisiontable.model.DecisionTable;
import steel.share.decisiontable.model.QueryDecisionTableCond;

public interface DecisionTableDao extends
		GenericDao<DecisionTable, Long, QueryDecisionTableCond> {

}
