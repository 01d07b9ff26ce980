/*
 * Receives each journal detail, its journal and its position in sorted order.
 */
package steel.share.acct;

public interface SortedJournalDetailCallback {
	public void process(Journal journal, int serialNum, JournalDetail detail);
}
