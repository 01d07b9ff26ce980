/*
 * Sends mail through the Spring EmailService to an in-process GreenMail SMTP server and reads back
 * what arrived. Before any test, the server starts on a free local port, and the port is stored as
 * the system property "steel.mail.port"; the server stops after all tests. One test sends a UTF-8
 * subject with two attachments and checks the sender, the subject, the part count and the
 * attachment names and content. It also checks that two bean names resolve to the same sender. The
 * other test expects a request without addresses to be refused.
 */
package steel.share.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:steel/config/spring/applicationContext.xml" })
public class EmailServiceTest {

	private static GreenMail smtp;

	@BeforeClass
	public static void startServer() throws Exception {
		// Binding port 0 lets the system choose a free port. The socket is closed so GreenMail can
		// bind that port.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		System.setProperty("steel.mail.port", "" + port);
	}

	@AfterClass
	public static void stopServer() {
		smtp.stop();
	}

	@Autowired
	private EmailService emailService;

	@Autowired
	private ApplicationContext context;

	@Test
	public void mailWithAttachmentsReachesTheServer() throws Exception {
		File report = File.createTempFile("report", ".csv");
		File notes = File.createTempFile("notes", ".txt");
		Files.write(report.toPath(), "a,b\n1,2\n".getBytes(StandardCharsets.UTF_8));
		// The notes file and the subject are non-ASCII text, so the test also covers the encoding
		// of headers and attachments.
		Files.write(notes.toPath(), "日终完成".getBytes(StandardCharsets.UTF_8));
		EmailRequest request = new EmailRequest();
		request.setEmailAddrListStr("ops@mail.example");
		request.setTopic("日终报告");
		request.setContent("See the attachments.");
		// Attachments are given as one comma-joined string of file paths.
		request.setAttachment(report.getPath() + "," + notes.getPath());

		emailService.send(request);

		MimeMessage[] received = smtp.getReceivedMessages();
		// The server lives for the whole class, so this count relies on the other test getting no
		// mail through.
		assertEquals(1, received.length);
		assertEquals("日终报告", received[0].getSubject());
		// The sender is not set on the request, so this address comes from the service's
		// configuration.
		assertEquals("steel@mail.example", received[0].getFrom()[0].toString());
		Multipart mp = (Multipart) received[0].getContent();
		// Three parts: the body text, then the two attachments in the order listed.
		assertEquals(3, mp.getCount());
		BodyPart second = mp.getBodyPart(1);
		assertEquals(report.getName(), second.getFileName());
		// Carriage returns are stripped because line ends may come back as CRLF after the SMTP
		// round trip.
		assertEquals("a,b\n1,2\n", IOUtils.toString(second.getInputStream(), "UTF-8").replace("\r", ""));
		assertEquals(notes.getName(), mp.getBodyPart(2).getFileName());
		// the name the ETL mail service asks for
		assertSame(context.getBean("emailSender"), context.getBean("mas.base.emailSender"));
		// The temp files are deleted only when every assertion has passed.
		report.delete();
		notes.delete();
	}

	@Test(expected = RuntimeException.class)
	public void requestWithoutAddressesIsRefused() {
		EmailRequest request = new EmailRequest();
		request.setTopic("t");
		request.setContent("c");
		emailService.send(request);
	}
}
