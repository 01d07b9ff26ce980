/*
 * Hibernate implementation of DecisionTableDao; every operation the services call on it, such as
 * getFirst, bulkUpdate and getForUpdate, is inherited from HibernateGenericDao.
 */
package steel.share.decisiontable.dao.hibernate;

import steel.dao.hibernate.HibernateGenericDao;
import steel.share.decisiontable.dao.DecisionTableDao;
import steel.share.decisiontable.model.DecisionTable;
import steel.share.decisiontable.model.QueryDecisionTableCond;

public class HibernateDecisionTableDao extends
		HibernateGenericDao<DecisionTable, Long, QueryDecisionTableCond>
		implements DecisionTableDao {

}
