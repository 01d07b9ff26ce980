package steel.dao;

import java.io.Serializable;
import java.util.List;

/**
 * Generic CRUD contract for one entity type T keyed by a serializable primary key I; the
 * "ForUpdate" variants also take a lock on the row.
 */
public interface CrudDao<T, I extends Serializable> {
	/**
	 * 根据主键获取实例
	 * 
	 * @param id 主键
	 * @return 实体对象
	 */
	T get(I id);

	/**
	 * 根据主键获取实例并加锁
	 * 
	 * @param id
	 *            主键
	 * @return 实例对象
	 */
	T getForUpdate(I id);

	/**
	 * 根据主键获取实例<br>
	 * 延时加载
	 * 
	 * @param id
	 *            主键
	 * @return 实例对象代理
	 */
	T load(I id);

	/**
	 * 根据主键获取实例并加锁<br>
	 * 延时加载
	 * 
	 * @param id
	 *            主键
	 * @return 实例对象代理
	 */
	T loadForUpdate(I id);

	/**
	 * 重新从数据库加载最新数据
	 * 
	 * @param t
	 *            传入对象
	 * @return 已重新加载数据的新对象
	 */
	T refresh(T t);

	/**
	 * 重新从数据库加载最新数据并加锁
	 * 
	 * @param t
	 *            传入对象
	 * @return 已重新加载数据的新对象
	 */
	T refreshForUpdate(T t);

	/**
	 * 获取全部实例
	 * 
	 * @return 全部实例列表
	 */
	List<T> getAll();

	/**
	 * 新增一个对象
	 * 
	 * @param o
	 */
	void add(T o);

	/**
	 * 更新一个对象
	 * 
	 * @param o
	 */
	void update(T o);

	/**
	 * 删除一个对象
	 * 
	 * @param o
	 */
	void delete(T o);

	/**
	 * 根据主键删除对象
	 * 
	 * @param id
	 */
	void delete(I id);

	/**
	 * flush到数据库
	 * 
	 */
	void flush();

	/**
	 * 清除一级缓存关联的对象
	 * 
	 * @deprecated evit to evict
	 */
	@Deprecated
	void evit(T o);
	
	/**
	 * 清除一级缓存关联的对象
	 * 
	 * @param o
	 */
	void evict(T o);
	
	/**
	 * 清除二级缓存的所有对象
	 */
	void evictFromSLC();
	
	/**
	 * 清除二级缓存中指定ID的对象
	 */
	void evictFromSLC(I id);

	/**
	 * 将传入的值对象的状态拷贝到一级缓存
	 * 
	 * @param o
	 * @return 拷贝后的对象
	 */
	T merge(T o);

	/**
	 * 初始化对象的延时加载属性集合
	 * 
	 * @param o
	 */
	void initialize(Object o);

}
