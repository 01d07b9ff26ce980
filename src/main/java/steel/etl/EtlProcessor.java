/*
 * Receives replayed change events from EtlMaster, one method per op type, with entity forms for
 * single rows and class-name-plus-data forms for deletes by key, bulk updates and HQL statements.
 */
package steel.etl;

import java.util.Map;

public interface EtlProcessor {
	public void onAdd(AbstractEtlEntity entity);
	public void onDelete(AbstractEtlEntity entity);
	public void onDelete(String clazzName, Object pk, Long idEtlLog);
	public void onUpdate(AbstractEtlEntity entity);
	
	/**
	 * cond is the bulk update's condition object.
	 */
	public void onBulkUpdate(String clazzName, Object cond, Map<String, Object> values, Long idEtlLog);
	public void onExcute(String clazzName, String hql, Map<String, Object> values, Long idEtlLog);
}
