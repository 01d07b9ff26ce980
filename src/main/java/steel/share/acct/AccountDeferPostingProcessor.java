/*
 * Posts one deferred account log entry to its account.
 */
package steel.share.acct;

public interface AccountDeferPostingProcessor {
	void posting(AccountDeferLog adlog);
}
