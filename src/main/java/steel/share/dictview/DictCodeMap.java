package steel.share.dictview;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * One code of a dictionary with its name; the quick code is a short form for typing.
 */
@Embeddable
public class DictCodeMap implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;

	private String name;

	private String quickCode;

	/**
	 * Annotations on the getters select property access, so the provider reads and writes these
	 * values through the getters and setters.
	 */
	@Column(name = "code")
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "quick_code")
	public String getQuickCode() {
		return quickCode;
	}

	public void setQuickCode(String quickCode) {
		this.quickCode = quickCode;
	}
}
