/*
 * Checks that ResourceLoadUtil resolves a classpath: location, a plain file path and a file:
 * location. A path to a file that does not exist gives a resource whose exists() is false. It also
 * checks that LoadSystemPropertiesUtil returns nothing until enabled, then returns system
 * properties. With a key list set, only the listed keys that are actually set are returned.
 */
package steel.spring.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.Resource;

/**
 * ResourceLoadUtil and LoadSystemPropertiesUtil.
 */
public class SpringExtTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loadsClasspathAndFileResources() throws Exception {
        assertTrue(ResourceLoadUtil.loadResource("classpath:steel/util/jaxb.index").exists());
        // TemporaryFolder creates the file under a fresh directory and removes it after the test.
        File f = tmp.newFile("sheet.xml");
        Resource plain = ResourceLoadUtil.loadResource(f.getPath());
        assertTrue(plain.exists());
        // Canonical files are compared, so the check holds even when the path has relative parts
        // or symbolic links.
        assertEquals(f.getCanonicalFile(), plain.getFile().getCanonicalFile());
        assertTrue(ResourceLoadUtil.loadResource("file:" + f.getPath()).exists());
        assertFalse(ResourceLoadUtil.loadResource(f.getPath() + ".none").exists());
    }

    @Test
    public void loadsOnlyTheListedSystemProperties() {
        System.setProperty("steel.test.a", "1");
        LoadSystemPropertiesUtil util = new LoadSystemPropertiesUtil();
        // A new util returns an empty Properties until loading is turned on.
        assertTrue(util.loadSystemProperties().isEmpty());
        util.setLoadSystemProperties(true);
        // With loading on and no key list, the property set above is among those returned.
        assertEquals("1", util.loadSystemProperties().getProperty("steel.test.a"));
        util.setSystemPropertieKeys(Arrays.asList("steel.test.a", "steel.test.none"));
        Properties props = util.loadSystemProperties();
        // The key that has no system property is left out rather than stored empty, so the size is
        // 1.
        assertEquals(1, props.size());
        assertEquals("1", props.getProperty("steel.test.a"));
    }
}
