/*
 * Prints the current process id and then sleeps one minute; the test asserts nothing.
 */
package steel.spring.mdp;

import org.junit.Test;

public class GetProcessIdUtilTest {
	@Test
	public void testGetCurrentPid() throws Exception {
		System.out.println(GetProcessIdUtil.getCurrentPid());
		Thread.sleep(60 * 1000L);		
	}
}
