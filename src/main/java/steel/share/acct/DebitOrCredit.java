/*
 * Side codes for journal details; any non-DEBIT value counts as credit.
 */
package steel.share.acct;

public class DebitOrCredit {

	public static final String DEBIT = "D";

	public static final String CREDIT = "C";
}
