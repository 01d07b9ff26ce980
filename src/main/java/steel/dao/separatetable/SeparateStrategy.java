/*
 * Chooses, from a condition's property map, which table a query should use and which mapped name
 * goes with it.
 */
package steel.dao.separatetable;

import java.util.Map;

/**
 * 分表策略接口
 * 
 */
public interface SeparateStrategy {

	/**
	 * 根据条件的内容查询应该分到哪个表
	 * 
	 * @param map
	 */
	public String getTableNameByCond(Map<String, Object> map);

	public String getMapedNameByCond(Map<String, Object> cond);
}
