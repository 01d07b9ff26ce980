/*
 * Hibernate entity for table t_dict_scope. It ties a Dict, joined through class_code, to a scope
 * id and the set of codes allowed under that scope. The mapping annotations sit on the getters, so
 * Hibernate reads and writes through these accessors. Rows are cached with non-strict read-write,
 * and ids come from the sequence id_dict_scope.
 */
package steel.share.dictview;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.CollectionOfElements;
import org.hibernate.annotations.Proxy;
import org.hibernate.annotations.Sort;
import org.hibernate.annotations.SortType;

@Entity
@Table(name = "t_dict_scope")
@Proxy(lazy = false)
@SequenceGenerator(name = "id_dict_scope", sequenceName = "id_dict_scope")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class DictScope implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long idDictScope;

	private Dict dict;

	private String scopeId;

	/**
	 * Codes allowed in this scope, held as a set, so a code appears at most once.
	 */
	private Set<String> codes;

	/**
	 * Stored one code per row in t_dict_scope_code, keyed by id_dict_scope. The codes are loaded
	 * eagerly together with the scope and kept in natural string order.
	 */
	@CollectionOfElements(fetch = FetchType.EAGER)
	@JoinTable(name="t_dict_scope_code", joinColumns = @JoinColumn(name="id_dict_scope"))
	@Sort(type = SortType.NATURAL)
	@Column(name = "code")
	@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
	public Set<String> getCodes() {
		return codes;
	}

	public void setCodes(Set<String> codes) {
		this.codes = codes;
	}
	
	/**
	 * Several scopes can point at one Dict through its class_code column.
	 */
	@ManyToOne
    @JoinColumn(name = "class_code")
	public Dict getDict() {
		return dict;
	}

	public void setDict(Dict dict) {
		this.dict = dict;
	}

	/**
	 * Left null until the sequence assigns a value on save.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_dict_scope")
	@Column(name = "id_dict_scope")
	public Long getIdDictScope() {
		return idDictScope;
	}

	public void setIdDictScope(Long idDictScope) {
		this.idDictScope = idDictScope;
	}

	@Column(name = "scope_id")
	public String getScopeId() {
		return scopeId;
	}

	public void setScopeId(String scopeId) {
		this.scopeId = scopeId;
	}
}
