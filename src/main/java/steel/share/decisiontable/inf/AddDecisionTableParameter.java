/*
 * Holds the values for adding a decision table: rule name, uploaded temporary file, share path,
 * oper and memo. They are set once by the constructor, and the class has no setters.
 */
package steel.share.decisiontable.inf;

import java.io.File;

public class AddDecisionTableParameter {
	private String ruleName;
	private File tempFile;
	private String vfPath;
	private String oper;
	private String memo;

	public AddDecisionTableParameter(String ruleName, File tempFile, String vfPath, String oper, String memo) {
		this.ruleName = ruleName;
		this.tempFile = tempFile;
		this.vfPath = vfPath;
		this.oper = oper;
		this.memo = memo;
	}

	public String getRuleName() {
		return ruleName;
	}

	public File getTempFile() {
		return tempFile;
	}

	public String getVfPath() {
		return vfPath;
	}

	public String getOper() {
		return oper;
	}

	public String getMemo() {
		return memo;
	}

}
