/*
 * String codes for identity document types, compared as strings. The codes jump from "7" to "9"
 * and then to "12", so the values are not contiguous.
 */
package steel.share.constants;

public class IdTypes {

  public static final String ID = "0";
  public static final String PASSPORT = "1";
  public static final String ARMY_ID = "2";
  public static final String SOLDIER_ID = "3";
  public static final String HMT_PASS_ID = "4";
  public static final String TEMP_ID = "5";
  public static final String HOUSEHOLD_REGISTER_ID = "6";
  public static final String OTHER = "7";
  public static final String POLICEMAN_ID = "9";
  public static final String FOREIGNER_RESIDENCE_PERMIT = "12";
}
