/*
 * Two string codes, "0" and "1", named CHANGE_SIGN and SWITCH_DR_CR.
 */
package steel.share.acct;

public class ReverseTypes {
	public final static String CHANGE_SIGN = "0";
	public final static String SWITCH_DR_CR= "1"; 
}
