/*
 * Plain unit tests of the exception and logging basics: AppBizException and AppRTException fill
 * numbered placeholders from their arguments, keep code, args and cause, and let setTextMessage
 * replace the text that getMessage returns. Logging an exception without a stack trace must not
 * fail.
 */
package steel.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;

import org.junit.Test;

public class FoundationTest {

    @Test
    public void bizExceptionFillsPlaceholdersAndTakesResolvedText() {
        AppBizException e = new AppBizException("R.STEEL.ACCT.0005", "Not found the acct, acctNo=[{0}], ledger=[{1}].",
                "6222001", "GL01");
        assertEquals("R.STEEL.ACCT.0005", e.getCode());
        // {0} and {1} are replaced by the two arguments in order.
        assertEquals("Not found the acct, acctNo=[6222001], ledger=[GL01].", e.getMessage());
        assertArrayEquals(new Object[] { "6222001", "GL01" }, e.getArgs());
        e.setTextMessage("账户不存在: 6222001");
        assertEquals("账户不存在: 6222001", e.getMessage());
    }

    @Test
    public void errorLogsAnExceptionWithoutStackTrace() {
        // An empty stack trace, like the JVM may give frequently thrown built-in exceptions; the
        // test passes when logging it throws nothing.
        NullPointerException fast = new NullPointerException();
        fast.setStackTrace(new StackTraceElement[0]);
        SteelLogger.error("fast-thrown", fast);
    }

    @Test
    public void runtimeExceptionKeepsPlainTextAndCause() {
        // With no args the text stays as given, braces included.
        AppRTException plain = new AppRTException("R.STEEL.SYS.0002", "bad value {x}");
        assertEquals("bad value {x}", plain.getMessage());

        IOException cause = new IOException("disk");
        AppRTException wrapped = new AppRTException("R.STEEL.SYS.0001", "Invalid file path, path=/x", cause);
        assertSame(cause, wrapped.getCause());
        assertEquals("Invalid file path, path=/x", wrapped.getMessage());

        AppRTException withArgs = new AppRTException("R.STEEL.SYS.0003", "period {0} of {1}", "M", "2020");
        assertEquals("period M of 2020", withArgs.getMessage());
        // After setTextMessage the earlier formatted text is no longer returned.
        withArgs.setTextMessage("期间错误");
        assertEquals("期间错误", withArgs.getMessage());
    }
}
