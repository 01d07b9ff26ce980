/*
 * Answers macro lookups from a bean by evaluating each variable name as a JXPath expression
 * against it, using one context built in the constructor.
 */
package steel.util;

import org.apache.commons.jxpath.JXPathContext;

/**
 * Jxpath 文档树宏变量容器。
 * 
 */
public class JxpathMacroVariableContainer implements MacroVariableContainer {
    private JXPathContext jxpathContext = null;

    
    /**
     * @param bean 宏变量容器数据供应者。
     */
    public JxpathMacroVariableContainer(Object bean) {
        this.jxpathContext = JXPathContext.newContext(bean);
        // Lenient mode makes getValue return null for a path that does not resolve instead of
        // throwing.
        this.jxpathContext.setLenient(true);
    }


    @Override
    public void setMacroVariable(String name, Object value) {
    }

    
    @Override
    public void removeMacroVariable(String name) {
    }

    
    @Override
    public Object getMacroVariable(String name) {
        return this.jxpathContext.getValue(name);
    }
}
