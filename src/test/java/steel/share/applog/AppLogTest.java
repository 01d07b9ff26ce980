/*
 * Tests the application log. Logs written through AppLogService are stored asynchronously and
 * queried by level and time. A scheduled alert task mails new logs to addresses looked up by
 * source in a dictionary, writes a text message to an outbox file, and marks each log sent.
 * @BeforeClass starts a GreenMail SMTP server on a free local port and sets the system properties
 * before the Spring context is built. Those properties cover the mail port, the outbox file, the
 * default phones and a once-a-second alert schedule.
 */
package steel.share.applog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import steel.share.applog.dao.AppLogDao;
import steel.share.dictview.Dict;
import steel.share.dictview.DictViewUtil;
import steel.share.dictview.dao.DictDao;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:steel/config/spring/applicationContext.xml",
		"classpath:steel/config/spring/jmsSMQContext.xml" })
public class AppLogTest {

	private static GreenMail smtp;

	private static File outbox;

	@BeforeClass
	public static void startServers() throws Exception {
		// Binding to port 0 and closing finds a free port for the SMTP server.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		System.setProperty("steel.mail.port", "" + port);
		outbox = File.createTempFile("sms-outbox", ".txt");
		System.setProperty("emay.metone.outbox", outbox.getPath());
		System.setProperty("steel.applog.alert.defaultPhones", "13800000000");
		// the alert task runs every second
		System.setProperty("steel.applog.alert.cron", "0/1 * * * * ?");
	}

	@AfterClass
	public static void stopServers() {
		smtp.stop();
		outbox.delete();
	}

	@Autowired
	private AppLogService appLogService;

	@Autowired
	private AppLogRendezvous appLogRendezvous;

	@Autowired
	private AppLogDao appLogDao;

	@Autowired
	private DictDao dictDao;

	// A null level means no level filter and a null end leaves the range open; both appear in the
	// test below.
	private List<AppLog> query(Integer level, Date start, Date end) {
		QueryAppLogCond cond = new QueryAppLogCond();
		cond.setLogLevel(level);
		cond.setStartLogTime(start);
		cond.setEndLogTime(end);
		return appLogRendezvous.queryAppLog(cond, 0, -1).getElements();
	}

	@Test
	public void logsFromTemplatesStoredAndQueried() throws Exception {
		((AppLogServiceImpl) appLogService).getMessageTemplates().put("TEST.0001", "Account {0} of {1.name} failed.");
		// {0} takes the first argument and {1.name} the "name" entry of the map. The start is one
		// second back so the first log is not cut off by time rounding.
		Date start = new Date(System.currentTimeMillis() - 1000);
		Map<String, String> owner = Collections.singletonMap("name", "Alice");
		appLogService.error("STL.TEST", "TEST.0001", "A-1", owner);
		// the same text again within 5 minutes is dropped; another text is not
		appLogService.error("STL.TEST", "TEST.0001", "A-1", owner);
		// With the duplicate dropped, only two logs are expected: one error and one warning.
		appLogService.warn("STL.TEST", "TEST.0001", "A-2", owner);

		Date end = new Date(System.currentTimeMillis() + 60000);
		// Waits up to 200 × 100 ms = 20 s for two logs, then 500 ms more so a wrongly stored
		// duplicate would have time to appear before asserting exactly 2.
		for (int i = 0; i < 200 && query(null, start, end).size() < 2; i++) {
			Thread.sleep(100);
		}
		Thread.sleep(500);
		assertEquals(2, query(null, start, end).size());
		List<AppLog> errors = query(AppLogLevels.LOG_LEVEL_ERROR, start, end);
		assertEquals(1, errors.size());
		AppLog log = errors.get(0);
		assertEquals("Account A-1 of Alice failed.", log.getMessage());
		assertEquals("STL.TEST", log.getSource());
		assertEquals("TEST.0001", log.getMessageId());
		assertEquals("Account A-2 of Alice failed.", query(AppLogLevels.LOG_LEVEL_WARN, start, end).get(0).getMessage());
		// The start is one minute in the future, so nothing matches.
		assertEquals(0, query(null, end, null).size());
	}

	// Writes an error log straight through the DAO, not the service, so it is stored at once with
	// status "0" for the alert task to find.
	private AppLog addLog(String source, String message) {
		AppLog log = new AppLog();
		log.setLogLevel(AppLogLevels.LOG_LEVEL_ERROR);
		log.setLogTime(new Date());
		log.setSource(source);
		log.setMessage(message);
		appLogDao.add(log);
		return log;
	}

	/** Subjects of the mails sent to the address (the server keeps a copy per recipient). */
	private List<String> mailsTo(String address) throws Exception {
		// Keyed by message id because the server keeps a copy per recipient; insertion order keeps
		// the subjects in arrival order.
		Map<String, String> subjects = new LinkedHashMap<String, String>();
		for (MimeMessage msg : smtp.getReceivedMessages()) {
			if (Arrays.asList(msg.getAllRecipients()).contains(new InternetAddress(address))) {
				subjects.put(msg.getMessageID(), msg.getSubject());
			}
		}
		return new ArrayList<String>(subjects.values());
	}

	// Builds a one-entry dictionary whose class code also serves as its name, and stores it so the
	// alert task can read it.
	private Dict dict(String classCode, String code, String name) {
		Map<String, String> cm = new LinkedHashMap<String, String>();
		cm.put(code, name);
		Dict dict = DictViewUtil.getDictByCodeMap(classCode, classCode, cm);
		dictDao.addDict(dict);
		return dict;
	}

	@Test
	public void alertTaskMailsAndTextsNewLogsThenMarksThemSent() throws Exception {
		Map<String, String> addrs = new LinkedHashMap<String, String>();
		// STL.ALERT maps to two addresses; any other source, such as STL.OTHER, falls back to the
		// DEFAULT entry.
		addrs.put("STL.ALERT", "ops@mail.example,dev@mail.example");
		addrs.put("DEFAULT", "admin@mail.example");
		dictDao.addDict(DictViewUtil.getDictByCodeMap("steel.email.applog.emailAddrs", "alert mails", addrs));

		// switched off by the dictionary: nothing is sent
		Dict off = dict("steel.applog_params", "is_ignore_applog", "1");
		// The 1.5 s wait lets a once-a-second run see the switch before the logs exist. The 3 s
		// after adding them cover about three runs that must send nothing.
		Thread.sleep(1500);
		AppLog alert = addLog("STL.ALERT", "Disk full.");
		AppLog other = addLog("STL.OTHER", "Queue stuck.");
		Thread.sleep(3000);
		assertEquals(0, mailsTo("ops@mail.example").size());
		assertEquals("0", appLogDao.get(alert.getIdAppLog()).getStatus());

		dictDao.deleteDict(off);
		// Once the switch is deleted, waits up to 20 s for the task to mark the second log sent.
		for (int i = 0; i < 200 && "0".equals(appLogDao.get(other.getIdAppLog()).getStatus()); i++) {
			Thread.sleep(100);
		}

		assertEquals("1", appLogDao.get(alert.getIdAppLog()).getStatus());
		assertEquals("1", appLogDao.get(other.getIdAppLog()).getStatus());
		// The subject is "MAS AppLog : " followed by level, source and message. Each of the two
		// STL.ALERT addresses gets exactly one mail.
		assertEquals(Arrays.asList("MAS AppLog : ERROR STL.ALERT Disk full."), mailsTo("ops@mail.example"));
		assertEquals(Arrays.asList("MAS AppLog : ERROR STL.ALERT Disk full."), mailsTo("dev@mail.example"));
		assertTrue(mailsTo("admin@mail.example").contains("MAS AppLog : ERROR STL.OTHER Queue stuck."));
		String sms = new String(Files.readAllBytes(outbox.toPath()), StandardCharsets.UTF_8);
		// The outbox file gets a tab-separated line with the default phone and a text that ends
		// with the log message.
		assertTrue(sms, sms.contains("\t13800000000\tMas信息提示：2-default-Disk full.\n"));

		// sent logs are not sent again
		Thread.sleep(2000);
		// Two more seconds mean about two more runs, and still only one mail, so logs marked "1"
		// are skipped.
		assertEquals(1, mailsTo("ops@mail.example").size());
	}
}
