package steel.etl;

import java.util.Map;

/**
 * Records entity changes as ETL log entries.
 */
public interface EtlLogService {

	/**
	 * Returns a new id for an EtlLog row.
	 */
	public long allocateIdEtlLog();

	public void logInsert(AbstractEtlEntity entity);

	public void logUpdate(AbstractEtlEntity entity);

	public void logDelete(AbstractEtlEntity entity);

	public void logDelete(Class<?> clazz, Object id);

	/**
	 * idEtlLog is the log id the caller allocated and wrote into the updated rows.
	 */
	public void logBulkUpdate(Class<?> clazz, Object cond,
			Map<String, Object> updateProperties, Long idEtlLog);

	public void logExecute(Class<?> clazz, String invokeExpression, Map<String,Object> params, Long idEtlLog);
}
