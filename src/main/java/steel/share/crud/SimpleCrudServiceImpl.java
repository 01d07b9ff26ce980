package steel.share.crud;

import java.io.Serializable;

import steel.base.AppBizException;
import steel.dao.CrudDao;

/**
 * 通用CRUD服务简单实现，可继承做特殊业务规则处理
 * 
 * @param <T>
 *            需进行操作的类
 * @param <I>
 *            ID类型
 */
public class SimpleCrudServiceImpl<T, I extends Serializable> implements CrudService<T, I> {

	/**
	 * Must be set before any CRUD call, or that call throws a NullPointerException.
	 */
	private CrudDao<T, I> dao;

	/**
	 * 新建前操作
	 * 
	 * @param o
	 * @throws AppBizException
	 */
	protected void beforeAdd(T o) throws AppBizException {
	};

	/**
	 * 更新前操作
	 * 
	 * @param o
	 * @throws AppBizException
	 */
	protected void beforeUpdate(T o) throws AppBizException {
	};

	/**
	 * 新建后操作
	 * 
	 * @param o
	 * @throws AppBizException
	 */
	protected void afterAdd(T o) throws AppBizException {
	};

	/**
	 * 更新后操作
	 * 
	 * @param o
	 * @throws AppBizException
	 */
	protected void afterUpdate(T o) throws AppBizException {
	};

	/**
	 * 检查目标对象相关属性是否正确
	 * 
	 * @param o
	 * @throws AppBizException
	 */
	protected void check(T o) throws AppBizException {
	};

	/**
	 * beforeAdd can veto the insert by throwing; afterAdd runs only if dao.add succeeds.
	 */
	@Override
	public void add(T o) throws AppBizException {
		beforeAdd(o);
		dao.add(o);
		afterAdd(o);
	}

	@Override
	public void delete(I id) throws AppBizException {
		dao.delete(id);
	}

	@Override
	public T get(I id) {
		return dao.get(id);
	}

	/**
	 * The check hook receives null when no row matches the id.
	 */
	@Override
	public T getAndCheck(I id) throws AppBizException {
		T o = dao.get(id);
		check(o);
		return o;
	}

	/**
	 * Hooks run in the same order as in add: before, persist, after.
	 */
	@Override
	public void update(T o) throws AppBizException {
		beforeUpdate(o);
		dao.update(o);
		afterUpdate(o);
	}

	public CrudDao<T, I> getDao() {
		return dao;
	}

	public void setDao(CrudDao<T, I> dao) {
		this.dao = dao;
	}

}
