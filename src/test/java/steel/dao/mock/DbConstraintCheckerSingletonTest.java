/*
 * Creates random MetaTestBean and TreeItem instances from the mockBeanFactory bean, with values
 * shaped by the column rules of the mapped tables. The beans are then checked with a
 * DbConstraintCheckerImpl built directly by the test. The checker throws NotNullException or
 * OverLimitSizeException for a broken rule and skips the property names passed in its second
 * argument. The last test checks that random boolean data takes both values.
 */
package steel.dao.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.sql.Types;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import steel.metadata.MetaTestBean;
import steel.metadata.MetaTestItem;

/**
 * Random beans built from the t_meta_test column rules, checked by the column-rule checker over
 * its own connection (meta-dbcc.props) to the same database.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:steel/config/spring/applicationContext.xml",
		"classpath:steel/metadata/meta-test-context.xml" })
public class DbConstraintCheckerSingletonTest {

	@Autowired
	@Qualifier("mockBeanFactory")
	private MockBeanFactory mockBeanFactory;

	// Created with new rather than taken from the context.
	private DbConstraintChecker checker = new DbConstraintCheckerImpl();

	@Test
	public void randomBeanFillsRequiredColumnsAndPassesTheChecker() {
		MetaTestBean bean = (MetaTestBean) mockBeanFactory.createMockBean(MetaTestBean.class);
		// The test expects name filled to 10 characters and each item code to 4. The generated id
		// and amount stay null, and each of the two items points back to the bean as its parent.
		assertEquals(10, bean.getName().length());
		assertNull(bean.getAmount());
		assertNull(bean.getIdMetaTest());
		assertEquals(2, bean.getItems().size());
		MetaTestItem item = bean.getItems().get(0);
		assertSame(bean, item.getParent());
		assertEquals(4, item.getCode().length());
		// With no excluded names, a random bean must meet every rule the checker applies,
		// including those of the nested items.
		checker.check(bean, null);

		// Excluded names stay null, while the other properties, such as the item list, are still
		// filled.
		MetaTestBean withoutName = (MetaTestBean) mockBeanFactory.createMockBean(MetaTestBean.class, Collections.singleton("name"));
		assertNull(withoutName.getName());
		assertNotNull(withoutName.getItems());
	}

	/** A tree on t_meta_test_item: each node holds a set of nodes. */
	@Table(name = "t_meta_test_item")
	public static class TreeItem {
		private TreeItem parent;
		private String code;
		private Set<TreeItem> children;

		@Id
		@GeneratedValue
		@Column(name = "id_meta_test_item")
		public Long getId() { return null; }
		public void setId(Long id) { }

		@ManyToOne
		@JoinColumn(name = "id_meta_test")
		public TreeItem getParent() { return parent; }
		public void setParent(TreeItem parent) { this.parent = parent; }

		@Column(name = "code")
		public String getCode() { return code; }
		public void setCode(String code) { this.code = code; }

		@OneToMany(cascade = CascadeType.ALL)
		public Set<TreeItem> getChildren() { return children; }
		public void setChildren(Set<TreeItem> children) { this.children = children; }
	}

	@Test
	public void treeInASetEndsAtTheChildren() {
		// Excluding parent leaves the root without one. The test expects exactly one level of
		// children: two nodes whose own children stay null.
		TreeItem root = (TreeItem) mockBeanFactory.createMockBean(TreeItem.class, Collections.singleton("parent"));
		assertEquals(2, root.getChildren().size());
		assertNull(root.getChildren().iterator().next().getChildren());
	}

	@Test
	public void brokenRulesAreReported() {
		MetaTestBean bean = (MetaTestBean) mockBeanFactory.createMockBean(MetaTestBean.class);
		bean.setName(null);
		try {
			checker.check(bean, null);
			fail();
		} catch (NotNullException e) {
			// name is NOT NULL
		}
		// The same null name passes once "name" is excluded.
		checker.check(bean, Collections.singleton("name"));

		// 4 characters but 8 GBK bytes in a varchar2(4)
		bean.setName("n");
		bean.setCode("\u4e2d\u6587\u4e2d\u6587");
		try {
			checker.check(bean, null);
			fail();
		} catch (OverLimitSizeException e) {
			// code is too long
		}

		bean.setCode("ABCD");
		// The checker walks into the item list, so a null code on the second item fails the check
		// as well.
		bean.getItems().get(1).setCode(null);
		try {
			checker.check(bean, null);
			fail();
		} catch (NotNullException e) {
			// nested item code is NOT NULL
		}
	}

	@Test
	public void booleanColumnsGetBothValues() {
		Set<Object> seen = new HashSet<Object>();
		// Twenty draws of Types.BOOLEAN with length 1 go into a set, and the set must end up
		// holding two distinct values.
		for (int i = 0; i < 20; i++) {
			seen.add(mockBeanFactory.genRandomData(Types.BOOLEAN, 1));
		}
		assertEquals(2, seen.size());
	}
}
