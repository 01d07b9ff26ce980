/*
 * Plain bean mapped to t_meta_test for the metadata tests. Its annotations give the registries the
 * id, the columns, the nested collection and the code class to read. Its setters let the validator
 * test change one value at a time.
 */
package steel.metadata;

import java.math.BigDecimal;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import steel.metadata.annotation.MetaData;

/**
 * Bean mapped on table t_meta_test (no @Entity, so Hibernate leaves it alone).
 */
@Table(name = "t_meta_test")
public class MetaTestBean {
	private Long idMetaTest;
	private String name;
	private BigDecimal amount;
	private String code;
	private String status;
	private List<MetaTestItem> items;

	/**
	 * The registry test expects this id reported as generated by native.
	 */
	@Id
	@GeneratedValue
	@Column(name = "id_meta_test")
	public Long getIdMetaTest() {
		return idMetaTest;
	}

	public void setIdMetaTest(Long idMetaTest) {
		this.idMetaTest = idMetaTest;
	}

	@MetaData(title = "Name")
	@Column(name = "name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@MetaData(title = "Amount")
	@Column(name = "amount")
	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	@Column(name = "code")
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Values are checked against code class META_TEST_STATUS; the test accepts "A" and rejects
	 * "X".
	 */
	@MetaData(classCode = "META_TEST_STATUS")
	@Column(name = "status")
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * The element type MetaTestItem is what the registry records as the nested class of this
	 * property.
	 */
	@OneToMany(cascade = CascadeType.ALL)
	public List<MetaTestItem> getItems() {
		return items;
	}

	public void setItems(List<MetaTestItem> items) {
		this.items = items;
	}
}
