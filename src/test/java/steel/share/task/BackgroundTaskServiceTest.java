/*
 * Runs echo tasks through BackgroundTaskService and polls for their logs by token. It checks how
 * success and failure are recorded, and that queries by group and task id find both logs. A second
 * test logs a business exception straight through the manager and checks its message format. A
 * third test loads a second copy of the service class in its own class loader and context, as a
 * redeployment would. It then checks that the pool thread which ran a task ends once that context
 * closes.
 */
package steel.share.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import steel.base.AppBizException;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = {"classpath:steel/config/spring/applicationContext.xml"})
public class BackgroundTaskServiceTest {

	@Autowired
	private BackgroundTaskService backgroundTaskService;

	@Autowired
	private BackgroundTaskManager backgroundTaskManager;

	/** Echoes its request, or fails when asked to. */
	private static class EchoCallback implements TaskCallback {
		public Object runTaskDetail(Object req) {
			if ("fail".equals(req)) {
				throw new IllegalStateException("echo failed");
			}
			return "echo " + req;
		}

		public void logTaskResp(BackgroundTaskLog log, Object resp) {
			log.setAttribute3((String) resp);
		}
	}

	// Every task shares the given group id and the task id steel.test.echo. The token is the key
	// waitFor later uses to find the log.
	private void run(Long groupId, String token, Object req) {
		RunBgTaskRequest r = new RunBgTaskRequest();
		r.setTaskGroupId(groupId);
		r.setTaskId("steel.test.echo");
		r.setTaskName("echo");
		r.setToken(token);
		r.setCallback(new EchoCallback());
		r.setCallbackReq(req);
		backgroundTaskService.runBgTask(r);
	}

	// Polls up to 200 times with 50 ms pauses, about ten seconds. A null log is taken as not
	// finished yet.
	private BackgroundTaskLog waitFor(String token) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			BackgroundTaskLog log = backgroundTaskService.getBackgroundTaskLog(token);
			if (log != null) {
				return log;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("task " + token + " did not finish");
	}

	@Test
	public void tasksRunToSuccessAndFailureAndAreLogged() throws Exception {
		Long groupId = backgroundTaskManager.allocateBackgroundTaskGroupId();
		// Group ids are handed out one after another, so the next allocation is exactly groupId +
		// 1.
		assertEquals(groupId + 1, backgroundTaskManager.allocateBackgroundTaskGroupId().longValue());

		run(groupId, "ok", "hello");
		run(groupId, "ko", "fail");
		BackgroundTaskLog ok = waitFor("ok");
		BackgroundTaskLog ko = waitFor("ko");

		// A finished task has status "0" and result S, unlike the status "1" of a log that has
		// just been added.
		assertEquals("S", ok.getResult());
		assertEquals("0", ok.getStatus());
		assertEquals("echo hello", ok.getAttribute3());
		assertNotNull(ok.getCreatTime());
		assertNotNull(ok.getExecuteTime());
		assertEquals("F", ko.getResult());
		assertTrue(ko.getMessage(), ko.getMessage().contains("echo failed"));

		QueryBackgroundTaskLogCond cond = new QueryBackgroundTaskLogCond();
		cond.setTaskGroupId(groupId);
		cond.setTaskId("steel.test.echo");
		// The group id was freshly allocated above, so group and task id together match only the
		// two tasks run here.
		List<BackgroundTaskLog> logs = backgroundTaskManager.queryBackgroundTaskLogs(cond, 0, -1);
		assertEquals(2, logs.size());
		assertEquals(2, backgroundTaskManager.countBackgroundTaskLogs(cond));
		for (BackgroundTaskLog log : logs) {
			assertEquals("0", log.getStatus());
			assertEquals(log.getToken().equals("ok") ? "S" : "F", log.getResult());
		}
	}

	@Test
	public void businessExceptionIsLoggedWithItsCode() {
		AddBgTaskLogRequest req = new AddBgTaskLogRequest();
		req.setTaskId("steel.test.direct");
		BackgroundTaskLog log = backgroundTaskManager.addBackgroundTaskLog(req);
		// A freshly added log has status "1". The test sets the result itself before logging the
		// exception.
		assertEquals("1", log.getStatus());
		log.setResult("F");
		backgroundTaskManager.logTaskExecuteResult(log, new AppBizException("B.TEST.0002", "direct failure"));
		// The message begins with the exception's code in brackets followed by ", ".
		assertTrue(log.getMessage(), log.getMessage().startsWith("[B.TEST.0002], "));

		QueryBackgroundTaskLogCond cond = new QueryBackgroundTaskLogCond();
		cond.setTaskId("steel.test.direct");
		// The message read back from the store equals the one set on the log object.
		assertEquals(log.getMessage(), backgroundTaskManager.queryBackgroundTaskLogs(cond, 0, -1).get(0).getMessage());
	}

	@Test
	public void closingTheLastContextHoldingTheServiceEndsThePoolThreads() throws Exception {
		// the service class loaded once more, as in a redeployed application, has a pool of its own
		final String name = BackgroundTaskServiceImpl.class.getName();
		// Classes whose names start with the service class's name, meaning the class and its
		// nested classes, are defined again by this loader from the same code source. Every other
		// class is delegated to the test's loader. That keeps BackgroundTaskService and the task
		// types shared, so getBean by the interface and the request below still fit.
		URLClassLoader loader = new URLClassLoader(new URL[] { BackgroundTaskServiceImpl.class.getProtectionDomain()
				.getCodeSource().getLocation() }, getClass().getClassLoader()) {
			protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
				if (!n.startsWith(name)) {
					return super.loadClass(n, resolve);
				}
				// Reusing an already defined class avoids defining the same name twice in this
				// loader, which the JVM would refuse.
				Class<?> c = findLoadedClass(n);
				return c != null ? c : findClass(n);
			}
		};
		GenericApplicationContext redeployed = new GenericApplicationContext();
		// The bean is built from the reloaded class with one constructor argument and the test
		// context's manager.
		redeployed.registerBeanDefinition("backgroundTaskService", BeanDefinitionBuilder
				.genericBeanDefinition(loader.loadClass(name)).addConstructorArgValue(1)
				.addPropertyValue("backgroundTaskManager", backgroundTaskManager).getBeanDefinition());
		redeployed.refresh();

		// Holds the thread that ran the callback, so the test can watch that thread after the
		// context closes.
		final BlockingQueue<Thread> worker = new LinkedBlockingQueue<Thread>();
		RunBgTaskRequest r = new RunBgTaskRequest();
		r.setTaskId("steel.test.thread");
		r.setCallback(new EchoCallback() {
			public Object runTaskDetail(Object req) {
				worker.add(Thread.currentThread());
				return "";
			}
		});
		redeployed.getBean(BackgroundTaskService.class).runBgTask(r);
		// Waits up to ten seconds for the task to start. After close, the join waits up to ten
		// more for that thread to end.
		Thread thread = worker.poll(10, TimeUnit.SECONDS);
		redeployed.close();
		thread.join(10000);
		assertFalse(thread.isAlive());
	}
}
