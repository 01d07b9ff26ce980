package steel.util;

/**
 * 宏变量的类型字符串格式化。
 * 
 */
public interface MacroVariableFormatter {
    /**
     * 转换为可显示的字符串。
     * 
     */
    String format(String name, Object value);
}
