package steel.share.dictview;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.CollectionOfElements;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Proxy;

/**
 * A dictionary: the codes of one class code with their names, and the scopes that name subsets of
 * the codes.
 */
@Entity
@Table(name = "t_dict")
@Proxy(lazy = false)
public class Dict implements Serializable {
	private static final long serialVersionUID = 1L;

	private String classCode;

	private String name;

	/** scopes by scope id */
	private Map<String, DictScope> scopes;

	private List<DictCodeMap> codeMaps;

	/** code to name, built by optimize */
	private Map<String, String> names;

	@Id
	@Column(name = "class_code")
	public String getClassCode() {
		return classCode;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	@Column(name = "name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * DictScope owns the link through its dict property, so a scope without setDict(this) is saved
	 * without its dictionary. This is why optimize(true) runs before a save.
	 */
	@OneToMany(mappedBy = "dict", fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	@MapKey(name = "scopeId")
	@Fetch(FetchMode.SELECT)
	public Map<String, DictScope> getScopes() {
		return scopes;
	}

	public void setScopes(Map<String, DictScope> scopes) {
		this.scopes = scopes;
	}

	/**
	 * No order column, so the list comes back in whatever order the database returns.
	 */
	@CollectionOfElements(fetch = FetchType.EAGER)
	@JoinTable(name = "t_dict_code_map", joinColumns = @JoinColumn(name = "class_code"))
	@Fetch(FetchMode.SELECT)
	public List<DictCodeMap> getCodeMaps() {
		return codeMaps;
	}

	public void setCodeMaps(List<DictCodeMap> codeMaps) {
		this.codeMaps = codeMaps;
	}

	/**
	 * Builds the code-to-name lookup from the code maps. Before a save (forPersist true) each
	 * scope is also pointed back at this dictionary, whose key it is stored under.
	 */
	public void optimize(boolean forPersist) {
		// Built in a local map and assigned once, so getNameByCode never sees a half-filled map.
		// With duplicate codes, the last entry wins. Null codeMaps gives an empty map.
		Map<String, String> m = new HashMap<String, String>();
		if (codeMaps != null) {
			for (DictCodeMap dcm : codeMaps) {
				m.put(dcm.getCode(), dcm.getName());
			}
		}
		// names has no getter, and the mapping reads getters, so this map is never persisted.
		names = m;
		if (forPersist && scopes != null) {
			for (DictScope ds : scopes.values()) {
				ds.setDict(this);
			}
		}
	}

	/**
	 * The name of a code, or null when the dictionary has no such code.
	 */
	public String getNameByCode(String code) {
		// Built on first lookup. Code maps changed later are not seen until optimize runs again.
		if (names == null) {
			optimize(false);
		}
		return names.get(code);
	}
}
