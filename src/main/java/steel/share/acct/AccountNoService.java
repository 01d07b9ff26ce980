/*
 * Generates new account numbers.
 */
package steel.share.acct;

public interface AccountNoService {
    public String genAccountNo();
}
