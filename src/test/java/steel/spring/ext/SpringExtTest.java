package steel.spring.ext;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;
public class SpringExtTest {

	@Test
	public void resourceIdsWithoutPrefixAreFiles() throws Exception {
		File file = File.createTempFile("steel", ".txt");
		file.deleteOnExit();
		assertTrue(ResourceLoadUtil.loadResource(file.getPath()).exists());
		assertTrue(ResourceLoadUtil.loadResource("classpath:steel/config/steel.properties").exists());
	}

	@Test
	public void onlyTheListedSystemPropertiesAreLoaded() {
		System.setProperty("steel.test.listed", "1");
		LoadSystemPropertiesUtil util = new LoadSystemPropertiesUtil();
		assertTrue(util.loadSystemProperties().isEmpty());

		util.setLoadSystemProperties(true);
		util.setSystemPropertieKeys(Arrays.asList("steel.test.listed", "steel.test.absent"));
		Properties props = util.loadSystemProperties();
		assertEquals(1, props.size());
		assertEquals("1", props.getProperty("steel.test.listed"));

		util.setSystemPropertieKeys(null);
		assertEquals("1", util.loadSystemProperties().getProperty("steel.test.listed"));
	}
}
