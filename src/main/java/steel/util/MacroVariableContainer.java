package steel.util;

/**
 * 宏定义标签符号的变量容器。
 * 
 */
public interface MacroVariableContainer {
    /**
     * 设置宏变量。
     */
    void setMacroVariable(String name, Object value);
    
    
    /**
     * 移除宏变量。
     */
    void removeMacroVariable(String name);

    
    /**
     * 获取宏变量。
     */
    Object getMacroVariable(String name);
}
