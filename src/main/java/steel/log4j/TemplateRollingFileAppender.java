/*
 * Log4j rolling file appender whose file name may contain ${name} placeholders. Each placeholder
 * is replaced with the matching JVM system property before the name reaches the parent appender.
 * The placeholders are resolved in both the constructors and setFile, which covers programmatic
 * setup and configuration files.
 */
package steel.log4j;

import java.io.IOException;

import org.apache.log4j.Layout;
import org.apache.log4j.RollingFileAppender;

import steel.util.MacroVariableInterpreter;
import steel.util.PropertyMacroVariableContainer;

public class TemplateRollingFileAppender extends RollingFileAppender {

    public TemplateRollingFileAppender() {
        super();
    }

    public TemplateRollingFileAppender(Layout layout, String filename) throws IOException {
        super(layout, convertFile(filename));
    }

    public TemplateRollingFileAppender(Layout layout, String filename, boolean append) throws IOException {
        super(layout, convertFile(filename), append);

    }

    /**
     * A new container over the current system properties is built on each call, so the expansion
     * reflects their values at that moment. For example, "${user.home}/logs/app.log" becomes the
     * user's home path followed by /logs/app.log.
     */
    private static String convertFile(String file) {
        PropertyMacroVariableContainer pmvc = new PropertyMacroVariableContainer(System.getProperties());
        return MacroVariableInterpreter.interpret(file, "${", "}", pmvc);
    }

    /**
     * Configurators set the file through this setter, so names from config files are expanded too.
     */
    public void setFile(String file) {
        super.setFile(convertFile(file));
    }
}
