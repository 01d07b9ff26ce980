/*
 * Sends one long text to two phones through the SMSMT service bean. It then reads back the outbox
 * file whose path is handed over in the emay.metone.outbox system property. The test checks how
 * the text is cut into pieces and in which order pieces and phones are written. The temporary
 * outbox is created before the class's tests and deleted after them.
 */
package steel.share.sms;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:steel/config/spring/applicationContext.xml" })
public class SMSMTServiceTest {

	private static File outbox;

	@BeforeClass
	public static void outbox() throws Exception {
		outbox = File.createTempFile("sms-outbox", ".txt");
		System.setProperty("emay.metone.outbox", outbox.getPath());
	}

	@AfterClass
	public static void removeOutbox() {
		outbox.delete();
	}

	@Autowired
	@Qualifier("mas.smsmt.remote.SMSMTService")
	private SMSMTService smsmtService;

	@Test
	public void longTextIsSentIn70CharPiecesToEveryPhone() throws Exception {
		// 35 repeats of the two-character word make 70 characters, and 80 x's follow, for 150 in
		// all. That cuts into pieces of 70, 70 and 10, and three pieces times two phones gives the
		// six lines.
		String text = StringUtils.repeat("短信", 35) + StringUtils.repeat("x", 80);
		SMSMTRequest request = new SMSMTRequest();
		request.setPhoneList("13800000001,13800000002");
		request.setContent(text);

		smsmtService.sendMT(request);

		// Each line is an empty first field, a tab, the phone, a tab and the piece.
		List<String> lines = Files.readAllLines(outbox.toPath(), StandardCharsets.UTF_8);
		assertEquals(6, lines.size());
		assertEquals("\t13800000001\t" + StringUtils.repeat("短信", 35), lines.get(0));
		assertEquals("\t13800000002\t" + StringUtils.repeat("短信", 35), lines.get(1));
		assertEquals("\t13800000001\t" + StringUtils.repeat("x", 70), lines.get(2));
		assertEquals("\t13800000002\t" + StringUtils.repeat("x", 10), lines.get(5));
	}
}
