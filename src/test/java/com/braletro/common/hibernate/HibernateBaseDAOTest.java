/*
 * Integration tests that run the Item DAO from ServiceFactory against a real database. They cover
 * CRUD, sorted listing, property queries with paging, the HQL and SQL helpers and the
 * formatSqlWhere rewrite. Every test starts from the same three rows made by fill, so test order
 * does not matter.
 */
package com.braletro.common.hibernate;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.dao.DataAccessException;

import com.braletro.common.service.ServiceFactory;

public class HibernateBaseDAOTest {

	private static ItemDAO dao;
	private Item apple, pear, plum;

	@BeforeClass
	public static void context() {
		// Fetched once and shared by all tests; the CRUD test checks that a second lookup returns
		// this same instance.
		dao = (ItemDAO) ServiceFactory.getService("itemDAO");
	}

	@Before
	public void fill() throws Exception {
		// Emptying the table with SQL before each insert leaves exactly apple 5, pear 3 and plum
		// 8.
		dao.executeSql("delete from Item");
		apple = dao.save(new Item("apple", 5));
		pear = dao.save(new Item("pear", 3));
		plum = dao.save(new Item("plum", 8));
	}

	/**
	 * Joins item names with spaces so that an ordered result can be compared as one string.
	 */
	private static String names(List<?> items) {
		StringBuilder sb = new StringBuilder();
		for (Object o : items) {
			sb.append(((Item) o).getName()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void crudThroughServiceFactory() {
		assertEquals("pear", dao.getById(pear.getId()).getName());
		pear.setQty(4);
		dao.update(pear);
		assertEquals(Integer.valueOf(4), dao.getById(pear.getId()).getQty());
		assertEquals(3, dao.getAll().size());
		// After pear's qty becomes 4, ascending qty gives pear 4, apple 5, plum 8, and descending
		// reverses that order.
		assertEquals("pear apple plum", names(dao.getAll("qty", true)));
		assertEquals("plum apple pear", names(dao.getAll("qty", false)));
		dao.remove(dao.getById(apple.getId()));
		dao.removeById(plum.getId());
		assertEquals("pear", names(dao.getAll()));
		assertNull(dao.getById(apple.getId()));
		assertNotNull(dao.saveOrUpdate(new Item("fig", 1)).getId());
		assertSame(dao, ServiceFactory.getService("itemDAO", null));
	}

	@Test
	public void databaseErrorsReachTheCaller() throws Exception {
		Item loaded = dao.getById(apple.getId());
		// Renaming the table makes each call fail in the database, and the test expects Spring's
		// DataAccessException to reach the caller. loaded is read before the rename so that remove
		// has an entity to act on.
		dao.executeSql("alter table Item rename to Item_away");
		try {
			for (Runnable call : new Runnable[] { () -> dao.getById(pear.getId()), () -> dao.getAll(),
					() -> dao.remove(loaded) }) {
				try {
					call.run();
					// fail throws AssertionError, which is not a DataAccessException, so it
					// escapes the inner catch.
					fail();
				} catch (DataAccessException expected) {
				}
			}
		} finally {
			// Restored in finally so that later tests still find the table even if an assertion
			// fails.
			dao.executeSql("alter table Item_away rename to Item");
		}
	}

	@Test
	public void queriesByProperties() {
		String[] props = { "name", "qty" };
		assertEquals("plum", names(dao.findByPropertys(props, new Object[] { "plum", null }, 0, 0, null)));
		// An empty name and a null qty add no condition, so all three rows match. Page 1 of size 2
		// ordered by qty gives pear 3 and apple 5, and page 2 gives plum 8, so pages count from 1.
		assertEquals("pear apple", names(dao.findByPropertys(props, new Object[] { "", null }, 1, 2, "qty")));
		assertEquals("plum", names(dao.findByPropertys(props, new Object[] { "", null }, 2, 2, "qty")));
		assertEquals(Long.valueOf(3), dao.getCountByPropertys(props, new Object[] { "", null }));
		// The properties are combined with AND: apple with 5 matches one row, and apple with 3
		// matches none.
		assertEquals(Long.valueOf(1), dao.getCountByPropertys(props, new Object[] { "apple", 5 }));
		assertEquals(Long.valueOf(0), dao.getCountByPropertys(props, new Object[] { "apple", 3 }));
		assertEquals("apple", dao.findUniqueBy("qty", 5).getName());
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("name", "pear");
		map.put("qty", 3);
		assertEquals(pear.getId(), dao.findUniqueBy(map).getId());
		// The null name is ignored, so qty 8 alone finds plum.
		assertEquals(plum.getId(), dao.findUniqueByPropertys(props, new Object[] { null, 8 }).getId());
		assertEquals("apple", names(dao.findByExample(new Item("apple", null))));
	}

	@Test
	public void hqlAndSql() throws Exception {
		// qty > 3 ordered by qty gives apple 5 and plum 8; page 1 of size 1 keeps apple.
		List<Item> hql = dao.getObjList("from Item where qty > ? order by qty", Arrays.asList((Object) 3), 1, 1);
		assertEquals("apple", names(hql));
		assertEquals(2, dao.getObjList("from Item where qty > ?", Arrays.asList((Object) 3)).size());
		// A one-column SQL query returns plain values, so the rows equal a list of strings.
		List<?> rows = dao.getTableList("select name from Item where qty < ?", Arrays.asList((Object) 5));
		assertEquals(Arrays.asList("pear"), rows);
		// Rows with qty >= 5 are apple and plum, and the count comes back as a long.
		assertEquals(2L, dao.getListCounter("select count(*) from Item where qty >= ?", Arrays.asList((Object) 5)));
		List<Item> bySql = dao.getObjListBySql("select * from Item model where name <> ? order by qty",
				Arrays.asList((Object) "pear"), 1, 10);
		assertEquals("apple plum", names(bySql));
		dao.executeSql("update Item set qty = 0");
		assertEquals(0L, dao.getListCounter("select count(*) from Item where qty > 0"));
	}

	@Test
	public void formatSqlWhere() {
		// Only the sequence "1=1 and" is removed, with the spaces around it kept, which leaves a
		// double space.
		assertEquals("select * from t where  x = 1",
				dao.formatSqlWhere("select * from t where 1=1 and x = 1"));
		// A trailing "where 1=1" is dropped together with its keyword.
		assertEquals("select * from t ", dao.formatSqlWhere("select * from t where 1=1"));
		assertEquals("select * from t where x = 1", dao.formatSqlWhere("select * from t where x = 1"));
		assertEquals("select * from t  order by x", dao.formatSqlWhere("select * from t where 1=1 order by x"));
		// "brand" contains "and", and this checks that only the "1=1 and" sequence is touched.
		assertEquals("select brand from t where  x = 1", dao.formatSqlWhere("select brand from t where 1=1 and x = 1"));
		// "1=1 or" is left as it is, because removing it would change which rows match.
		assertEquals("select * from t where 1=1 or x = 1 and y = 2",
				dao.formatSqlWhere("select * from t where 1=1 or x = 1 and y = 2"));
	}
}
