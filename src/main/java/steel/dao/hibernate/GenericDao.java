package steel.dao.hibernate;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import steel.base.AppBizException;
import steel.dao.CrudDao;

/**
 * CRUD plus queries by a condition object Q (see steel.dao.simplequery).
 */
public interface GenericDao<T, I extends Serializable, Q> extends CrudDao<T, I>, QueryDao<T, Q> {

	/**
	 * Like iterate, in one pass over the whole result.
	 */
	void quickIterate(Q cond, IterateCallback callback) throws AppBizException;

	/**
	 * The first match in order, or null when none.
	 */
	T getFirst(Q cond);

	/**
	 * Like getFirst, but the returned row is locked.
	 */
	T getFirstForUpdate(Q cond);

	List<T> queryForUpdate(Q cond, long firstResult, long maxResults);

	/**
	 * Every match, each row locked, with no paging.
	 */
	List<T> loadForUpdate(Q cond);

	/**
	 * Sets the given entity properties on every matching row; returns the number of rows.
	 */
	int bulkUpdate(Q cond, Map<String, Object> values);
}
