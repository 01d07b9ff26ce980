package steel.util;

import java.util.Map;

/**
 * Carries business data in a key/value map along with a string form of the tunnel data.
 */
public interface TunnelData {

    /**
     * 获取通道数据(不包括配置信息)
     * 
     * @return
     */
    public String getTunnelData();


    /**
     * 通道请求的业务数据
     */
    public Object setData(String key, Object value);


    /**
     * 获取业务数据
     * 
     * @param key
     * @return
     */
    public Object getData(String key);


    /**
     * 获取业务数据
     * 
     * @param key
     * @param targetvalueclass 目标class
     * @return
     */
    public Object getData(String key, Class<?> targetvalueclass);


    /**
     * 移除业务数据
     * 
     * @param key
     */
    public Object removeData(String key);


    public Map<String, Object> getDatas();



}
