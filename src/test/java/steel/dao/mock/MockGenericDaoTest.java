/*
 * Checks MockGenericDao, an in-memory DAO, with the condition class and rows of the Hibernate
 * tests. Before each test a fresh DAO is filled with five items, including create times so the
 * day-rounding conditions can be traced. Row 5 has no create time. The queries and their expected
 * ids mirror the Hibernate tests, so both DAOs can be compared.
 */
package steel.dao.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.hibernate.Session;
import org.junit.Before;
import org.junit.Test;

import steel.base.AppBizException;
import steel.dao.hibernate.DaoTestItem;
import steel.dao.hibernate.IterateCallback;
import steel.dao.hibernate.QueryDaoTestItemCond;

/**
 * The in-memory DAO with the condition class of HibernateGenericDaoTest, on the same rows; it
 * gives the same answers (except "like", which its evaluator does not know, and "!=" on a null
 * property, which it counts as different where HQL matches nothing).
 */
public class MockGenericDaoTest {

	/**
	 * Concrete subclass that fixes the entity, id and condition types, the same way DaoTestItemDao
	 * does for the Hibernate DAO.
	 */
	public static class MockDaoTestItemDao extends MockGenericDao<DaoTestItem, Long, QueryDaoTestItemCond> {
	}

	private MockDaoTestItemDao dao;

	private static List<Long> ids(List<DaoTestItem> items) {
		List<Long> ids = new ArrayList<Long>();
		for (DaoTestItem item : items) {
			ids.add(item.getId());
		}
		return ids;
	}

	private List<Long> find(QueryDaoTestItemCond cond) {
		cond.setOrders("id+");
		return ids(dao.query(cond, 0, -1));
	}

	@Before
	public void fill() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		dao = new MockDaoTestItemDao();
		dao.add(new DaoTestItem(1L, "apple", "A", 10, f.parse("2026-01-10 10:00")));
		dao.add(new DaoTestItem(2L, "apricot", "A", 20, f.parse("2026-01-11 08:00")));
		dao.add(new DaoTestItem(3L, "banana", "B", 30, f.parse("2026-01-11 23:59")));
		dao.add(new DaoTestItem(4L, "cherry", "C", 40, f.parse("2026-01-12 09:00")));
		dao.add(new DaoTestItem(5L, "date", "B", 50, null));
	}

	@Test
	public void conditionsAsInHql() throws Exception {
		QueryDaoTestItemCond c = new QueryDaoTestItemCond();
		c.setName("apple");
		assertEquals(Arrays.asList(1L), find(c));
		c = new QueryDaoTestItemCond();
		c.setMinQty(20);
		c.setMaxQty(40);
		assertEquals(Arrays.asList(2L, 3L), find(c));
		c = new QueryDaoTestItemCond();
		c.setCategories(new HashSet<String>(Arrays.asList("A", "C")));
		assertEquals(Arrays.asList(1L, 2L, 4L), find(c));
		c = new QueryDaoTestItemCond();
		c.setNotCategory("A");
		assertEquals(Arrays.asList(3L, 4L, 5L), find(c));
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		c = new QueryDaoTestItemCond();
		// Rounded to 00:00 on 11 Jan up to before 00:00 on 12 Jan: row 2 (08:00) and row 3 (23:59)
		// match. Row 1 (10 Jan) and row 4 (12 Jan 09:00) fall outside, and row 5 has no time.
		c.setStartDay(f.parse("2026-01-11 15:00"));
		c.setEndDay(f.parse("2026-01-11 15:00"));
		assertEquals(Arrays.asList(2L, 3L), find(c));
		c = new QueryDaoTestItemCond();
		c.setCategories(new HashSet<String>(Arrays.asList("A", "B")));
		c.setOrCategory("A");
		c.setOrQty(40);
		// The in list keeps 1, 2, 3 and 5, and the or on category A or qty 40 then keeps 1 and 2.
		assertEquals(Arrays.asList(1L, 2L), find(c));
	}

	@Test
	public void nullPropertyDiffersFromAGivenValue() {
		dao.add(new DaoTestItem(6L, "fig", null, 60, null));
		QueryDaoTestItemCond c = new QueryDaoTestItemCond();
		c.setNotCategory("A");
		// Row 6 has a null category and still counts as not "A".
		assertEquals(Arrays.asList(3L, 4L, 5L, 6L), find(c));
	}

	@Test
	public void ordersPagingIterateAndBulkUpdate() throws AppBizException {
		QueryDaoTestItemCond c = new QueryDaoTestItemCond();
		c.setOrders("category-, qty+");
		// Category descending, then qty ascending: C (4), B (3, 5), A (1, 2). The page from index
		// 1 of size 2 is 3 and 5.
		assertEquals(Arrays.asList(4L, 3L, 5L, 1L, 2L), ids(dao.query(c, 0, -1)));
		assertEquals(Arrays.asList(3L, 5L), ids(dao.query(c, 1, 2)));
		assertEquals(5, dao.queryForResult(c, 3, 10).getCount());
		assertEquals(Long.valueOf(4), dao.getFirst(c).getId());

		final List<Long> seen = new ArrayList<Long>();
		// Iteration follows the same category-descending order and stops once the callback returns
		// false, after 4 and 3.
		dao.iterate(c, new IterateCallback() {
			private static final long serialVersionUID = 1L;

			public boolean doElement(Session session, Object element) {
				seen.add(((DaoTestItem) element).getId());
				return seen.size() < 2;
			}
		});
		assertEquals(Arrays.asList(4L, 3L), seen);

		QueryDaoTestItemCond b = new QueryDaoTestItemCond();
		b.setCategories(Collections.singleton("B"));
		// Category B holds rows 3 and 5, so two rows get status "X".
		assertEquals(2, dao.bulkUpdate(b, Collections.<String, Object> singletonMap("status", "X")));
		QueryDaoTestItemCond x = new QueryDaoTestItemCond();
		x.setStatus("X");
		assertEquals(Arrays.asList(3L, 5L), find(x));
		// Adding name "none" leaves no match, and getFirst then returns null.
		x.setName("none");
		assertNull(dao.getFirst(x));
	}
}
