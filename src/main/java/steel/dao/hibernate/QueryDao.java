/*
 * Condition-driven queries with condition type Q: paged lists, counts, a combined paged result,
 * and callback iteration.
 */
package steel.dao.hibernate;

import java.util.List;

import steel.base.AppBizException;

public interface QueryDao<T, Q> {

	List<T> query(Q cond, long firstResult, long maxResults);
	
	void iterate(Q cond, IterateCallback callback) throws AppBizException;
	
	long count(Q cond);

	QueryResult<T> queryForResult(Q cond, long firstResult, long maxResults);

}
