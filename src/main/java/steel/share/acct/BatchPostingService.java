/*
 * Runs one batch posting pass.
 */
package steel.share.acct;

public interface BatchPostingService {
    void posting();
}
