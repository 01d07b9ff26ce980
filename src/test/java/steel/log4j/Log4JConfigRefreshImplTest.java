/*
 * Tests that reload log4j from configuration text or from a file path, read the running
 * configuration back, and expand system properties in an appender's file name. All log files go to
 * one temporary directory. Its path is published as the steel.test.logdir system property, which
 * the configurations reference as ${steel.test.logdir}. The directory is created once before the
 * tests and emptied after them.
 */
package steel.log4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.Level;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.util.FileCopyUtils;

public class Log4JConfigRefreshImplTest {

    private static File dir;

    @BeforeClass
    public static void setUp() throws Exception {
        // createTempFile reserves a unique name; deleting that file and making a directory under
        // the same name gives each run its own log directory.
        dir = File.createTempFile("steel-log4j", "");
        dir.delete();
        dir.mkdirs();
        System.setProperty("steel.test.logdir", dir.getAbsolutePath());
    }

    @AfterClass
    public static void tearDown() {
        // Put log4j back on its default configuration before deleting, so the tests' file
        // appenders no longer point into the directory.
        new Log4JConfigRefreshImpl().refreshIntervalImmediately();
        for (File f : dir.listFiles()) {
            f.delete();
        }
        dir.delete();
    }

    @Test
    public void reloadsFromTextAndReadsTheRunningConfigurationBack() throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE log4j:configuration SYSTEM \"log4j.dtd\">\n"
                + "<log4j:configuration xmlns:log4j=\"http://jakarta.apache.org/log4j/\">\n"
                + "  <appender name=\"file\" class=\"steel.log4j.TemplateRollingFileAppender\">\n"
                + "    <param name=\"File\" value=\"${steel.test.logdir}/reload.log\"/>\n"
                + "    <layout class=\"org.apache.log4j.PatternLayout\"><param name=\"ConversionPattern\" value=\"%p %m%n\"/></layout>\n"
                + "  </appender>\n"
                + "  <logger name=\"steel.test.reload\"><level value=\"info\"/></logger>\n"
                + "  <root><priority value=\"error\"/><appender-ref ref=\"file\"/></root>\n"
                + "</log4j:configuration>\n";
        Log4JConfigRefreshImpl refresh = new Log4JConfigRefreshImpl();
        // The flag is true for this XML text; the next test passes false with properties text.
        assertTrue(refresh.refreshIntervalImmediately(true, xml));
        assertEquals(xml, refresh.getRunningConfing());

        // The reload logger is at info, so this event is written through the root's appender.
        // steel.test.other only inherits the root's error level, so its info event is dropped.
        Logger.getLogger("steel.test.reload").info("reloaded");
        Logger.getLogger("steel.test.other").info("not logged");
        String log = new String(FileCopyUtils.copyToByteArray(new File(dir, "reload.log")));
        // The pattern %p %m%n gives "INFO reloaded" plus a line separator; removing carriage
        // returns lets the check pass where the separator is CRLF.
        assertEquals("INFO reloaded\n", log.replace("\r", ""));

        // back to the default location, classpath:log4j.xml
        String temp = refresh.getLocationRunning();
        refresh.refreshIntervalImmediately();
        new File(temp).delete();
        assertTrue(refresh.getRunningConfing().contains("ConsoleAppender"));
    }

    @Test
    public void textReloadDeletesOnlyItsOwnTempFile() throws Exception {
        String props = "log4j.rootLogger=error\n";
        File own = new File(dir, "app.properties");
        // This file belongs to the caller, so the text reload below must leave it in place.
        FileCopyUtils.copy(props.getBytes(), own);
        Log4JConfigRefreshImpl refresh = new Log4JConfigRefreshImpl();
        refresh.refreshIntervalImmediatelyByFilePath(own.getAbsolutePath());
        assertTrue(refresh.refreshIntervalImmediately(false, props));
        assertTrue(own.exists());
        String temp = refresh.getLocationRunning();
        // A second text reload replaces the temporary file written by the first one, and that file
        // must then be gone.
        refresh.refreshIntervalImmediately(false, props);
        assertFalse(new File(temp).exists());
        new File(refresh.getLocationRunning()).delete();
    }

    @Test
    public void appenderFileNameTakesSystemProperties() throws Exception {
        // ${user.name} is resolved from the system properties, so the file is named after the
        // current user.
        TemplateRollingFileAppender appender = new TemplateRollingFileAppender(new PatternLayout("%m%n"),
                "${steel.test.logdir}/${user.name}.log");
        Logger logger = Logger.getLogger("steel.test.appender");
        appender.append(new LoggingEvent(Logger.class.getName(), logger, Level.WARN, "direct", null));
        // Closing flushes and releases the file before it is read back.
        appender.close();
        File file = new File(dir, System.getProperty("user.name") + ".log");
        assertEquals("direct\n", new String(FileCopyUtils.copyToByteArray(file)).replace("\r", ""));
    }
}
