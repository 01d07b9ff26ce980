/*
 * Runs InstallService over the RecordingInstall beans defined in install-test.xml, each of which
 * appends its bean name to INSTALLED when installed, and checks that a bean is installed only
 * after the beans it depends on. Then the injected schema bean is changed to depend on accounts,
 * closing a cycle, and a second run must fail with a "Recycled dependents" message while the bean
 * outside the cycle is still installed.
 */
package steel.share.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = {"classpath:steel/config/spring/applicationContext.xml",
		"classpath:steel/share/install/install-test.xml"})
public class InstallServiceTest {

	// Static so every RecordingInstall bean writes to the same list; the test clears it between
	// the two runs.
	static final List<String> INSTALLED = new ArrayList<String>();

	/** Records its install; the beans it depends on are set in install-test.xml. */
	public static class RecordingInstall implements InstallLifecycle, BeanNameAware {
		private String name;
		private Set<String> depends;

		public void setBeanName(String name) {
			this.name = name;
		}

		public void setDepends(Set<String> depends) {
			this.depends = depends;
		}

		public void install() {
			INSTALLED.add(name);
		}

		public Set<String> dependBeanNames() {
			return depends;
		}
	}

	@Autowired
	private InstallService installService;

	@Autowired
	private RecordingInstall schema;

	@Test
	public void installsAfterDependenciesAndRefusesACycle() throws Exception {
		installService.install();
		// Four beans are installed: schema, refData, accounts and standalone, which has no place
		// in the chain.
		assertEquals(4, INSTALLED.size());
		assertTrue(INSTALLED.indexOf("schema") < INSTALLED.indexOf("refData"));
		assertTrue(INSTALLED.indexOf("refData") < INSTALLED.indexOf("accounts"));
		assertTrue(INSTALLED.indexOf("schema") < INSTALLED.indexOf("accounts"));

		// schema now waits for accounts, which waits (through refData) for schema
		Set<String> cycle = new HashSet<String>();
		cycle.add("accounts");
		// The bean is a shared instance, so changing its dependencies here changes what the next
		// install run sees.
		schema.setDepends(cycle);
		INSTALLED.clear();
		try {
			installService.install();
			fail("cycle installed");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Recycled dependents"));
		}
		// None of the three beans in the cycle is installed; only standalone is.
		assertEquals("[standalone]", INSTALLED.toString());
	}
}
