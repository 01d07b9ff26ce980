/*
 * Stores application log requests as log entities and pages through stored logs by condition,
 * delegating both to the injected log DAO. Entries written here are what the email task later
 * collects by status and date.
 */
package steel.share.applog;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import steel.dao.hibernate.QueryResult;
import steel.share.applog.dao.AppLogDao;
import steel.spring.mdp.annotation.MdpService;

/**
 * 默认实现
 * 
 */
@MdpService(serviceInterfaceClass = AppLogRendezvous.class)
public class AppLogRendezvousImpl implements AppLogRendezvous {

    private AppLogDao appLogDao;

    /**
     * {@inheritDoc}
     */
    @Override
    public void log(AppLogRequest logReq) {
        AppLog appLog = new AppLog();
        // Properties with matching names and compatible types are copied from the request. Entity
        // fields without a counterpart keep their defaults.
        BeanUtils.copyProperties(logReq, appLog);
        appLogDao.add(appLog);
    }

    @Override
    public QueryResult<AppLog> queryAppLog(QueryAppLogCond cond, long first, long max) {
        return appLogDao.queryForResult(cond, first, max);
    }

    // injections

    @Autowired
    public void setAppLogDao(@Qualifier("appLogDao")
    AppLogDao appLogDao) {
        this.appLogDao = appLogDao;
    }

}
