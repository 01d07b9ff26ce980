/*
 * Serves GenericDao queries from the in-memory beans map inherited from MockCrudDao instead of a
 * database. Every query method goes through queryBeans. queryBeans turns the condition into an
 * HQLCondition with the shared SimpleQueryFactory, filters each stored bean with
 * HQLConditionEvaluator, and insertion-sorts the survivors by the condition's order string, using
 * JXPath property lookups. count, query, getFirst, iterate and the ForUpdate variants each re-run
 * that filter, so results reflect the map at the moment of the call. The condition class comes
 * from the subclass's third generic argument and is registered with the factory at construction.
 */
package steel.dao.mock;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.jxpath.JXPathContext;

import steel.base.AppBizException;
import steel.dao.HQLCondition;
import steel.dao.hibernate.GenericDao;
import steel.dao.hibernate.IterateCallback;
import steel.dao.hibernate.QueryResult;
import steel.dao.simplequery.OrderItem;
import steel.dao.simplequery.OrderableCondition;
import steel.dao.simplequery.ParsedOrderableCondition;
import steel.dao.simplequery.SimpleQueryFactory;
import steel.dao.simplequery.SimpleQueryFactoryImpl;

public class MockGenericDao<T, I extends Serializable, Q extends OrderableCondition> extends
		MockCrudDao<T, I> implements GenericDao<T, I, Q> {

	/**
	 * Shared by every instance; it is built and initialised once in the static block, before any
	 * constructor registers a condition class with it.
	 */
	protected static SimpleQueryFactory simpleQueryFactory;

	static {
		SimpleQueryFactoryImpl simpleQueryFactoryImpl = new SimpleQueryFactoryImpl();
		simpleQueryFactoryImpl.init();
		simpleQueryFactory = simpleQueryFactoryImpl;
	}

	/**
	 * Read from the immediate generic superclass, so the runtime class must extend MockGenericDao
	 * directly with all three type arguments concrete, e.g. FooDao extends MockGenericDao<Foo,
	 * Long, FooCond>.
	 */
	@SuppressWarnings("unchecked")
	protected Class<? extends Q> conditionClazz = (Class<? extends Q>) ((ParameterizedType) getClass()
			.getGenericSuperclass()).getActualTypeArguments()[2];

	public MockGenericDao() {
		this(false);
	}

	/**
	 * Field initialisers run before this body, so conditionClazz is already resolved when it is
	 * registered.
	 */
	public MockGenericDao(boolean checkConstraint) {
		super(checkConstraint);
		simpleQueryFactory.registerCondition(conditionClazz);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private int compareTo(T o1, T o2, ParsedOrderableCondition poc) {
		JXPathContext jxpathContext1 = JXPathContext.newContext(o1);
		JXPathContext jxpathContext2 = JXPathContext.newContext(o2);

		Iterator<OrderItem> it = poc.iterateOrderItem();
		while (it.hasNext()) {
			OrderItem orderItem = it.next();
			Comparable value1 = (Comparable) jxpathContext1.getValue(orderItem
					.getOrderByPropName());
			Comparable value2 = (Comparable) jxpathContext2.getValue(orderItem
					.getOrderByPropName());

			int c;
			if (value1 == null && value2 == null) {
				c = 0;
			} else if (value1 == null && value2 != null) {
				c = 1;
			} else if (value1 != null && value2 == null) {
				c = -1;
			} else {
				c = value1.compareTo(value2);
			}
			if (orderItem.isOrderDesc()) {
				c = -c;
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * A bean is dropped only when the evaluator returns FALSE; a null result keeps it. Each kept
	 * bean goes in before the first list element it compares less than, so equal beans keep map
	 * iteration order. With no order items every comparison is 0 and the map order stays. Cost is
	 * quadratic in the number of beans.
	 */
	private LinkedList<T> queryBeans(Q cond) {
		ParsedOrderableCondition poc = new ParsedOrderableCondition(cond
				.getOrders());
		HQLConditionEvaluator eval = new HQLConditionEvaluator();
		LinkedList<T> list = new LinkedList<T>();
		HQLCondition hqlCond = simpleQueryFactory.genHQLCondition(cond);

		for (T bean : beans.values()) {
			Boolean ret = eval.eval(bean, hqlCond);
			if (ret != null && ret == false) {
				continue;
			}
			boolean flag = false;
			for (int i = 0; i < list.size(); i++) {
				T bean2 = list.get(i);
				if (compareTo(bean, bean2, poc) < 0) {
					list.add(i, bean);
					flag = true;
					break;
				}
			}
			if (!flag) {
				list.add(bean);
			}
		}

		return list;
	}

	public long count(Q cond) {
		return queryBeans(cond).size();
	}

	/**
	 * maxResults of -1 means no limit. Example: with 10 matches, firstResult 8 and maxResults 5
	 * return indices 8 and 9 only; a firstResult past the end returns an empty list.
	 */
	public List<T> query(Q cond, long firstResult, long maxResults) {
		List<T> ret = new ArrayList<T>();
		List<T> list = queryBeans(cond);
		if (maxResults == -1) {
			maxResults = list.size();
		}
		for (long i = firstResult; i < firstResult + maxResults && i < list.size(); i++) {
			ret.add(list.get((int) i));
		}
		return ret;
	}

	public void iterate(Q cond, IterateCallback callback)
			throws AppBizException {
		List<T> list = queryBeans(cond);
		for (T element : list) {
			// The callback gets null as its first argument; returning false stops the loop early.
			boolean b = callback.doElement(null, element);
			if (!b) {
				break;
			}
		}
	}

	public void quickIterate(Q cond, IterateCallback callback)
			throws AppBizException {
		iterate(cond, callback);
	}

	public T getFirstForUpdate(Q cond) {
		return getFirst(cond);
	}

	public List<T> queryForUpdate(Q cond, long firstResult, long maxResults) {
		return query(cond, firstResult, maxResults);
	}

	/**
	 * Runs the filter twice: once for the page and once for the total count.
	 */
	public QueryResult<T> queryForResult(Q cond, long firstResult,
			long maxResults) {
		QueryResult<T> res = new QueryResult<T>();
		res.setElements(query(cond, firstResult, maxResults));
		res.setCount(count(cond));
		return res;
	}

	/**
	 * Sets every map entry through JXPath on each matching bean in place, then re-checks it with
	 * checkConstraint. Returns the number of beans matched.
	 */
	public int bulkUpdate(Q cond, Map<String, Object> values) {
		List<T> list = queryBeans(cond);
		for (T element : list) {
			JXPathContext jxpathContext1 = JXPathContext.newContext(element);
			for (Map.Entry<String, Object> entry : values.entrySet()) {
				jxpathContext1.setValue(entry.getKey(), entry.getValue());
			}
			checkConstraint(element);
		}
		return list.size();
	}

	public BigDecimal simpleSum(Q cond, String propertyName) {
		return null;
	}

	public List<BigDecimal> sum(Q cond, String[] propertyNames) {
		return null;
	}

	/**
	 * First bean of the full sorted result, or null when nothing matches.
	 */
	public T getFirst(Q cond) {
		List<T> list = query(cond, 0, -1);
		if (list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}

	public List<T> loadForUpdate(Q cond) {
		return query(cond, 0, -1);
	}

}
