package steel.share.batch;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Runs each configured command, in list order, one after the other.
 */
public class SystemCommandTask implements BatchTask {

    private static final long serialVersionUID = 1L;

    private List<String> systemCommands;

    public int getBatchPhase() {
        return BATCH_PHASE_POST_CUT_OFF;
    }

    public List<String> getDependTaskNames() {
        return null;
    }

    public int getPostError() {
        return POST_ERROR_CONT;
    }

    public void runBatchTask(final Date reconDate) {
        // Throws NullPointerException if systemCommands was never set.
        for (final Iterator<String> it = systemCommands.iterator(); it.hasNext();) {
            final String cmd = it.next();

            try {
                // The command line is split on white space into an argument list, as Runtime.exec
                // did. Each process runs to its end before the next starts: its input is closed,
                // its output, errors joined in, is read to the end and closed, and an exit value
                // other than 0 fails the task.
                final Process process = new ProcessBuilder(cmd.trim().split("\\s+")).redirectErrorStream(true).start();
                process.getOutputStream().close();
                final InputStream in = process.getInputStream();
                try {
                    IOUtils.consume(in);
                } finally {
                    in.close();
                }
                if (process.waitFor() != 0) {
                    throw new RuntimeException("Command [" + cmd + "] exit value=[" + process.exitValue() + "].");
                }
            } catch (final IOException e) {
                throw new RuntimeException(e.getMessage(), e);
            } catch (final InterruptedException e) {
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
