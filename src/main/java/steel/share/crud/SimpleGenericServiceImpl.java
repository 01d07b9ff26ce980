/*
 * Adds condition-based queries to the CRUD service by delegating to a GenericDao, which also
 * serves as the inherited CRUD dao.
 */
package steel.share.crud;

import java.io.Serializable;
import java.util.List;

import steel.dao.hibernate.GenericDao;
import steel.dao.hibernate.QueryResult;

/**
 * 通用泛型服务简单实现，可继承做特殊业务规则处理
 * 
 * @param <T>
 *            需进行操作的类
 * @param <I>
 *            ID类型
 * @param <Q>
 *            查询类
 */
public class SimpleGenericServiceImpl<T, I extends Serializable, Q> extends SimpleCrudServiceImpl<T, I> implements
    GenericService<T, I, Q> {

	private GenericDao<T, I, Q> dao;

	@Override
	public List<T> query(Q cond, long first, long max) {
		return dao.query(cond, first, max);
	}

	@Override
	public QueryResult<T> queryForResult(Q cond, long first, long max) {
		return dao.queryForResult(cond, first, max);
	}

	@Override
	public T getFirst(Q cond) {
		return dao.getFirst(cond);
	}

	@Override
	public GenericDao<T, I, Q> getDao() {
		return dao;
	}

	/**
	 * Also hands the dao to the parent, so add, get, update and delete use the same instance. The
	 * query methods need this overload, because the parent's setDao leaves this field unset.
	 */
	public void setDao(GenericDao<T, I, Q> dao) {
		super.setDao(dao);
		this.dao = dao;
	}
}
