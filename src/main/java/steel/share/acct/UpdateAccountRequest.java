/*
 * Carries an account number and a new description together in one serializable request.
 */
package steel.share.acct;

import java.io.Serializable;

/**
 * Request to change an account's description.
 */
public class UpdateAccountRequest implements Serializable {

	/**
	 * Kept fixed so a request still deserializes when the sender and receiver are built
	 * separately.
	 */
	private static final long serialVersionUID = 1L;

	private String accountNo;
	private String description;

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
