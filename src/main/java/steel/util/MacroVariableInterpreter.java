package steel.util;

/**
 * Replaces macro variables such as ${name} in a template with values from a container.
 */
public class MacroVariableInterpreter {
    /**
     * Replaces each open + name + close with String.valueOf(c.getMacroVariable(name)). The
     * container is asked once per occurrence, from left to right, so it may count or collect
     * them (e.g. JDBC parameters). An unclosed macro is left as it is.
     */
    public static String interpret(String template, String open, String close, MacroVariableContainer c) {
        if (template == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        while (true) {
            int start = template.indexOf(open, pos);
            if (start < 0) {
                break;
            }
            // The search for close starts after open, so open and close may be the same text, e.g.
            // "#".
            int end = template.indexOf(close, start + open.length());
            if (end < 0) {
                // The rest of the text, this open included, is copied unchanged by the final
                // append.
                break;
            }
            sb.append(template, pos, start);
            // A null value becomes the text "null".
            sb.append(String.valueOf(c.getMacroVariable(template.substring(start + open.length(), end))));
            pos = end + close.length();
        }
        sb.append(template, pos, template.length());
        return sb.toString();
    }
}
