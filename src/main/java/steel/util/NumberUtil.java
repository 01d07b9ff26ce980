package steel.util;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Static helpers that replace null boxed numbers with zero or a caller-given default; the private
 * constructor stops instantiation.
 */
public class NumberUtil {
    /**
     * 为null时返回0
     * 
     * @param number
     * @return
     */
    public static Byte defaultNumber(Byte number) {
        return defaultNumber(number, (byte) 0);
    }

    /**
     * 为null时返回0
     * 
     * @param number
     * @return
     */
    public static Short defaultNumber(Short number) {
        return defaultNumber(number, (short) 0);
    }

    /**
     * 为null时返回0
     * 
     * @param number
     * @return
     */
    public static Integer defaultNumber(Integer number) {
        return defaultNumber(number, 0);
    }

    
    /**
     * 为null时返回0
     * 
     * @param number
     * @return
     */
    public static Long defaultNumber(Long number) {
        return defaultNumber(number, 0L);
    }

    
    /**
     * 为null时返回0
     * 
     * @param number
     * @return
     */
    public static Float defaultNumber(Float number) {
        return defaultNumber(number, 0f);
    }

    
    /**
     * 为null时返回0
     * 
     * @param number
     * @return
     */
    public static Double defaultNumber(Double number) {
        return defaultNumber(number, 0d);
    }
    
    
    /**
     * 为null时返回0
     * 
     * @param number
     * @return
     */
    public static BigDecimal defaultNumber(BigDecimal number) {
        return defaultNumber(number, BigDecimal.ZERO);
    }
 
    /**
     * 为null时返回0
     * 
     * @param number
     * @return
     */
    public static BigInteger defaultNumber(BigInteger number) {
        return defaultNumber(number, BigInteger.ZERO);
    }
    
    /**
     * 为null时返回默认值
     * 
     * @param number
     * @param defNumber
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T extends Number> T defaultNumber(T number , T defNumber) {
        // Returns the number itself when it is not null, and the default only when it is; the
        // default may also be null.
        return number != null ? number : defNumber;
    }
    
    private NumberUtil() {
        super();
    }
    
}
