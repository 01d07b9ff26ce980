/*
 * Checks that hooks registered through ServiceHookContext inside calls to intercepted beans are
 * deferred. A plain hook runs right after the intercepted call that registered it returns. A hook
 * flagged true waits until the outermost intercepted call returns. Hooks are dropped when the call
 * throws. The static block sets the bean name pattern as a system property, ahead of the Spring
 * context the runner builds. The shared events list records the order in which bodies and hooks
 * actually run.
 */
package steel.share.servicehook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = {"classpath:steel/config/spring/applicationContext.xml",
		"classpath:steel/share/servicehook/servicehook-test.xml"})
public class ServiceHookInterceptorTest {

	static {
		// the service beans of servicehook-test.xml get the interceptor
		System.setProperty("steel.servicehook.beanNames", "hookTest*");
	}

	/** A service that runs what it is given. */
	public interface Runner {
		void run(Runnable body);
	}

	public static class RunnerImpl implements Runner {
		public void run(Runnable body) {
			body.run();
		}
	}

	@Autowired
	@Qualifier("hookTestOuter")
	private Runner outer;

	@Autowired
	@Qualifier("hookTestInner")
	private Runner inner;

	// JUnit 4 makes a new test instance for each test method, so every test starts with an empty
	// list.
	private final List<String> events = new ArrayList<String>();

	// Builds a hook that appends its label to events when executed, so the list shows exactly when
	// each hook ran.
	private ServiceHook record(final String event) {
		return new ServiceHook() {
			public void execute() {
				events.add(event);
			}
		};
	}

	@Test
	public void hooksRunAfterTheirCallAndOutmostOnesAfterTheOutermostCall() {
		// Trace: the inner body adds its event first. The inner hook runs as soon as inner.run
		// returns. The outer body follows. The hook flagged true waits for outer.run, the
		// outermost intercepted call, to return.
		outer.run(new Runnable() {
			public void run() {
				inner.run(new Runnable() {
					public void run() {
						ServiceHookContext.hook(record("outmost hook"), true);
						ServiceHookContext.hook(record("inner hook"));
						events.add("inner body");
					}
				});
				events.add("outer body");
			}
		});
		assertEquals("[inner body, inner hook, outer body, outmost hook]", events.toString());

		// with no intercepted call around it, the hook runs at once
		ServiceHookContext.hookIfNecessary(record("at once"), true);
		// Four events came before, so this hook sits at index 4, right after the call that
		// registered it.
		assertEquals("at once", events.get(4));
	}

	@Test
	public void hooksAreDroppedWhenTheCallThrows() {
		try {
			outer.run(new Runnable() {
				public void run() {
					ServiceHookContext.hook(record("dropped"), true);
					throw new IllegalStateException("service failed");
				}
			});
			fail("no exception");
		} catch (IllegalStateException e) {
			assertEquals("service failed", e.getMessage());
		}
		// The hook registered before the throw never ran, so nothing was recorded.
		assertEquals(0, events.size());
	}
}
