/*
 * Extends the generic Hibernate DAO so that bulk updates and single-entity add, update and delete
 * also write ETL log entries, then flush the session. Entity writes allocate a log id, set it on
 * the entity, perform the inherited write, log it, and flush. Deleting by key logs only the class
 * and key, with no id allocated.
 */
package steel.dao.hibernate;

import java.io.Serializable;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import steel.etl.AbstractEtlEntity;
import steel.etl.EtlLogService;

public class HibernateEtlGenericDao<T extends AbstractEtlEntity, I extends Serializable, Q>
		extends HibernateGenericDao<T, I, Q> implements GenericDao<T, I, Q> {

	private EtlLogService etlLogService;

	/**
	 * 批量更新，并记录ETL日志
	 */
	@Override
	public int bulkUpdate(Q cond, Map<String, Object> values) {
		// The id is put into the caller's values map, so the map must accept put and keeps the
		// added entry afterwards. The same id and map then go to logBulkUpdate, so the log entry
		// matches the rows changed, and count is the inherited bulk update's result.
		long idEtlLog = etlLogService.allocateIdEtlLog();
		// “更新”操作中，应该包括ID_ETL_LOG字段的值
		values.put("idEtlLog", idEtlLog);
		int count = super.bulkUpdate(cond, values);
		etlLogService.logBulkUpdate(clazz, cond, values, idEtlLog);
		flush();
		return count;
	}

	@Override
	public void add(T o) {
		Long idEtlLog = etlLogService.allocateIdEtlLog();
		o.setIdEtlLog(idEtlLog);
		super.add(o);
		etlLogService.logInsert(o);
		flush();
	}

	@Override
	public void delete(I id) {
		super.delete(id);
		etlLogService.logDelete(clazz, id);
		flush();
	}

	@Override
	public void delete(T o) {
		Long idEtlLog = etlLogService.allocateIdEtlLog();
		o.setIdEtlLog(idEtlLog);
		super.delete(o);
		etlLogService.logDelete(o);
		flush();
	}

	@Override
	public void update(T o) {
		Long idEtlLog = etlLogService.allocateIdEtlLog();
		o.setIdEtlLog(idEtlLog);
		super.update(o);
		etlLogService.logUpdate(o);
		flush();
	}

	//
	// method for injection
	//
	public EtlLogService getEtlLogService() {
		return etlLogService;
	}

	@Autowired
	public void setEtlLogService(
			@Qualifier("etlLogService") EtlLogService etlLogService) {
		this.etlLogService = etlLogService;
	}

}
