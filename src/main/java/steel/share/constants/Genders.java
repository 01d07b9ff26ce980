/*
 * String codes for gender: female is "0" and male is "1".
 */
package steel.share.constants;

public class Genders {
  public static final String SEXUAL_FEMALE = "0";
  public static final String SEXUAL_MALE = "1";
}
