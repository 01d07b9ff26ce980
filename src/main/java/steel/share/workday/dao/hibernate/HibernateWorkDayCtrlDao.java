/*
 * Binds WorkDayCtrlDao to the Hibernate generic DAO base, relying on its no-argument constructor
 * and adding no members.
 */
package steel.share.workday.dao.hibernate;

import java.sql.Date;

import steel.dao.hibernate.HibernateGenericDao;
import steel.share.workday.QueryWorkDayCtrlCond;
import steel.share.workday.WorkDayCtrl;
import steel.share.workday.dao.WorkDayCtrlDao;

public class HibernateWorkDayCtrlDao extends HibernateGenericDao<WorkDayCtrl, Date,QueryWorkDayCtrlCond> 
	implements WorkDayCtrlDao{

}
