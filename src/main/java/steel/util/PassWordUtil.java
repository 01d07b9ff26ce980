/*
 * Accepts a password only if it has at least eight characters and at least one digit, one letter
 * and one other character, counted by ASCII code.
 */
package steel.util;

public class PassWordUtil {

    /**
     * 校验密码，返回True，或False。
     * 8位以上，且由数字，大小写字母，特殊符号组成
     * 
     * @param pswd
     * @return
     */
    public static Boolean validate(String pswd) {
        if (pswd == null) {
            return false;
        }

        if (pswd.length() < 8) {
            return false;
        }
        
        int specialCount = 0; // 特殊符号
        int letterCount = 0; // 大小写字母
        int digitCount = 0; // 数字
        for (int i = 0; i < pswd.length(); i++) {
            char c = pswd.charAt(i);
            
            int ci = c;
            // Codes 48-57, 65-90 and 97-122 are ASCII digits, upper-case letters and lower-case
            // letters; spaces and non-ASCII letters count as special, so "Abcdef1!" passes and
            // "Abcdefg1" fails.
            if(ci>=48 && ci <= 57) {    //数字
                digitCount ++;
            } else if(ci>=65 && ci <= 90) { //大写字母
                letterCount ++;
            } else if(ci>=97 && ci <= 122) { //小写字母
                letterCount ++;
            } else {
                specialCount ++;
            }
        }
        
        if(specialCount == 0 || letterCount == 0 || digitCount == 0) {
            return false;
        }

        return true;
    }
    
}
