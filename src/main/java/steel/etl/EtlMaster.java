/*
 * Replays pending EtlLog rows to the EtlProcessor arrays configured for each class name.
 * processEtl queries rows whose op time falls within the last optimeGapDays days and whose status
 * for this master's targetIndex is ready. It iterates them through the DAO, unmarshals each
 * payload and calls the processor method that matches the op type, then marks the row completed
 * for that target index. A failure is logged and reported to the app log service.
 */
package steel.etl;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import steel.dao.hibernate.IterateCallback;
import steel.etl.dao.EtlLogDao;
import steel.share.applog.AppLogService;

public class EtlMaster {
	public static final long	DEFAULT_ID_ETL_LOG_SAFE_GAP = 100L;
	public Logger logger = Logger.getLogger(this.getClass());
	
	private EtlLogDao etlLogDao;
	private Long startIdEtlLog;
	private Long idEtlLogSafeGap = DEFAULT_ID_ETL_LOG_SAFE_GAP;
	//number of days back from now where scanning of etl logs begins
	private int optimeGapDays=3;
	/**
	 * Selects the per-target status that is tested in the query and written when a row is marked
	 * completed.
	 */
	private int targetIndex;
	/**
	 * Keyed by fully qualified class name, matching the clazzName that EtlLogServiceImpl writes
	 * from getClass().getName().
	 */
	private Map<String, EtlProcessor[]> etlProcessors;
	private LogTunnelDataMarshaller logTunnelDataMarshaller;
	private AppLogService appLogService;
	
	private EtlProcessor[] getEtlProcessor(String clazzName){
		return etlProcessors.get(clazzName);
	}
	
	/**
	 * For example, with optimeGapDays 3 a run at noon returns noon three days earlier; rows logged
	 * before that are not picked up.
	 */
	private Date calculateDateByGap(){
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1*optimeGapDays);
		return c.getTime();
	}
	
	public void processEtl(){
		try{
			QueryEtlLogCond cond = new QueryEtlLogCond();
			cond.setStartOpTime(calculateDateByGap());
			cond.setTargetIndex(targetIndex);
			cond.setTargetStatus(EtlLog.TARGET_STATUS_READY);
			// Rows come back sorted on idEtlLog, so replay follows log id order.
			cond.setOrders("idEtlLog+");
	
			etlLogDao.quickIterate(cond, new IterateCallback() {
				private static final long serialVersionUID = 1L;
	
				public boolean doElement(Session session, Object element) {
					EtlLog etlLog = (EtlLog)element;
					try{
						EtlProcessor[] etlProcs = getEtlProcessor(etlLog.getClazzName());
						// A class with no processors is marked completed at once, so its rows are
						// not fetched again on the next run.
						if(etlProcs==null){
							logger.debug("Ignore etl, clazzName=["+etlLog.getClazzName()+"].");
							etlLogDao.updateTargetStatus(etlLog.getIdEtlLog(),targetIndex,EtlLog.TARGET_STATUS_COMPLETED);
							return true;
						}
						
						LogTunnelData ltd = logTunnelDataMarshaller.unmarshal(etlLog.getLogData());
						if(etlLog.getOpType().equals(EtlLog.OP_TYPE_INSERT)){
							for(EtlProcessor etlProc : etlProcs)
								etlProc.onAdd(ltd.getEntity());
						}else if(etlLog.getOpType().equals(EtlLog.OP_TYPE_DELETE)){
							// A null entity means the row came from the delete-by-key path, so
							// processors get the class name, primary key and log id instead.
							if(ltd.getEntity()!=null){
								for(EtlProcessor etlProc : etlProcs)
									etlProc.onDelete(ltd.getEntity());
							}else{
								for(EtlProcessor etlProc : etlProcs)
									etlProc.onDelete(etlLog.getClazzName(), ltd.getPrimaryKey(),etlLog.getIdEtlLog());
							}
						}else if(etlLog.getOpType().equals(EtlLog.OP_TYPE_EXECUTE)){
							for(EtlProcessor etlProc : etlProcs)
								etlProc.onExcute(etlLog.getClazzName(),ltd.getHql(), ltd.getValues(), etlLog.getIdEtlLog());
						}else if(etlLog.getOpType().equals(EtlLog.OP_TYPE_UPDATE)){
							for(EtlProcessor etlProc : etlProcs)
								etlProc.onUpdate(ltd.getEntity());
						}else if(etlLog.getOpType().equals(EtlLog.OP_TYPE_BULK_UPDATE)){
							for(EtlProcessor etlProc : etlProcs)
								etlProc.onBulkUpdate(etlLog.getClazzName(), ltd.getCond(), ltd.getValues(), etlLog.getIdEtlLog());
						}
						// Also reached for an op type that matches no branch; such a row is marked
						// completed without any processor being called. The status changes only
						// after every processor for the row has returned.
						etlLogDao.updateTargetStatus(etlLog.getIdEtlLog(),targetIndex,EtlLog.TARGET_STATUS_COMPLETED);
					}catch(RuntimeException e){
						logger.error("Process etl fail, idEtlLog=["+etlLog.getIdEtlLog()+"].", e);
						// Rethrown after logging the failing id; the row keeps its ready status
						// because the update above was never reached.
						throw e;
					}
					return true;
				}
			});
		}catch(Exception e){
			// processEtl does not pass exceptions on to its caller; failures show up only in the
			// logger and the app log service.
			logger.error("EtlMaster meet error.",e);
			// The app log call has its own catch, so a failure while reporting does not escape
			// either.
			try{
				appLogService.error("STL.ETL", "STL.0004");
			}catch(Exception ex){
				logger.error(ex.getMessage(),ex);
			}
		}
	}

	public EtlLogDao getEtlLogDao() {
		return etlLogDao;
	}

	@Autowired
	public void setEtlLogDao(@Qualifier("etlLogDao")
	EtlLogDao etlLogDao) {
		this.etlLogDao = etlLogDao;
	}

	public Long getStartIdEtlLog() {
		return startIdEtlLog;
	}

	public void setStartIdEtlLog(Long startIdEtlLog) {
		this.startIdEtlLog = startIdEtlLog;
	}

	public int getTargetIndex() {
		return targetIndex;
	}

	public void setTargetIndex(int targetIndex) {
		this.targetIndex = targetIndex;
	}

	public Map<String, EtlProcessor[]> getEtlProcessors() {
		return etlProcessors;
	}

	public void setEtlProcessors(Map<String, EtlProcessor[]> etlProcessors) {
		this.etlProcessors = etlProcessors;
	}

	public LogTunnelDataMarshaller getLogTunnelDataMarshaller() {
		return logTunnelDataMarshaller;
	}

	@Autowired
	public void setLogTunnelDataMarshaller(
			@Qualifier("logTunnelDataMarshaller") LogTunnelDataMarshaller logTunnelDataMarshaller) {
		this.logTunnelDataMarshaller = logTunnelDataMarshaller;
	}

	public Long getIdEtlLogSafeGap() {
		return idEtlLogSafeGap;
	}

	public void setIdEtlLogSafeGap(Long idEtlLogSafeGap) {
		this.idEtlLogSafeGap = idEtlLogSafeGap;
	}

	public AppLogService getAppLogService() {
		return appLogService;
	}

	@Autowired
	public void setAppLogService(@Qualifier("appLogService")
	AppLogService appLogService) {
		this.appLogService = appLogService;
	}

	public int getOptimeGapDays() {
		return optimeGapDays;
	}

	public void setOptimeGapDays(int optimeGapDays) {
		this.optimeGapDays = optimeGapDays;
	}

}
