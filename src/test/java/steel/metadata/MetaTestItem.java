/*
 * Element of MetaTestBean's items, mapped to t_meta_test_item without @Entity; the registry tests
 * read its join column and the size of its code column.
 */
package steel.metadata;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import steel.metadata.annotation.MetaData;

@Table(name = "t_meta_test_item")
public class MetaTestItem {
	private Long idMetaTestItem;
	private MetaTestBean parent;
	private String code;

	@Id
	@GeneratedValue
	@Column(name = "id_meta_test_item")
	public Long getIdMetaTestItem() {
		return idMetaTestItem;
	}

	public void setIdMetaTestItem(Long idMetaTestItem) {
		this.idMetaTestItem = idMetaTestItem;
	}

	/**
	 * The registry reports id_meta_test, named here, as this property's column.
	 */
	@ManyToOne
	@JoinColumn(name = "id_meta_test")
	public MetaTestBean getParent() {
		return parent;
	}

	public void setParent(MetaTestBean parent) {
		this.parent = parent;
	}

	/**
	 * The tests expect size 4 for this column, both for the item and as the map key of
	 * KeyedItemsBean.
	 */
	@MetaData(title = "Item code")
	@Column(name = "code")
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
