/*
 * Builds one-line log strings from maps or, by reflection, from any other object, then masks the
 * values of chosen keys in place. buildLogStr writes the text as key=value pairs separated by
 * commas. filterAllStr then replaces whole values with asterisks, and filterStr6_4 keeps only the
 * first six and last four characters. Both passes edit the same StringBuilder, full masking first,
 * and locate a value the same way: after the text key plus '=' and up to the next comma.
 */
package steel.util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.log4j.Logger;

import steel.share.decisiontable.model.BaseRouteOutput;

public class LogUtil {
    private static final Logger logger = Logger.getLogger(LogUtil.class);
    /**
     * A value ends at the first CHAR_END after its key, or at the end of the text; building and
     * masking share this separator.
     */
    private static final char CHAR_END = ',';
    private static final char CHAR_EQUAL = '=';
    private static final char CHAR_HIDE = '*';
    
    /**
     * @param object 对象
     * @return 
     */
    public static String buildLogStr(Object object) {
        return buildLogStr(object , null , null);
    }
    
    /**
     * 构建日志字符串 ,可隐藏一些字段
     * 
     * @param object 对像
     * @param filterAll  需要全部隐藏的key
     * @param filter6_4 只需要显示6位4位的key
     * @return
     */
    public static String buildLogStr(Object object , String[] filterAll , String[] filter6_4) {
        // Any failure while building or masking is logged and the object's own toString is
        // returned without masking.
        try {
            // Map对象逐项拼接，其他对象通过反射生成
            StringBuilder sb = null;
            if (object instanceof Map) {
                sb = new StringBuilder();
                Map<Object , Object> map = (Map) object;
                for (Map.Entry<Object, Object> entry : map.entrySet()) {
                    // Entries are written through their string forms, so a nested map appears as
                    // its own toString and any comma inside it also ends a value during masking.
                    sb.append(entry.getKey()).append(CHAR_EQUAL).append(entry.getValue()).append(CHAR_END);
                }
                if (sb.length() > 0) {
                    //去除尾部的逗号
                    sb.deleteCharAt(sb.length() - 1);
                }
            } else {
                // For other objects the reflected text lists fields as name=value separated by
                // commas, so field names serve as keys for masking.
                sb = new StringBuilder(ReflectionToStringBuilder.toString(object));
            }

            // The builder is never null here; the length check only skips masking for empty
            // output.
            if (sb != null && sb.length() > 0) {
                filterAllStr(filterAll, sb);
                filterStr6_4(filter6_4, sb);
            }

            return sb.toString();
        } catch (Exception e) {
            logger.error("buildLogStr error", e);
            return object.toString();
        }

    }

    /**
     * 生成指定长度的隐藏字符串
     * 
     * @param len
     * @return
     */
    public static String genHideStr(int len) {
        // A len of zero or less yields an empty string.
        StringBuilder hidStr = new StringBuilder();
        for (int j = 0; j < len; j++) {
            hidStr.append(CHAR_HIDE);
        }
        return hidStr.toString();
    }
    
    /**
     * 隐藏字符串
     * 
     * @param str
     * @param start
     * @param end
     * @return
     */
    public static String genHideStr(String str , int start , int end) {
        // Values no longer than start+end are returned unmasked; with 6 and 4, the 16-character
        // "1234567890123456" becomes "123456******3456", while a 10-character value is left as is.
        if(str.length() <= start + end) {
            return str;
        }
        StringBuilder hidStr = new StringBuilder(str);
        hidStr.replace(start, hidStr.length() - end, genHideStr(hidStr.length() - start - end));
        return hidStr.toString();
    }

    /**
     * 只显示前6位和后4位的隐藏
     * 
     * @param filter6_4
     * @param sb
     */
    private static void filterStr6_4(String[] filter6_4 , StringBuilder sb) {
        if (filter6_4 != null) {
            for (String filter : filter6_4) {

                
                int beginIndex = -1;
                int endIndex = -1;
                
                while (true) {
                    // A starting index of -1 is searched from 0; the key plus '=' is matched
                    // wherever that text occurs in the builder.
                    beginIndex = sb.indexOf(filter + CHAR_EQUAL, beginIndex);
                    if (beginIndex != -1) {
                        beginIndex = beginIndex + filter.length() + 1;
                        endIndex = -1;
                        // Scans forward for the next comma; if none is found the value runs to the
                        // end of the text.
                        for (int i = 0; i < sb.length() - beginIndex; i++) {
                            char eachChar = sb.charAt(beginIndex + i);
                            if (eachChar == CHAR_END) {
                                endIndex = beginIndex + i;
                                break;
                            }
                        }

                        if (endIndex == -1) {
                            endIndex = sb.length();
                        }

                        String hidStr = genHideStr(sb.substring(beginIndex, endIndex), 6, 4);
                        // The masked value has the original length, so endIndex still points at
                        // the separator after the replacement.
                        sb.replace(beginIndex, endIndex, hidStr);

                        // Continuing one past the separator finds later occurrences of the same
                        // key; the loop ends when none remain or the position reaches the end.
                        beginIndex = endIndex + 1; 
                    }

                    if ( beginIndex == -1 || beginIndex >= sb.length()) {
                        break;
                    }
                }

            }
        }
    }

    /**
     * 对指定key的值全部隐藏
     * 
     * @param filterAll
     * @param sb
     */
    private static void filterAllStr(String[] filterAll , StringBuilder sb) {
        if (filterAll != null) {
            for (String filter : filterAll) {
                int beginIndex = -1;
                int endIndex = -1;

                while (true) {
                    // Same search as in filterStr6_4, starting at 0 for the first pass.
                    beginIndex = sb.indexOf(filter + CHAR_EQUAL, beginIndex);

                    if (beginIndex != -1) {
                        beginIndex = beginIndex + filter.length() + 1;
                        endIndex = -1;
                        for (int i = 0; i < sb.length() - beginIndex; i++) {
                            char eachChar = sb.charAt(beginIndex + i);

                            if (eachChar == CHAR_END) {
                                endIndex = beginIndex + i;
                                break;
                            }
                        }

                        if (endIndex == -1) {
                            endIndex = sb.length();
                        }

                        // Every character of the value becomes an asterisk, so the text length and
                        // endIndex stay unchanged.
                        String hidStr = genHideStr(endIndex - beginIndex);
                        sb.replace(beginIndex, endIndex, hidStr);
                        
                        beginIndex = endIndex + 1; 
                    }

                    if (beginIndex == -1 || beginIndex >= sb.length()) {
                        break;
                    }
                }
            }
        }

    }

    /**
     * Demonstration run printing each input with and without masking; filter keys absent from an
     * input leave it unchanged.
     */
    public static void main(String[] args) {
        Map<String , Object> parent = new HashMap<String , Object>();
        parent.put("p1", "p1");
        parent.put("cardNo", "1234567890123456");
        parent.put("phone", "1234567890123456");

        Map<String , Object> child = new HashMap<String , Object>();
        child.put("c1", new Date());
        parent.put("p2", child);

        String[] filterAll = new String[] { "phone" };
        String[] filter6_4 = new String[] { "cardNo" , "version" , "baseLineNo" };

        System.out.println(buildLogStr(parent));
        System.out.println(buildLogStr(parent,filterAll,filter6_4));
        System.out.println(buildLogStr(child));
        System.out.println(buildLogStr(child,filterAll,filter6_4));
        
        BaseRouteOutput out = new BaseRouteOutput();
        out.setBaseLineNo(1234567890);
        System.out.println(buildLogStr(out));
        System.out.println(buildLogStr(out,filterAll,filter6_4));
    }
}
