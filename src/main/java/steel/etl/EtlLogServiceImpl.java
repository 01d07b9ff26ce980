/*
 * Records each change to ETL-tracked data as an EtlLog row. The log methods fill in class name,
 * id, key and op type, pack the payload into a LogTunnelData, serialize it with the marshaller and
 * hand it to addLog. addLog stamps the time and wraps the DAO write in a ServiceHook passed to
 * ServiceHookContext. The write goes through the shared EtlLogDao, whose session factory is
 * switched to the backup for one retry and then set back to the primary. A row that fails both
 * times is passed to the mail service.
 */
package steel.etl;

import java.util.Date;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.EntityMode;
import org.hibernate.SessionFactory;
import org.hibernate.metadata.ClassMetadata;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import steel.dao.DbSequenceDao;
import steel.etl.dao.EtlLogDao;
import steel.share.servicehook.ServiceHook;
import steel.share.servicehook.ServiceHookContext;

public class EtlLogServiceImpl implements EtlLogService {
	private Log logger = LogFactory.getLog(this.getClass());
	public static final int ALERT_CONDITION_DEFAULT = 50;

	private DbSequenceDao dbSequenceDao;
	private LogTunnelDataMarshaller logTunnelDataMarshaller;
	private EtlLogDao etlLogDao;
	private SessionFactory sessionFactory;
	private SessionFactory backSessionFactory;
	private EtlLogMailService etlLogMailService;
	
	/**
	 * Changes the factory of the single shared DAO, so any other call using etlLogDao at that
	 * moment sees the switch too.
	 */
	private void changeSessionFactory(SessionFactory sessionFactory){
		etlLogDao.changeSessionFactory(sessionFactory);
	}

	/**
	 * Takes the next value of the "id_etl_log" sequence. logDelete(Class, Object) uses it, while
	 * the other log methods take the id from the entity or the caller.
	 */
	public long allocateIdEtlLog() {
		return dbSequenceDao.nextValue("id_etl_log");
	}

	private void addLog(final EtlLog log) {
		// The op time is set before the hook is built, so it records when logging was asked for,
		// whether the write runs now or later.
		log.setOpTime(new Date());
		ServiceHookContext.hookIfNecessary(new ServiceHook(){

			// Holds the clock reading from when the hook was created; after a successful first
			// attempt it holds the elapsed milliseconds instead.
			long time = System.currentTimeMillis();

			// tries the primary session factory first, then falls back to the backup one
			public void execute() {
				try{
					etlLogDao.add(log);
					time = System.currentTimeMillis()-time;
				}catch(Exception ex){
					logger.info("[EtlLogService] [addLog] [firstTime] [costTime:"+time+"] [error] ["+log.toString()+"]", ex);
					// The retry reuses the same DAO instance, only pointed at the backup factory.
					changeSessionFactory(backSessionFactory);
					try{
						etlLogDao.add(log);
					}catch(Exception e){
						logger.error("[EtlLogService] [addLog] [secondTime] [costTime:"+time+"] [error] ["+log.toString()+"]", e);
						// Reached only when both the primary and backup writes threw; nothing is
						// rethrown, so the caller's work carries on.
						etlLogMailService.registError(log);
					}
				}finally{
					// Runs after success and after failure, so the next write starts on the
					// primary factory again; without it one failure would leave every later write
					// on the backup.
					changeSessionFactory(sessionFactory);
				}
			}
			
		},true);
	}

	/**
	 * Resolves the entity's Hibernate identifier as a string, asking the primary factory's
	 * metadata first and the backup's only when the primary is absent or does not map the class.
	 * Returns null when neither factory is set, or when the lookup throws, which includes a class
	 * neither factory maps because cm then stays null.
	 */
	private String getIdKey(final Object obj){
		if(this.sessionFactory==null && backSessionFactory==null)return null;
		
		ClassMetadata cm = this.sessionFactory != null ? this.sessionFactory.getClassMetadata(obj.getClass()) : null;
		if(cm==null && this.backSessionFactory != null)
			cm = this.backSessionFactory.getClassMetadata(obj.getClass());
		try{
			return cm.getIdentifier(obj, EntityMode.POJO).toString();
		}catch(Exception e){
			logger.error("EtlLogService getIdKey meet error.",e);
		}
		return null;
	}

	/**
	 * Bulk updates carry no key; the condition object and new values are stored so EtlMaster can
	 * replay them through onBulkUpdate.
	 */
	public void logBulkUpdate(Class<?> clazz, Object cond,
			Map<String, Object> values, Long idEtlLog) {
		EtlLog log = new EtlLog();
		log.setIdEtlLog(idEtlLog);
		log.setClazzName(clazz.getName());
		
		LogTunnelData ltd = new LogTunnelData();
		ltd.setCond(cond);
		ltd.setValues(values);
		log.setLogData(logTunnelDataMarshaller.marshal(ltd));
		log.setOpType(EtlLog.OP_TYPE_BULK_UPDATE);
		
		addLog(log);
	}

	public void logDelete(AbstractEtlEntity entity) {
		EtlLog log = new EtlLog();
		log.setIdEtlLog(entity.getIdEtlLog());
		log.setClazzName(entity.getClass().getName());
		// The key is null whenever getIdKey cannot resolve an identifier.
		log.setKey(getIdKey(entity));
		
		LogTunnelData ltd = new LogTunnelData();
		ltd.setEntity(entity);
		log.setLogData(logTunnelDataMarshaller.marshal(ltd));
		log.setOpType(EtlLog.OP_TYPE_DELETE);
		
		addLog(log);
	}

	/**
	 * Delete by class and primary key with no entity; pk must not be null because of the toString
	 * call. EtlMaster sees the missing entity in the payload and calls the primary-key form of
	 * onDelete.
	 */
	public void logDelete(Class<?> clazz, Object pk) {
		EtlLog log = new EtlLog();
		log.setIdEtlLog(allocateIdEtlLog());
		log.setClazzName(clazz.getName());
		log.setKey(pk.toString());
		
		LogTunnelData ltd = new LogTunnelData();
		ltd.setPrimaryKey(pk);
		log.setLogData(logTunnelDataMarshaller.marshal(ltd));
		log.setOpType(EtlLog.OP_TYPE_DELETE);
		
		addLog(log);
	}

	public void logInsert(AbstractEtlEntity entity) {
		EtlLog log = new EtlLog();
		log.setIdEtlLog(entity.getIdEtlLog());
		log.setClazzName(entity.getClass().getName());
		log.setKey(getIdKey(entity));
		
		LogTunnelData ltd = new LogTunnelData();
		ltd.setEntity(entity);
		log.setLogData(logTunnelDataMarshaller.marshal(ltd));
		log.setOpType(EtlLog.OP_TYPE_INSERT);
		
		addLog(log);
	}

	public void logUpdate(AbstractEtlEntity entity) {
		EtlLog log = new EtlLog();
		log.setIdEtlLog(entity.getIdEtlLog());
		log.setClazzName(entity.getClass().getName());
		log.setKey(getIdKey(entity));
		
		LogTunnelData ltd = new LogTunnelData();
		ltd.setEntity(entity);
		log.setLogData(logTunnelDataMarshaller.marshal(ltd));
		log.setOpType(EtlLog.OP_TYPE_UPDATE);
		
		addLog(log);
	}

	/**
	 * Stores the HQL text and its parameter values rather than an entity, so the statement can be
	 * replayed through onExcute.
	 */
	public void logExecute(Class<?> clazz, String hql,
			Map<String, Object> values, Long idEtlLog) {
		EtlLog log = new EtlLog();
		log.setIdEtlLog(idEtlLog);
		log.setClazzName(clazz.getName());
		
		LogTunnelData ltd = new LogTunnelData();
		ltd.setHql(hql);
		ltd.setValues(values);
		log.setLogData(logTunnelDataMarshaller.marshal(ltd));
		log.setOpType(EtlLog.OP_TYPE_EXECUTE);
		
		addLog(log);
	}

	public DbSequenceDao getDbSequenceDao() {
		return dbSequenceDao;
	}

	@Autowired
	public void setDbSequenceDao(@Qualifier("dbSequenceDao")
	DbSequenceDao dbSequenceDao) {
		this.dbSequenceDao = dbSequenceDao;
	}

	public LogTunnelDataMarshaller getLogTunnelDataMarshaller() {
		return logTunnelDataMarshaller;
	}

	@Autowired
	public void setLogTunnelDataMarshaller(@Qualifier("logTunnelDataMarshaller")
	LogTunnelDataMarshaller logTunnelDataMarshaller) {
		this.logTunnelDataMarshaller = logTunnelDataMarshaller;
	}

	public EtlLogDao getEtlLogDao() {
		return etlLogDao;
	}

	@Autowired
	public void setEtlLogDao(@Qualifier("etlLogDao")
	EtlLogDao etlLogDao) {
		this.etlLogDao = etlLogDao;
	}

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	/**
	 * Both factories are optional; with neither set, getIdKey gives null keys.
	 */
	@Autowired(required = false)
	public void setSessionFactory(@Qualifier("hibernateSessionFactory")
	SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	@Autowired(required = false)
	public void setBackSessionFactory(@Qualifier("backSessionFactory")
	SessionFactory backSessionFactory) {
		this.backSessionFactory = backSessionFactory;
	}

	public SessionFactory getBackSessionFactory() {
		return backSessionFactory;
	}

	public EtlLogMailService getEtlLogMailService() {
		return etlLogMailService;
	}

	@Autowired
	public void setEtlLogMailService(
			@Qualifier("etlLogMailService") EtlLogMailService etlLogMailService) {
		this.etlLogMailService = etlLogMailService;
	}

}
