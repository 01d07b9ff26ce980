/*
 * Maps one row of t_province together with its cities, loaded eagerly from t_city rows joined on
 * province_code. Each city row becomes one map entry keyed by city_code with the name column as
 * value, so a province holds at most one city per city code. Proxying is off, so a load returns
 * the real object.
 */
package steel.share.regioncode;

import java.io.Serializable;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.Table;

import org.hibernate.annotations.CollectionOfElements;
import org.hibernate.annotations.MapKey;
import org.hibernate.annotations.Proxy;

/**
 * 实体：省份及其城市（城市代码：城市名称）。
 */
@Entity
@Proxy(lazy = false)
@Table(name = "t_province")
public class Province implements Serializable {
	private static final long serialVersionUID = 1L;

	private String provinceCode;

	private String name;

	private Map<String, String> citys;

	@Id
	@Column(name = "province_code")
	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	@Column(name = "name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Every load of a province also reads all of its city rows.
	 */
	@CollectionOfElements(fetch = FetchType.EAGER)
	@JoinTable(name = "t_city", joinColumns = @JoinColumn(name = "province_code"))
	@MapKey(columns = @Column(name = "city_code"))
	@Column(name = "name")
	public Map<String, String> getCitys() {
		return citys;
	}

	public void setCitys(Map<String, String> citys) {
		this.citys = citys;
	}
}
