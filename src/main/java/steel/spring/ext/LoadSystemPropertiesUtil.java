/*
 * Builds a Properties object from JVM system properties according to two settings. When loading is
 * off, the result is empty. When a key list is given, only those keys are copied. Otherwise the
 * system properties are returned as they are.
 */
package steel.spring.ext;

import java.util.List;
import java.util.Properties;

public class LoadSystemPropertiesUtil {

	private boolean loadSystemProperties = false;

	// 单独加载的数据
	private List<String> systemPropertieKeys;

	/**
	 * 加载系统资源
	 */
	public Properties loadSystemProperties() {

		Properties props = new Properties();
		if (this.loadSystemProperties) {
			if (this.systemPropertieKeys != null) {
				// The result is discarded because setKeyList fills props in place.
				this.setKeyList(props);
			} else {
				// This returns the System.getProperties() object itself rather than a new
				// Properties like the other branches.
				props = System.getProperties();
			}
		}
		return props;
	}
	
	/**
	 * 设置指定加载数据
	 * @param props
	 */
	private Properties setKeyList(Properties props) {
		for (String key : this.systemPropertieKeys) {
			String value = System.getProperties().getProperty(key);
			// Unset keys are skipped, because Properties rejects null values with
			// NullPointerException.
			if (value != null) {
				props.setProperty(key, value);
			}
		}
		return props;
	}

	public boolean isLoadSystemProperties() {
		return this.loadSystemProperties;
	}

	public void setLoadSystemProperties(boolean loadSystemProperties) {
		this.loadSystemProperties = loadSystemProperties;
	}

	public List<String> getSystemPropertieKeys() {
		return this.systemPropertieKeys;
	}

	public void setSystemPropertieKeys(List<String> systemPropertieKeys) {
		this.systemPropertieKeys = systemPropertieKeys;
	}

}
