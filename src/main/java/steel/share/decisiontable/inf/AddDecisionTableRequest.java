/*
 * Serializable request bean with the same fields as AddDecisionTableParameter except the temporary
 * file, filled through setters.
 */
package steel.share.decisiontable.inf;

import java.io.Serializable;

public class AddDecisionTableRequest implements Serializable {
	/**
	 * A fixed serialVersionUID lets the serialized form stay compatible when the class is
	 * recompiled.
	 */
	private static final long serialVersionUID = 7408060665388331204L;

	private String ruleName;
	private String vfPath;
	private String oper;
	private String memo;

	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public String getVfPath() {
		return vfPath;
	}

	public void setVfPath(String vfPath) {
		this.vfPath = vfPath;
	}

	public String getOper() {
		return oper;
	}

	public void setOper(String oper) {
		this.oper = oper;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

}
