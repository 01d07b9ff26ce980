/*
 * Serializable holder for the values used to open an account: ledger and parent ledger ids,
 * currency, description, whether it is a last ledger or a G/L account, deferred keeping (false
 * unless set), and period types as a single String. It only holds these values, and no checks are
 * made here.
 */
package steel.share.acct;

import java.io.Serializable;

public class OpenAccountRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ledgerId;
	private String parentLedgerId;
	private String cur;
	private String description;
	private boolean lastLedger;
	/**
	 * A single String; no format or content check is made on it here.
	 */
	private String periodTypes;
	
	//Open G/L account
	private boolean glAccount;

	//Defer keeping
	private boolean deferKeeping = false;

	public String getLedgerId() {
		return ledgerId;
	}

	public void setLedgerId(String ledgerId) {
		this.ledgerId = ledgerId;
	}

	public String getParentLedgerId() {
		return parentLedgerId;
	}

	public void setParentLedgerId(String parentLedgerId) {
		this.parentLedgerId = parentLedgerId;
	}

	public String getCur() {
		return cur;
	}

	public void setCur(String cur) {
		this.cur = cur;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isLastLedger() {
		return lastLedger;
	}

	public void setLastLedger(boolean lastLedger) {
		this.lastLedger = lastLedger;
	}

	public boolean isGlAccount() {
		return glAccount;
	}

	public void setGlAccount(boolean glAccount) {
		this.glAccount = glAccount;
	}

	public boolean isDeferKeeping() {
		return deferKeeping;
	}

	public void setDeferKeeping(boolean deferKeeping) {
		this.deferKeeping = deferKeeping;
	}

	public String getPeriodTypes() {
		return periodTypes;
	}

	public void setPeriodTypes(String periodTypes) {
		this.periodTypes = periodTypes;
	}

}
