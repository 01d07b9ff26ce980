/*
 * A TunnelData backed by a json-lib JSONObject, with a per-tag cache of values already read or
 * written. getData(tag) returns the raw JSON value. getData(tag, beanClass) converts arrays to
 * lists and objects to beans of the given class, and caches that result. setData and removeData
 * update both the JSONObject and the cache. A private marker object stands for cached nulls, so
 * those tags are not looked up again.
 */
package steel.util;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

/**
 * <p>基于JSON协议的TunnelData。</p>
 * 每次调用getData(String tagName, Class<?> beanClass)时，将对JSONArray/JSONObject作以下转换：<br/>
 * 1. JSONArray - java.util.List<$beanClass><br/>
 * 2. JSONObject - $beanClass(JavaBean)<br/>
 * 
 */
public class JsonTunnelDataImpl implements TunnelData {
    private JSONObject jsonObject;
    /**
     * Holds raw or converted values by tag. Converted beans are separate objects, so changing one
     * does not change getTunnelData output.
     */
    private Map<String, Object> cache = new HashMap<String, Object>();
    
    // Marker stored in the cache for values known to be null
    private static class NullObject{
    }
    
    /**
     * A single shared marker, recognised by identity comparison.
     */
    private static NullObject nullValue = new NullObject();
    
    /**
     * Null input starts an empty object. Any other text is parsed by json-lib, which throws on
     * malformed JSON.
     */
    public JsonTunnelDataImpl(String tunnelData) {
        if (tunnelData == null) {
            jsonObject = new JSONObject();
        } else {
            jsonObject = JSONObject.fromObject(tunnelData);
        }
    }
    
    private void storeValueToCache(String tagName, Object value) {
        if (value == null) {
            cache.put(tagName, nullValue);
        } else {
            cache.put(tagName, value);
        }
    }
    
    /**
     * A bean already cached by the two-argument getter is returned here as it is.
     */
    @Override
    public Object getData(String tagName) {
        Object value = cache.get(tagName);
        if (value != null) {
            if (value == nullValue) {
                return null;
            }
            
            return value;
        }
        
        // opt gives null for an absent key, and that null is cached through the marker.
        value = jsonObject.opt(tagName);
        storeValueToCache(tagName, value);
        return value;
    }

    @Override
    public String getTunnelData() {
        return jsonObject.toString();
    }
    
    /**
     * Reads straight from the JSONObject without the cache. Values that are not arrays or objects,
     * such as strings and numbers, are returned unconverted.
     */
    private Object getDataImpl(String tagName, Class<?> beanClass) {
        Object obj = jsonObject.opt(tagName);
        if (obj == null) {
        	return null;
        } else if (obj instanceof JSONArray) {
            JSONArray jsa = (JSONArray) obj;
            JsonConfig jcfg = new JsonConfig();
            jcfg.setHandleJettisonEmptyElement(true);
            // The root class sets the element type of the list, for example JSON objects in the
            // array become beans of beanClass.
            jcfg.setRootClass(beanClass);
            return JSONArray.toList(jsa, jcfg);
        } else if (obj instanceof JSONObject) {
            return JSONObject.toBean((JSONObject) obj, beanClass);
        } else {
            return obj;
        }
    }

    @Override
    public Object getData(String tagName, Class<?> beanClass) {
        // A converted value is returned for any later beanClass, so the first class used for a tag
        // wins. A cached non-JSON value such as a string is also returned without conversion.
        Object value = cache.get(tagName);
        // A raw JSON value cached by plain getData or setData is converted, not returned.
        if (value != null && !(value instanceof JSON)) {
            if (value == nullValue) {
                return null;
            }
            
            return value;
        }
        
        value = getDataImpl(tagName, beanClass);
        storeValueToCache(tagName, value);
        return value;
    }

    @Override
    public Object removeData(String tagName) {
        Object value = jsonObject.opt(tagName);
        // The cache marks the tag as null, so both getters return null afterwards.
        jsonObject.remove(tagName);
        
        storeValueToCache(tagName, null);
        return value;
    }

    @Override
    public Object setData(String tagName, Object value) {
        Object oldVal = jsonObject.opt(tagName);
        // The cache keeps the caller's object itself, so getData returns that object rather than
        // json-lib's stored form. The returned old value comes from the JSON, not from the cache.
        jsonObject.element(tagName, value);
        
        storeValueToCache(tagName, value);
        return oldVal;
    }

    @Override
    public Map<String, Object> getDatas() {
        // This returns the live JSONObject, which implements Map. Changes made through it bypass
        // the cache.
        return jsonObject;
    }
}
