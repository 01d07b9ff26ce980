/*
 * Drives HibernateGenericDao, through DaoTestItemDao and the QueryDaoTestItemCond condition class,
 * against seeded rows. It covers each kind of condition property, ordering, paging, counting,
 * callback iteration, bulk update, CRUD by id and row locks. The find helper forces ascending id
 * order and takes all rows, so results compare as plain id lists. The tests marked @Transactional
 * are rolled back by the Spring test framework, so later tests still see the seed rows. The lock
 * test manages its own transaction instead, so it can check the locks both while they are held and
 * after commit.
 */
package steel.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.hibernate.Session;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

import steel.base.AppBizException;

/**
 * A HibernateGenericDao with a condition class, through the context, on the seed rows of
 * 90-test-dao.sql: 1 apple A 10, 2 apricot A 20, 3 banana B 30, 4 cherry C 40, 5 date B 50.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:steel/config/spring/applicationContext.xml",
		"classpath:steel/dao/hibernate/dao-test.xml" })
public class HibernateGenericDaoTest {

	@Autowired
	private DaoTestItemDao dao;

	@Autowired
	private DataSource dataSource;

	@Autowired
	private PlatformTransactionManager transactionManager;

	// Keeps the ids in the order the query returned, so the assertions also check ordering.
	static List<Long> ids(List<DaoTestItem> items) {
		List<Long> ids = new ArrayList<Long>();
		for (DaoTestItem item : items) {
			ids.add(item.getId());
		}
		return ids;
	}

	// Replaces any ordering already set with ascending id. Start 0 and count -1 take every
	// matching row, as the five-row results below show.
	private List<Long> find(QueryDaoTestItemCond cond) {
		cond.setOrders("id+");
		return ids(dao.query(cond, 0, -1));
	}

	static QueryDaoTestItemCond cond() {
		return new QueryDaoTestItemCond();
	}

	@Test
	public void eachPropertyIsAConditionByItsExpression() throws Exception {
		QueryDaoTestItemCond c = cond();
		// name has no @Expression, so it is an equality on the entity's name.
		c.setName("apple");
		assertEquals(Arrays.asList(1L), find(c));
		c = cond();
		// The value carries its own wildcard: "ap%" matches apple and apricot.
		c.setNameLike("ap%");
		assertEquals(Arrays.asList(1L, 2L), find(c));
		c = cond();
		// Range 20 <= qty < 40 takes qty 20 and 30 (rows 2 and 3). Row 4 with qty 40 falls out
		// because the upper bound is strict.
		c.setMinQty(20);
		c.setMaxQty(40);
		assertEquals(Arrays.asList(2L, 3L), find(c));
		c = cond();
		c.setCategories(new HashSet<String>(Arrays.asList("A", "C")));
		assertEquals(Arrays.asList(1L, 2L, 4L), find(c));
		c = cond();
		c.setNotCategory("A");
		assertEquals(Arrays.asList(3L, 4L, 5L), find(c));
		// convertors: the day of startDay from 00:00, up to the next day's 00:00
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		c = cond();
		// Both bounds round from 15:00 on 11 Jan: the start becomes 00:00 on 11 Jan and the end
		// becomes 00:00 on 12 Jan, and rows 2 and 3 fall inside that window.
		c.setStartDay(f.parse("2026-01-11 15:00"));
		c.setEndDay(f.parse("2026-01-11 15:00"));
		assertEquals(Arrays.asList(2L, 3L), find(c));
		// generator (category = C or qty = 10); its second value gives no condition of its own
		c = cond();
		// Category C gives row 4 and qty 10 gives row 1, so the or yields 1 and 4.
		c.setOrCategory("C");
		c.setOrQty(10);
		assertEquals(Arrays.asList(1L, 4L), find(c));
		// all properties are joined with and; the generated or stays bracketed
		c = cond();
		// The in list keeps rows 1, 2, 3 and 5, and the bracketed or then keeps rows 1 and 2.
		// Without brackets, "... or qty = 40" would also let row 4 in.
		c.setCategories(new HashSet<String>(Arrays.asList("A", "B")));
		c.setOrCategory("A");
		c.setOrQty(40);
		assertEquals(Arrays.asList(1L, 2L), find(c));
	}

	@Test
	public void ordersPagingAndCount() {
		QueryDaoTestItemCond c = cond();
		// Category descending, then qty ascending: C gives 4; B gives 3 (qty 30) before 5 (qty
		// 50); A gives 1 then 2.
		c.setOrders("category-, qty+");
		assertEquals(Arrays.asList(4L, 3L, 5L, 1L, 2L), ids(dao.query(c, 0, -1)));
		// The second argument is a zero-based start and the third a row count: skip one row, take
		// two, which gives 3 and 5.
		assertEquals(Arrays.asList(3L, 5L), ids(dao.query(c, 1, 2)));
		assertEquals(5, dao.count(c));
		// A page from index 3 takes the last two rows, while getCount reports all 5 matches
		// regardless of the page.
		QueryResult<DaoTestItem> page = dao.queryForResult(c, 3, 10);
		assertEquals(Arrays.asList(1L, 2L), ids(page.getElements()));
		assertEquals(5, page.getCount());
		assertEquals(Long.valueOf(4), dao.getFirst(c).getId());
		// With no match, getFirst returns null rather than throwing, and count returns 0.
		c.setName("none");
		assertNull(dao.getFirst(c));
		assertEquals(0, dao.count(c));
	}

	// Returns false once two ids are recorded, which tells the DAO to stop after the second
	// element.
	private static class Collector implements IterateCallback {
		private static final long serialVersionUID = 1L;
		List<Long> seen = new ArrayList<Long>();

		public boolean doElement(Session session, Object element) throws AppBizException {
			seen.add(((DaoTestItem) element).getId());
			return seen.size() < 2;
		}
	}

	@Test
	public void iterateStopsWhenTheCallbackSaysSo() throws AppBizException {
		QueryDaoTestItemCond c = cond();
		c.setOrders("id-");
		Collector all = new Collector();
		// Both iterate and quickIterate must honour the stop: in descending id order only 5 and 4
		// are seen.
		dao.iterate(c, all);
		assertEquals(Arrays.asList(5L, 4L), all.seen);
		Collector quick = new Collector();
		dao.quickIterate(c, quick);
		assertEquals(Arrays.asList(5L, 4L), quick.seen);

		// assertSame demands that the callback's exception comes out as the very same object, not
		// wrapped in another exception.
		final AppBizException failure = new AppBizException("B.TEST.0001", "stop");
		try {
			dao.iterate(c, new IterateCallback() {
				private static final long serialVersionUID = 1L;

				public boolean doElement(Session session, Object element) throws AppBizException {
					throw failure;
				}
			});
			fail();
		} catch (AppBizException e) {
			assertSame(failure, e);
		}
	}

	@Test
	@Transactional
	public void bulkUpdateChangesTheMatchedRows() {
		QueryDaoTestItemCond c = cond();
		c.setCategories(new HashSet<String>(Arrays.asList("B")));
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("status", "X");
		values.put("qty", 7);
		// Category B matches rows 3 and 5, so 2 rows change. Reading them back needs status "X"
		// and qty below 8, which only the new qty 7 meets.
		assertEquals(2, dao.bulkUpdate(c, values));
		QueryDaoTestItemCond x = cond();
		x.setStatus("X");
		x.setMaxQty(8);
		assertEquals(Arrays.asList(3L, 5L), find(x));
	}

	@Test
	@Transactional
	public void crudByIdWithSequence() {
		// The null id lets the sequence assign one, and the assertion expects its values to start
		// at 100 or more.
		DaoTestItem item = new DaoTestItem(null, "fig", "F", 60, null);
		dao.add(item);
		assertTrue(item.getId() >= 100);
		// Flushing writes the insert, and evicting drops the instance from the session, so the
		// following get must read the row back from the database.
		dao.flush();
		dao.evict(item);
		assertEquals("fig", dao.get(item.getId()).getName());
		assertNull(dao.get(999L));
		try {
			// Unlike get, load of a missing id does not return null: touching the result throws a
			// runtime exception.
			dao.load(999L).getName();
			fail();
		} catch (RuntimeException expected) {
		}
		dao.delete(item.getId());
		dao.flush();
		assertNull(dao.get(item.getId()));
	}

	// Tries a no-op update of the row on a separate connection outside the test's transaction.
	// With LOCK_TIMEOUT 200, the attempt waits about 200 ms for a lock. Success means the row was
	// free; an SQLException is read as the row being locked.
	private void assertLocked(long id, boolean locked) {
		try {
			Connection other = dataSource.getConnection();
			try {
				Statement st = other.createStatement();
				st.execute("SET LOCK_TIMEOUT 200");
				try {
					st.executeUpdate("update t_dao_test_item set qty = qty where id = " + id);
					assertTrue("row " + id + " should be locked", !locked);
				} catch (SQLException e) {
					assertTrue("row " + id + " should not be locked: " + e, locked);
				}
			} finally {
				other.close();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void forUpdateLocksTheRows() {
		// All three for-update reads run in one transaction, so their row locks stay held until it
		// commits at the end of the callback.
		new TransactionTemplate(transactionManager).execute(new TransactionCallbackWithoutResult() {
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				QueryDaoTestItemCond c = cond();
				c.setName("apple");
				assertEquals(Long.valueOf(3), dao.getForUpdate(3L).getId());
				assertLocked(3, true);
				assertEquals(Long.valueOf(1), dao.loadForUpdate(c).get(0).getId());
				assertLocked(1, true);
				c.setName("apricot");
				assertEquals(Long.valueOf(2), dao.getFirstForUpdate(c).getId());
				assertLocked(2, true);
				// Row 4 was never read for update, so it stays free: the locks cover single rows,
				// not the table.
				assertLocked(4, false);
			}
		});
		// After the commit, row 1's lock is released.
		assertLocked(1, false);
	}
}
