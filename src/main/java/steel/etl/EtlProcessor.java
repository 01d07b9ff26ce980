package steel.etl;

import java.util.Map;

/**
 * Receives the replayed changes for one class; which method is called follows the op type of the
 * log row.
 */
public interface EtlProcessor {
	public void onAdd(AbstractEtlEntity entity);
	public void onDelete(AbstractEtlEntity entity);
	public void onDelete(String clazzName, Object pk, Long IdEtlLog);
	public void onUpdate(AbstractEtlEntity entity);
	
	/**
	 * The pk argument carries the bulk update's condition object, not a primary key.
	 */
	public void onBulkUpdate(String clazzName, Object pk, Map<String, Object> values, Long IdEtlLog);
	public void onExcute(String clazzName, String hql, Map<String, Object> values, Long IdEtlLog);
}
