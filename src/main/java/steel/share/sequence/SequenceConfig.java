/*
 * Settings for one sequence type: the start value handed to the DAO, and whether the
 * autonomous-transaction database functions are used.
 */
package steel.share.sequence;

public class SequenceConfig {
	private long startValue;
	
	private boolean autoTransaction;
	
	public boolean isAutoTransaction() {
		return autoTransaction;
	}
	
	public void setAutoTransaction(boolean autoTransaction) {
		this.autoTransaction = autoTransaction;
	}

	public long getStartValue() {
		return startValue;
	}

	public void setStartValue(long startValue) {
		this.startValue = startValue;
	}
	
}
