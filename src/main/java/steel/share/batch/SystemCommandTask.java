package steel.share.batch;

import java.io.IOException;
import java.sql.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Runs each configured command through Runtime.exec, in list order.
 */
public class SystemCommandTask implements BatchTask {

    private static final long serialVersionUID = 1L;

    private List<String> systemCommands;

    public int getBatchPhase() {
        return 2;
    }

    public List<String> getDependTaskNames() {
        return null;
    }

    public int getPostError() {
        return 1;
    }

    public void runBatchTask(final Date reconDate) {
        // Throws NullPointerException if systemCommands was never set.
        for (final Iterator<String> it = systemCommands.iterator(); it.hasNext();) {
            final String cmd = it.next();

            try {
                // The process is started but not waited on; its exit code and output are ignored,
                // so only failures to launch stop the loop.
                Runtime.getRuntime().exec(cmd);
            } catch (final IOException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }

    public List<String> getSystemCommands() {
        return systemCommands;
    }

    public void setSystemCommands(List<String> systemCommands) {
        this.systemCommands = systemCommands;
    }

}
