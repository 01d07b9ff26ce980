/*
 * Declares the DAO type for WorkDayCtrl rows, keyed by date and queried with QueryWorkDayCtrlCond.
 */
package steel.share.workday.dao;

import java.sql.Date;

import steel.dao.hibernate.GenericDao;
import steel.share.workday.QueryWorkDayCtrlCond;
import steel.share.workday.WorkDayCtrl;

public interface WorkDayCtrlDao extends GenericDao<WorkDayCtrl, Date,QueryWorkDayCtrlCond>{

}
