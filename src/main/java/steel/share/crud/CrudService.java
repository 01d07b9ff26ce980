package steel.share.crud;

import java.io.Serializable;

import steel.base.AppBizException;

/**
 * 通用CRUD服务
 * 
 * @param <T>
 *            需进行操作的类
 * @param <I>
 *            ID类型
 */
public interface CrudService<T, I extends Serializable> {

	/**
	 * 新建T
	 * 
	 * @param o
	 */
	public void add(T o) throws AppBizException;

	/**
	 * 删除T
	 * 
	 * @param id
	 */
	public void delete(I id) throws AppBizException;

	/**
	 * 获取ID对应的T
	 * 
	 * @param id
	 * @return
	 */
	public T get(I id);

	/**
	 * 获取ID对应的T
	 * 
	 * @param id
	 * @return
	 */
	public T getAndCheck(I id) throws AppBizException;

	/**
	 * 更新T
	 * 
	 * @param o
	 */
	public void update(T o) throws AppBizException;

}
