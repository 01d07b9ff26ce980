/*
 * Answers macro lookups from a Properties table given at construction. Lookups use Properties.get,
 * so only entries stored directly in the table are found and chained default properties are
 * ignored.
 */
package steel.util;

import java.util.Map;
import java.util.Properties;

/**
 * Property 宏变量容器。
 * 
 */
public class PropertyMacroVariableContainer implements MacroVariableContainer {
    private Properties properties;

    /**
     * Property 宏变量容器。
     */
    public PropertyMacroVariableContainer() {
    }
    
    
    /**
     * Property 宏变量容器。
     */
    public PropertyMacroVariableContainer(Properties properties) {
        this.properties = properties;
    }
    
    
    /**
     * 设置宏变量。
     */
    public void setMacroVariables(Map<String, Object> values) {
        if (values == null) {
            return;
        }
    }
    
    
    public void clear() {
    }

    
    @Override
    public void setMacroVariable(String name, Object value) {
    }

    
    @Override
    public void removeMacroVariable(String name) {
    }

    
    @Override
    public Object getMacroVariable(String name) {
        // A name with no entry yields null.
        return this.properties.get(name);
    }
}
