/*
 * Counts failed ETL log entries and emails an alert once enough pile up. registError is
 * synchronized and counts only insert-type entries, adding id#key#opTime to a pending list. Once
 * the count reaches the threshold and the alert switch allows it, registError hands a snapshot of
 * that list to a shared thread pool and resets the count. The threshold and switch are read from
 * SysParaManager on each call, and the recipients are read when the mail is sent.
 */
package steel.etl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import steel.share.email.EmailSender;
import steel.share.syspara.SysParaManager;

public class EtlLogMailService {

    private static Logger logger = Logger.getLogger("etlLogMail");

    public static final int ALERT_CONDITION_DEFAULT = 50;

    private static final String ALERT_FLAG_DEFAULT = "true";

    /**
     * Static, so all instances share this count, while errorInfoList belongs to one instance. It
     * resets only when an alert is queued.
     */
    private static int errorCount = 0;

    /**
     * Fallback threshold for when the system parameter is missing or cannot be read; it can be set
     * as a bean property.
     */
    private int alertConditionFromConf = ALERT_CONDITION_DEFAULT;

    private Integer alertConditionFromSys;

    private String emailTo;

    private SysParaManager sysParaManager;

    private EmailSender emailSender;

    private List<String> errorInfoList = new ArrayList<String>(200);

    // 预定义线程池
    private static ExecutorService executorService = new ThreadPoolExecutor(10, 20, 2, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(50), new ThreadPoolExecutor.CallerRunsPolicy());

    /**
     * With a null log, getOpType throws; the catch logs it with an empty etlLog string, so
     * registError does not throw to callers.
     */
    public synchronized void registError(EtlLog log) {

        String etlLog = log == null ? "" : log.toString();

        try {

            if (log.getOpType().equals(EtlLog.OP_TYPE_INSERT)) {
                errorCount++;
                String errorInfo = log.getIdEtlLog() + "#" + log.getKey() + "#" + log.getOpTime();
                errorInfoList.add(errorInfo);
            }

            // Non-insert entries still reach this check, so lowering the threshold can trigger a
            // mail on any call. Example: with threshold 50, the 50th insert failure queues a
            // 50-line mail and the count goes back to 0. While the switch is off, the count and
            // list keep growing.
            if (errorCount >= getCondition() && needAlert()) {

                // Copying and clearing under the lock gives the worker thread its own list, while
                // new errors go into the emptied one.
                List<String> errorList = new ArrayList<String>();
                errorList.addAll(errorInfoList);
                errorInfoList.clear();

                AlertMailThread alertMailThread = new AlertMailThread(errorCount, errorList);
                executorService.execute(alertMailThread);
                errorCount = 0;
            }
        } catch (Exception ex) {
            logger.error("[EtlLogMailService] [registError] [error] [etlLog:" + etlLog + "]", ex);
        }
    }

    /**
     * Carries the count and the list snapshot into the pool thread, so the mail does not depend on
     * fields that keep changing.
     */
    class AlertMailThread implements Runnable {

        private int errorCount;

        private List<String> errorList;

        public AlertMailThread(int errorCount, List<String> errorList) {
            this.errorCount = errorCount;
            this.errorList = errorList;
        }

        public void run() {
            sendAlertMsg(errorCount, errorList);
        }

    }

    /**
     * Alerting is on when etl.alert.switch is unset or equals "true" ignoring case; any other
     * value turns it off.
     */
    private boolean needAlert() {

        String alertFlgFromSys = sysParaManager.getString("etl.alert.switch");

        if (alertFlgFromSys != null && !alertFlgFromSys.equalsIgnoreCase(ALERT_FLAG_DEFAULT)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Prefers etl.alert.condition from the system parameters. A null value or an exception from
     * the lookup falls back to alertConditionFromConf, which defaults to 50.
     */
    private int getCondition() {

        try {
            alertConditionFromSys = sysParaManager.getInteger("etl.alert.condition");
            if (alertConditionFromSys == null) {
                return alertConditionFromConf;
            } else {
                return alertConditionFromSys;
            }
        } catch (Exception ex) {
            logger.error("[EtlLogMailService] [getCondition] [error] ", ex);
            return alertConditionFromConf;
        }
    }

    /**
     * Builds a CRLF-separated message with a timestamp, the count and one line per error, splits
     * etl.alert_emailto on commas and sends the mail. With no recipients configured, nothing is
     * sent but the content is still logged. Exceptions are logged, not rethrown.
     */
    private void sendAlertMsg(int errorCount, List<String> errorInfoList) {

        StringBuffer errorMsg = new StringBuffer();

        try {

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

            String dateTime = formatter.format(new Date());

            errorMsg.append(dateTime + ":" + "EtlLog入库失败," + errorCount + "条记录,请相关人员处理 .\r\n");
            errorMsg.append("错误信息列表：\r\n");

            for (String errorInfo : errorInfoList) {
                errorMsg.append(errorInfo).append("\r\n");
            }

            List<String> emailList = new ArrayList<String>();
            emailTo = sysParaManager.getString("etl.alert_emailto");
            if (emailTo != null && !"".equals(emailTo)) {

                if (emailTo.split(",").length > 0) {
                    String[] addrs = emailTo.split(",");
                    for (String addr : addrs) {
                        emailList.add(addr);
                    }
                } else {
                    emailList.add(emailTo);
                }

                emailSender.send(emailList, "ETLLOG入库失败", errorMsg.toString());
            }

            logger.error("[EtlLogMailService] [send_mail] [success]  [emailTo=" + emailTo + "] [content:" + errorMsg
                    + "]");

        } catch (Exception ex) {
            logger.error("[EtlLogMailService] [send_mail] [error] [emailTo=" + emailTo + "] [content:" + errorMsg + "]",
                    ex);
        }
    }

    public int getAlertConditionFromConf() {
        return alertConditionFromConf;
    }

    public void setAlertConditionFromConf(int alertConditionFromConf) {
        this.alertConditionFromConf = alertConditionFromConf;
    }

    public SysParaManager getSysParaManager() {
        return sysParaManager;
    }

    @Autowired
    public void setSysParaManager(@Qualifier("mas.base.SysParaManager") SysParaManager sysParaManager) {
        this.sysParaManager = sysParaManager;
    }

    public EmailSender getEmailSender() {
        return emailSender;
    }

    @Autowired
    public void setEmailSender(@Qualifier("mas.base.emailSender") EmailSender emailSender) {
        this.emailSender = emailSender;
    }
}
