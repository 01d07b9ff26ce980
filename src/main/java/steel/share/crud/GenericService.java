package steel.share.crud;

import java.io.Serializable;
import java.util.List;

import steel.dao.hibernate.QueryResult;

/**
 * 通用泛型服务
 * 
 * @param <T>
 *            需进行操作的类
 * @param <I>
 *            ID类型
 * @param <Q>
 *            查询类
 */
public interface GenericService<T, I extends Serializable, Q> extends CrudService<T, I> {

	/**
	 * 查询，返回结果可能为分页结果
	 * 
	 * @param cond
	 * @param first
	 * @param max
	 * @return
	 */
	public List<T> query(Q cond, long first, long max);

	/**
	 * 完整查询
	 * 
	 * @param cond
	 * @param first
	 * @param max
	 * @return
	 */
	public QueryResult<T> queryForResult(Q cond, long first, long max);

	/**
	 * 获取查询结果的第一个T
	 * 
	 * @param cond
	 * @return
	 */
	public T getFirst(Q cond);
}
