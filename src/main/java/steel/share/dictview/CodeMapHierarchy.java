package steel.share.dictview;

/**
 * A code and its name under the scope that contains it, e.g. a city under its province.
 */
public class CodeMapHierarchy {
	private String code;

	private String name;

	/**
	 * The code of the containing scope, such as the province holding a city. Unlike Dict, this
	 * class is not Serializable.
	 */
	private String scopeId;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScopeId() {
		return scopeId;
	}

	public void setScopeId(String scopeId) {
		this.scopeId = scopeId;
	}
}
