/*
 * Remote service contract for reloading the log4j configuration at runtime, from the default
 * location, a given path or supplied text, and for reading back the active configuration.
 */
package steel.log4j;

import steel.spring.mdp.annotation.MdpService;

@MdpService(queueNames="")
public interface Log4JConfigRefresh {

    /**
     * Reloads logging from the implementation's configured default location.
     */
    public void refreshIntervalImmediately();
    
    /**
     * 根据log4j配置文件路径刷新配置，路径方式：classpath:config/logs/log4j.xml
     */
    public void refreshIntervalImmediatelyByFilePath(String log4jFilePath);
    
    /**
     * 刷新运行时的log4j配置
     * @param isXmlConfig 配置及时xml或properties方式
     * @param log4jConfigInfo 配置信息字符串
     */
    public Boolean refreshIntervalImmediately(boolean isXmlConfig,
                                                String log4jConfigInfo);
    
    /**
     * 获取正在运行的log4j配置信息
     */
    public String getRunningConfing() throws Exception;

}
