package steel.util;

/**
 * 标签匹配器。
 */
public interface Matcher <T>{
    /**
     * 是否匹配标签。
     */
    boolean matches(T object);
}
