/*
 * Extends the Hibernate CRUD DAO so that each add, update and delete of an ETL entity also writes
 * an ETL log entry and flushes the session. For the entity overloads the order is fixed: allocate
 * a log id from EtlLogService, set it on the entity, perform the inherited write, call the
 * matching log method, then flush. Deleting by key allocates no id and logs only the entity class
 * and the key. Reads and the other inherited operations are unchanged.
 */
package steel.dao.hibernate;

import java.io.Serializable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import steel.dao.CrudDao;
import steel.etl.AbstractEtlEntity;
import steel.etl.EtlLogService;

public class HibernateEtlCrudDao<T extends AbstractEtlEntity, I extends Serializable>
		extends HibernateCrudDao<T, I> implements CrudDao<T, I> {

	private EtlLogService etlLogService;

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
