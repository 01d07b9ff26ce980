/*
 * Checks that DeferMethodInvokingJobDetailFactoryBean skips calls to its target method while the
 * defer startup time has not passed since init, returning null. Later calls go through to
 * AtomicInteger.incrementAndGet. A defer time of 300 and a 400 ms sleep separate the two cases.
 */
package steel.spring.quartz;

import static org.junit.Assert.*;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class DeferMethodInvokingJobDetailFactoryBeanTest {

	@Test
	public void callsAreSkippedUntilTheDelayHasPassed() throws Exception {
		AtomicInteger counter = new AtomicInteger();
		DeferMethodInvokingJobDetailFactoryBean job = new DeferMethodInvokingJobDetailFactoryBean();
		job.setBeanName("deferredJob");
		job.setTargetObject(counter);
		job.setTargetMethod("incrementAndGet");
		job.setDeferStartupTime(300);
		// afterPropertiesSet comes before init, the order a Spring container would use.
		job.afterPropertiesSet();
		job.init();

		// Still inside the delay, so the call is skipped, returns null and leaves the counter at
		// 0.
		assertNull(job.invoke());
		assertEquals(0, counter.get());
		Thread.sleep(400);
		// After the sleep the call goes through and returns incrementAndGet's result, 1.
		assertEquals(1, job.invoke());
		assertEquals(1, counter.get());
	}
}
