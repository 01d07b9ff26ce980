/*
 * Hibernate implementation of DecisionTableRegisterDao that inherits the generic operations and
 * runs caller-supplied HQL for the register queries the server needs.
 */
package steel.share.decisiontable.dao.hibernate;

import java.util.List;

import steel.dao.hibernate.HibernateGenericDao;
import steel.share.decisiontable.dao.DecisionTableRegisterDao;
import steel.share.decisiontable.model.DecisionTableRegister;
import steel.share.decisiontable.model.QueryDecisionTableRegisterCond;

public class HibernateDecisionTableRegisterDao extends HibernateGenericDao<DecisionTableRegister, Long, QueryDecisionTableRegisterCond> implements DecisionTableRegisterDao {

	@Override
	public List<DecisionTableRegister> findByHql(String hql,Object[] params) {
		// Binds params to the ? placeholders in array order and casts the untyped result list, so
		// the HQL must select DecisionTableRegister entities.
		return (List<DecisionTableRegister>)this.getHibernateTemplate().find(hql,params);
	}

}
