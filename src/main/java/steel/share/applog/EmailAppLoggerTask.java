/*
 * Runs one pass over application logs that are still unprocessed and were logged within the last
 * day. Each log goes through the configured logger chain in order. A dictionary flag set to "1"
 * skips the whole pass. Each logger's outcome sets the entry's status: "1" after a success, "2"
 * after an exception. An exception in one logger is logged and does not stop the others.
 */
package steel.share.applog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import steel.base.AppBizException;
import steel.dao.hibernate.IterateCallback;
import steel.share.applog.dao.AppLogDao;
import steel.share.dictview.DictViewService;
import steel.util.DateUtil;

/**
 * 记录应用日志：发送邮件
 * 
 */
public class EmailAppLoggerTask {

    private Log LOG =LogFactory.getLog(this.getClass());
    private static final String IGNORE_APPLOG_DICT_ID = "is_ignore_applog";

    private AppLogDao appLogDao;

    private List<AppLogger> appLoggerChain;

    private DictViewService dictViewService;

    public void log() throws AppBizException {
    	// Only the exact value "1" disables sending. A missing or other value lets the pass run.
    	String isIgnoreApplog = dictViewService.getNameByCode("steel.applog_params", IGNORE_APPLOG_DICT_ID);
		if ("1".equals(isIgnoreApplog)) {
	    	LOG.warn("Ignore applog email, isIgnoreApplogFlg:"+isIgnoreApplog);
	    	return;
		}
        
        QueryAppLogCond cond = new QueryAppLogCond();
        // 只捞取最近一天内未处理的日志
        cond.setStartLogDate(DateUtil.rollDate(new Date(), Calendar.DATE, -1));
        // Status "0" marks entries not yet handled. The callback below moves them to "1" or "2".
        cond.setStatus("0");
        appLogDao.iterate(cond, new IterateCallback() {

            @Override
            public boolean doElement(Session session, Object obj) throws AppBizException, HibernateException {
                AppLog appLog = (AppLog) obj;
                // With no chain configured, entries are visited but their status stays "0".
                if (appLoggerChain != null) {
                    for (AppLogger appLogger : appLoggerChain) {
                        try {
                            appLogger.log(appLog);
                            // The status is overwritten after each logger, so the last logger
                            // decides. For example, email failing then SMS succeeding leaves "1".
                            appLog.setStatus("1");
                        } catch (Exception e) {
                            LOG.error("AppLogService meet error.", e);
                            appLog.setStatus("2");
                        }
                    }
                }
                return true;
            }
        });
    }

    public void setAppLoggerChain(List<AppLogger> appLoggerChain) {
        this.appLoggerChain = appLoggerChain;
    }

    // ================================================================= inject

    @Autowired
    public void setAppLogDao(@Qualifier("appLogDao")
    AppLogDao appLogDao) {
        this.appLogDao = appLogDao;
    }
    
    @Autowired
	public void setDictViewService(
			@Qualifier("dictViewService") DictViewService dictViewService) {
		this.dictViewService = dictViewService;
	}
}
