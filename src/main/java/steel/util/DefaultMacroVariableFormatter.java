/*
 * Formats a macro variable by passing the pattern and value to StringFormat.toString.
 */
package steel.util;

public class DefaultMacroVariableFormatter implements MacroVariableFormatter {

    @Override
    public String format(String pattern, Object var) {
        return StringFormat.toString(pattern, var);
    }
}
