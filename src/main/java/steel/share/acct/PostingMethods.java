/*
 * Posting method codes; only REAL_TIME journals are posted immediately.
 */
package steel.share.acct;

public class PostingMethods {

	public static final String REAL_TIME = "0";

	public static final String BATCH = "1";

}
