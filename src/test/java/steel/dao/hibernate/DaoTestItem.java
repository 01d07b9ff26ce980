/*
 * JPA entity for t_dao_test_item, shared by the Hibernate and in-memory DAO tests. Saved items get
 * their id from the id_dao_test_item sequence, and the full constructor lets the mock tests set
 * ids and create times directly. The mapping annotations sit on the getters, so the persistence
 * provider reads and writes through the accessors rather than the fields.
 */
package steel.dao.hibernate;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Entity of the DAO tests (table in steel/config/sql/90-test-dao.sql).
 */
@Entity
@Table(name = "t_dao_test_item")
public class DaoTestItem {
	private Long id;
	private String name;
	private String category;
	private Integer qty;
	private String status;
	private Date createTime;

	public DaoTestItem() {
	}

	/**
	 * Pass a null id for items that the sequence should number. A null createTime leaves the row
	 * with no creation time, and day conditions never match it.
	 */
	public DaoTestItem(Long id, String name, String category, Integer qty, Date createTime) {
		this.id = id;
		this.name = name;
		this.category = category;
		this.qty = qty;
		// Every item built here starts with status "N", whatever the caller wants. The bulk-update
		// tests change it to "X" later.
		this.status = "N";
		this.createTime = createTime;
	}

	/**
	 * With allocationSize 1, each insert takes exactly one value from the database sequence, so
	 * ids follow the sequence with no block of values cached in memory.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "idDaoTestItem")
	@SequenceGenerator(name = "idDaoTestItem", sequenceName = "id_dao_test_item", allocationSize = 1)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Integer getQty() {
		return qty;
	}

	public void setQty(Integer qty) {
		this.qty = qty;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
