/*
 * Two registries are checked here. dbMetaDataRegistry gives per-property constraints of a bean
 * class, including nested element classes and map keys. metaDataRegistry gives merged items,
 * looked up by class and property. MetaDataBeanValidator applies those items to bean values.
 * Validators named by an item come from the registry unless the caller passes a map holding the
 * same name. registerEntityBean also registers a class on demand over a caller's connection, which
 * the test closes itself.
 */
package steel.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.sql.DataSource;

import org.hibernate.annotations.MapKey;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import steel.dao.metadata.BeanConstraint;
import steel.dao.metadata.ColumnConstraint;
import steel.dao.metadata.DbColumnConstraint;
import steel.dao.metadata.DbMetaDataRegistry;
import steel.dao.metadata.NestedBeanConstraint;
import steel.metadata.validator.Validator;

/**
 * Column rules read from the t_meta_test tables at start, and property metadata from an XML file
 * and @MetaData with those rules filled in.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:steel/config/spring/applicationContext.xml",
		"classpath:steel/metadata/meta-test-context.xml" })
public class MetaDataRegistryImplTest {

	// Passes only values whose toString is already upper case; its message is the text that
	// validationFailures expects for code "ab".
	public static class UpperCaseValidator implements Validator {
		public void validate(Object object) {
			if (!object.toString().equals(object.toString().toUpperCase()))
				throw new IllegalArgumentException("Not upper case: " + object);
		}
	}

	@Autowired
	@Qualifier("dbMetaDataRegistry")
	private DbMetaDataRegistry dbMetaDataRegistry;

	@Autowired
	@Qualifier("metaDataRegistry")
	private MetaDataRegistry metaDataRegistry;

	@Test
	public void columnRulesReadFromTheTables() {
		BeanConstraint bc = dbMetaDataRegistry.getBeanConstraint(MetaTestBean.class.getName());
		ColumnConstraint name = (ColumnConstraint) bc.getProperties().get("name");
		assertEquals(Types.VARCHAR, name.getDbColumnConstraint().getDataType());
		assertEquals(10, name.getDbColumnConstraint().getColumnSize());
		assertFalse(name.getDbColumnConstraint().isNullable());
		ColumnConstraint amount = (ColumnConstraint) bc.getProperties().get("amount");
		assertEquals(8, amount.getDbColumnConstraint().getColumnSize());
		assertEquals(2, amount.getDbColumnConstraint().getScale());
		assertTrue(((ColumnConstraint) bc.getProperties().get("idMetaTest")).isGenerateByNative());

		NestedBeanConstraint items = (NestedBeanConstraint) bc.getProperties().get("items");
		// The element class matches the List type argument, and that class has its own bean
		// constraint.
		assertSame(MetaTestItem.class, items.getElementClass());
		BeanConstraint item = dbMetaDataRegistry.getBeanConstraint(MetaTestItem.class.getName());
		// The ManyToOne parent resolves to its join column id_meta_test, not to a column named
		// after the property.
		assertEquals("id_meta_test", ((ColumnConstraint) item.getProperties().get("parent")).getDbColumnConstraint().getColumnName());
	}

	// The getters return null because only their annotations are read; the table is the same one
	// MetaTestBean maps.
	@Table(name = "t_meta_test")
	public static class KeyedItemsBean {
		@Id
		@Column(name = "id_meta_test")
		public Long getIdMetaTest() { return null; }

		/**
		 * No column name is given, yet the rules of the name column are found, as the size 10
		 * check below shows.
		 */
		@Column(nullable = false)
		public String getName() { return null; }

		@OneToMany(cascade = CascadeType.ALL)
		@MapKey(columns = @Column(name = "code"))
		public Map<String, MetaTestItem> getItems() { return null; }
	}

	@Autowired
	@Qualifier("dataSource")
	private DataSource dataSource;

	@Test
	public void unnamedColumnAndMapKeyOfAKnownClass() throws Exception {
		// The connection is handed to registerEntityBean and closed in finally, even when an
		// assertion fails.
		Connection conn = dataSource.getConnection();
		try {
			BeanConstraint bc = dbMetaDataRegistry.registerEntityBean(conn, KeyedItemsBean.class);
			assertEquals(10, ((ColumnConstraint) bc.getProperties().get("name")).getDbColumnConstraint().getColumnSize());
			// MetaTestItem is already registered; the map key still gets its column's rules
			DbColumnConstraint key = ((NestedBeanConstraint) bc.getProperties().get("items")).getKeyColumnConstraint().getDbColumnConstraint();
			assertEquals(Types.VARCHAR, key.getDataType());
			assertEquals(4, key.getColumnSize());
		} finally {
			conn.close();
		}
	}

	@Test
	public void annotationItemsGetTheColumnLimits() {
		MetaDataItem name = metaDataRegistry.getMetaData(MetaTestBean.class.getName(), "name");
		assertEquals("Name", name.getTitle());
		assertEquals(1, name.getType());
		assertEquals(10, name.getSize());
		assertFalse(name.isNullable());

		MetaDataItem amount = metaDataRegistry.getMetaData(MetaTestBean.class.getName() + ".amount");
		assertEquals(4, amount.getType());
		assertEquals(8, amount.getSize());
		// Size 8 and scale 2 come from the amount column; @MetaData on amount sets only the title.
		assertEquals(2, amount.getScale());

		// nested element classes are registered too
		MetaDataItem itemCode = metaDataRegistry.getMetaData(MetaTestItem.class.getName() + ".code");
		assertEquals(4, itemCode.getSize());
	}

	@Test
	public void xmlItemInheritsItsRef() {
		// code has no @MetaData on MetaTestBean, so its title, validator and limits come from the
		// XML item and the ref it names.
		MetaDataItem code = metaDataRegistry.getMetaData(MetaTestBean.class.getName() + ".code");
		assertEquals("Bean code", code.getTitle());
		assertEquals(1, code.getType());
		assertEquals(4, code.getSize());
		assertFalse(code.isNullable());
		assertEquals("upperCase", code.getValidator());
	}

	@Autowired
	private MetaDataBeanValidator metaDataBeanValidator;

	// Passes only when validateBean throws a RuntimeException whose message contains the text; a
	// normal return ends in an AssertionError naming the case.
	private void assertInvalid(MetaTestBean bean, String message) {
		try {
			metaDataBeanValidator.validateBean(bean);
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
			return;
		}
		throw new AssertionError("valid: " + message);
	}

	@Test
	public void validationFailures() {
		MetaTestBean bean = new MetaTestBean();
		// Five characters, at the two bytes each that the comment below counts, are ten bytes and
		// exactly fill the column of size 10. 123456.78 has eight digits, two after the point, so
		// it fits size 8 and scale 2.
		bean.setName("\u4e2d\u6587\u4e2d\u6587\u4e2d");
		bean.setAmount(new BigDecimal("123456.78"));
		bean.setCode("AB");
		bean.setStatus("A");
		metaDataBeanValidator.validateBean(bean);

		// Each step below breaks one field and puts the previously broken one back to a valid or
		// null value, so only one rule can fail per check.
		bean.setName(null);
		assertInvalid(bean, "[name] is not null");
		// 6 characters are 12 GBK bytes in a varchar2(10)
		bean.setName("\u4e2d\u6587\u4e2d\u6587\u4e2d\u6587");
		assertInvalid(bean, "[name] too long");
		bean.setName("n");
		bean.setAmount(new BigDecimal("1.234"));
		// 1.234 has scale 3, over the column's scale of 2.
		assertInvalid(bean, "[amount] illegal scale");
		bean.setAmount(null);
		bean.setStatus("X");
		assertInvalid(bean, "[status] illegal value");
		bean.setStatus(null);
		// With status back to null, only the validator named upperCase on code's item can object
		// to lowercase "ab".
		bean.setCode("ab");
		assertInvalid(bean, "Not upper case: ab");

		// a validator given by the caller wins over the registry's
		Map<String, Validator> validators = new HashMap<String, Validator>();
		validators.put("upperCase", new Validator() {
			public void validate(Object object) {
			}
		});
		// The no-op registered under the name upperCase lets "ab" through, so this call returns
		// normally.
		metaDataBeanValidator.validateBean(bean, validators);
	}

	@Test
	public void unknownItems() {
		// getMetaDataWithoutCheck returns null for an unknown key, while getMetaData below throws
		// with the key in its message.
		assertNull(metaDataRegistry.getMetaDataWithoutCheck("steel.test.none"));
		// a property without an item gets a nullable item typed from the property
		MetaDataItem items = metaDataRegistry.getMetaData(MetaTestBean.class.getName(), "idMetaTest");
		assertTrue(items.isNullable());
		assertEquals(2, items.getType());
		try {
			metaDataRegistry.getMetaData("steel.test.none");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("steel.test.none"));
			return;
		}
		throw new AssertionError("no exception");
	}
}
