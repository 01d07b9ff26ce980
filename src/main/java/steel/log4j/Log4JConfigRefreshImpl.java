/*
 * Reconfigures log4j at runtime and remembers which configuration is active. A reload from a path
 * passes it to Spring's Log4jConfigurer and records it as running only if that succeeds. A reload
 * from text writes it to a new temp file, deletes the previous temp file first, and then reloads
 * from that path. getRunningConfing reads back whatever location is recorded as running. Failures
 * are logged, echoed to the console and rethrown as AppRTException. The running and temp locations
 * are plain instance fields, shared by all calls on the same instance.
 */
package steel.log4j;

import java.io.File;
import java.net.URL;

import org.apache.log4j.Logger;
import org.springframework.util.FileCopyUtils;
import org.springframework.util.Log4jConfigurer;
import org.springframework.util.ResourceUtils;

import steel.base.AppRTException;
import steel.spring.mdp.annotation.MdpService;
import steel.util.StringUtil;

/**
 * 提供后台管理使用的对Log4j配置文件的监控处理
 */
@MdpService(serviceInterfaceClass=Log4JConfigRefresh.class)
public class Log4JConfigRefreshImpl implements Log4JConfigRefresh {

    private static final Logger LOG = Logger.getLogger(Log4JConfigRefreshImpl.class);
    
    /**
     * Falls back to classpath:log4j.xml when the log4j.configuration system property is missing or
     * blank.
     */
    private String location = StringUtil.defaultStringIfBlank(
        System.getProperty("log4j.configuration"), "classpath:log4j.xml");
    private String locationRunning = location;
    /**
     * Path of the temp file from the last text-based reload; null until the first one, so the
     * first delete does nothing.
     */
    private String locationTemp;
    private boolean refreshDaemon = false;

    @Override
    public void refreshIntervalImmediately() {
        info("RefreshIntervalImmediately begin, location=" + location);
        try {
            // Accepts classpath: locations and file paths; the running location is updated only
            // after the reload succeeds.
            Log4jConfigurer.initLogging(location);
            setLocationRunning(location);
        } catch (Exception ex) {
            error("RefreshIntervalImmediately error, location=" + location, ex);
            throw new AppRTException(     "R.STEEL.SYS.0001",
                String.format(            "RefreshIntervalImmediately error, " +
                                            "location=%s, errMsg=%s",
                location, ex.getMessage() ) );
        }
        info("RefreshIntervalImmediately end");
    }
    
    @Override
    public void refreshIntervalImmediatelyByFilePath(String log4jFilePath) {
        info("RefreshIntervalImmediatelyByFilePath begin, log4jFilePath=" + log4jFilePath);
        try {
            Log4jConfigurer.initLogging(log4jFilePath);
            setLocationRunning(log4jFilePath);
        } catch (Exception ex) {
            error("RefreshIntervalImmediatelyByFilePath error, log4jFilePath=" +
                    log4jFilePath, ex);
            throw new AppRTException("R.STEEL.SYS.0001",
                    String.format("RefreshIntervalImmediatelyByFilePath error, " +
                            "log4jFilePath=%s, errMsg=%s",
                    log4jFilePath, ex.getMessage()));
        }
        info("RefreshIntervalImmediatelyByFilePath end");
    }
    

    @Override
    public Boolean refreshIntervalImmediately(boolean isXmlConfig,
            String log4jConfigInfo) {
        info(String.format("RefreshIntervalImmediately begin, isXmlConfig=%s, log4jConfigInfo=%s", 
                isXmlConfig, log4jConfigInfo));

        //临时文件
        String   prefix     = "log4j_";
        // The suffix decides the parser, since Log4jConfigurer treats a ".xml" location as XML and
        // anything else as properties format.
        String   suffix     = isXmlConfig ? ".xml" : ".properties";
        File     log4jConfigTemp  = null;
        try {
            //删除上一个运行时创建的log4j文件
            deleteTempFile(locationTemp);
            //创建log4j文件由于没有读写权限抛出的IO异常，这里没有处理，而是抛出到调用层
            log4jConfigTemp = File.createTempFile(prefix, suffix);
            // The text is encoded with the platform default charset.
            FileCopyUtils.copy(log4jConfigInfo.getBytes(), log4jConfigTemp);
            if (log4jConfigTemp != null) {
                // Recorded before the reload so a failure reports the temp path. A failed reload
                // throws AppRTException, which the catch below wraps again.
                locationRunning = locationTemp = log4jConfigTemp.getAbsolutePath();
                refreshIntervalImmediatelyByFilePath(locationRunning);
                return true;
            } else {
                info(String.format("Can't create the config file, prefix=%s, suffix=%s", prefix, suffix));
                return false;
            }
        } catch (Exception ex) {
            error("RefreshIntervalImmediately error, locationRunning=" + locationRunning, ex);
            throw new AppRTException(     "R.STEEL.SYS.0001",
                String.format(            "RefreshIntervalImmediately error, " +
                                            "locationRunning=%s, errMsg=%s",
                                            locationRunning, ex.getMessage() ) );
        }
    }

    @Override
    public String getRunningConfing() throws Exception {
        // Works with both classpath: and file locations, including the temp file written by a
        // text-based reload.
        URL url = ResourceUtils.getURL(locationRunning);
        return new String( FileCopyUtils.copyToByteArray( url.openStream() ) );
    }
    
    private void deleteTempFile(String filePath) {
        if (filePath != null) {
            // The return value is ignored, so a temp file that is already gone is not an error.
            new File(filePath).delete();
        }
    }
    
    /**
     * Also printed to stdout, so the message stays visible even while the logging configuration is
     * being replaced.
     */
    private void info(String str) {
        LOG.info(str);
        System.out.println(str);
    }
    
    private void error(String str, Throwable t) {
        LOG.error(str, t);
        System.out.printf("%s, errorMessage=%s%n", str, t.getMessage());
        t.printStackTrace();
    }
    
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocationRunning() {
        return locationRunning;
    }

    public void setLocationRunning(String locationRunning) {
        this.locationRunning = locationRunning;
    }

    public boolean isRefreshDaemon() {
        return refreshDaemon;
    }

    public void setRefreshDaemon(boolean refreshDaemon) {
        this.refreshDaemon = refreshDaemon;
    }

}
