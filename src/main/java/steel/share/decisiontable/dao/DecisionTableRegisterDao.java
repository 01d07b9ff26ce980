/*
 * Persistence contract for DecisionTableRegister rows, which link a rule name to a client source,
 * adding a raw HQL lookup to the generic operations.
 */
package steel.share.decisiontable.dao;

import java.util.List;

import steel.dao.hibernate.GenericDao;
import steel.share.decisiontable.model.DecisionTableRegister;
import steel.share.decisiontable.model.QueryDecisionTableRegisterCond;

public interface DecisionTableRegisterDao extends GenericDao<DecisionTableRegister, Long, QueryDecisionTableRegisterCond> {

	public List<DecisionTableRegister> findByHql(String hql,Object[] params);
	
}
