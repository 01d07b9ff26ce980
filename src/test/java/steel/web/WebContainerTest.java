/*
 * Starts one embedded Tomcat for the whole class and then drives the test web app over HTTP, AMF
 * and SOAP. JSP tags, grid output, Excel and zip downloads, async requests and the captcha are all
 * reached through fetch or get, which build URLs from the static base. A static cookie is captured
 * from the first Set-Cookie and sent on every later request, so all tests share one session. The
 * captcha test relies on that session to find its challenge. Every helper needs start to have run
 * first, because base is set only there.
 */
package steel.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanFilter;
import org.apache.commons.io.IOUtils;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import flex.messaging.io.amf.client.AMFConnection;
import steel.dao.hibernate.QueryResult;
import steel.share.rules.QueryRuleGroupCond;
import steel.share.rules.RuleGroup;

/**
 * The web pieces in an embedded Tomcat on 127.0.0.1 serving the test web app
 * src/test/resources/steel/web/webapp (steel's context as its root).
 */
public class WebContainerTest {
	private static Tomcat tomcat;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		// XFire's handler mapping creates every singleton of the root context, the lazy Coherence cache among them
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// Binding port 0 and closing the socket again picks a port that is free at that moment,
		// which Coherence then uses as its cluster port.
		System.setProperty("coherence.clusterport", String.valueOf(socket.getLocalPort()));
		socket.close();
		// The nanoTime suffix gives each run its own cluster name.
		System.setProperty("coherence.cluster", "steel-web-" + System.nanoTime());
		// Loopback address, well-known-address list and a zero multicast TTL keep Coherence
		// traffic on this host.
		System.setProperty("coherence.localhost", "127.0.0.1");
		System.setProperty("coherence.wka", "127.0.0.1");
		System.setProperty("coherence.ttl", "0");
		tomcat = new Tomcat();
		// Tomcat's working files go under target, so a build clean removes them.
		tomcat.setBaseDir(new File("target/tomcat-web").getAbsolutePath());
		// Port 0 lets the connector bind any free port; the real port is read with getLocalPort
		// once Tomcat has started.
		tomcat.getConnector().setPort(0);
		tomcat.getConnector().setProperty("address", "127.0.0.1");
		// Converting the resource URI to a File only works while the web app is a directory on
		// disk; a URI pointing into a jar would make this constructor throw.
		File app = new File(WebContainerTest.class.getResource("/steel/web/webapp").toURI());
		Context ctx = tomcat.addWebapp("/app", app.getAbsolutePath());
		// the library's TLDs are found in the META-INF of its class folder
		URL tld = WebContainerTest.class.getResource("/META-INF/steel.tld");
		// Removing the trailing META-INF/steel.tld leaves the root of the classpath folder that
		// holds the library's TLD.
		URL classes = new URL(tld.toString().replace("META-INF/steel.tld", ""));
		// The web app's parent loader is a URLClassLoader over that folder, delegating upward to
		// the test's own class loader.
		ctx.setParentClassLoader(new URLClassLoader(new URL[] { classes }, WebContainerTest.class.getClassLoader()));
		// Manifest scanning is switched off and directories are scanned. TLDs are looked for only
		// in entries matching "classes", and pluggability scanning is skipped for everything. This
		// confines startup scanning to the folder that holds steel.tld.
		StandardJarScanner scanner = (StandardJarScanner) ctx.getJarScanner();
		scanner.setScanManifest(false);
		scanner.setScanAllDirectories(true);
		StandardJarScanFilter filter = new StandardJarScanFilter();
		filter.setTldSkip("*");
		filter.setTldScan("classes");
		filter.setPluggabilitySkip("*");
		scanner.setJarScanFilter(filter);
		tomcat.start();
		base = "http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/app";
	}

	@AfterClass
	public static void stop() throws Exception {
		// stop ends request handling; destroy then releases the components so the base dir and
		// ports are freed.
		tomcat.stop();
		tomcat.destroy();
	}

	/**
	 * Holds the name=value part of the last Set-Cookie seen. Every request from any test sends it,
	 * so the tests share whatever session state the app keeps.
	 */
	static String cookie;

	static String get(String path) throws Exception {
		return new String(fetch(path, null), "UTF-8");
	}

	/**
	 * header is an in/out pair: header[0] names a response header, and header[1] receives its
	 * value. Pass null to skip this. A status of 400 or above fails the calling test before the
	 * body is read.
	 */
	static byte[] fetch(String path, String[] header) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		assertTrue(path + " gave " + c.getResponseCode(), c.getResponseCode() < 400);
		InputStream in = c.getInputStream();
		if (c.getHeaderField("Set-Cookie") != null) {
			// Only the part before the first semicolon is kept, which drops attributes such as
			// Path from the cookie sent back.
			cookie = c.getHeaderField("Set-Cookie").split(";")[0];
		}
		if (header != null) {
			header[1] = c.getHeaderField(header[0]);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies the body in 4096-byte chunks until read reports no more data.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void tagsOnAPage() throws Exception {
		String page = get("/tags.jsp");
		assertTrue(page, page.contains("filter=steel-test,/app\n"));
		assertTrue(page, page.contains("format=Done|-|x|"));
		assertTrue(page, page.contains("options=<option value=\"\">all</option>\n<option value=\"N\">New</option>\n"
				+ "<option value=\"D\" selected=\"selected\">Done</option>"));
		// Page 2 of 3 is current; page 1 links to go(0) and page 3 to go(2), so go takes a
		// zero-based page index.
		assertTrue(page, page.contains("<li class=\"nextPage\"><a href=\"javascript:go(0);\"><<上一页</a></li>\n"
				+ "<li><a href=\"javascript:go(0);\">1</a></li>\n<li class=\"currentPage\">2</li>\n"
				+ "<li><a href=\"javascript:go(2);\">3</a></li>\n<li class=\"nextPage\"><a href=\"javascript:go(2);\">下一页>></a></li>"));
		// Expected markup is compared character for character, including quirks such as the
		// missing space before onBlur and the double spaces, so any change to the tags' spacing
		// breaks this assertion.
		assertTrue(page, page.contains("form=<label for=\"f1\">Name</label><input type='text' id='f1' name='f1' "
				+ "class=\"required\"onBlur='javascript:checkName()' value='apple'  maxlength=10 >\n"
				+ "<label for=\"f2\">Status</label><select id='f2' name='f2' style='width:44px' ><option value=\"\">&nbsp;</option>"
				+ "<option selected value='N'>New</option><option   value='D'>Done</option></select>\n"
				+ "<input type='text' id='f3' name='f3' class=\"\" DECIMAL=2 value='1234.5'  maxlength=12 >\n"
				+ "<th>Status:</th><td>New</td>\n1,234.50\n"));
		assertTrue(page, page.contains("import=[part][][]\n"));
		assertTrue(page, page.contains("<embed src=\"/app/res/flash/open-flash-chart.swf?data=data.do%3Fk%3D1%3F_time%3D"));
		assertTrue(page, page.contains("yAxis=&y_ticks=5,10,10&\r\n&y_min=0&\r\n&y_max=99&\r\n"));
		assertTrue(page, page.contains("max=100,min=0\nlinks=show.do?d=a,show.do?d=b\n"));
	}

	@Test
	public void formatPattern() throws Exception {
		String page = get("/tags.jsp");
		assertTrue(page, page.contains("|x|1,234.50\n"));
	}

	@Test
	public void overridesLeaveTheSharedMetadata() throws Exception {
		String page = get("/tags.jsp");
		assertTrue(page, page.contains("shared=<label for=\"f4\">Cost</label>\nName\nState\n<label for=\"f5\">Status</label>\n"));
	}

	@Test
	public void paginationOfNoRecords() throws Exception {
		String page = get("/tags.jsp");
		assertTrue(page, page.contains("nopages=<div class=\"pagination\">\n<ul>\n<li class=\"disablePage\"><<上一页</li>\n"
				+ "<li class=\"disablePage\">下一页>></li>\n</ul>\n</div>\n"));
	}

	@Test
	public void beanPropertyEscaped() throws Exception {
		String page = get("/tags.jsp");
		assertTrue(page, page.contains("escaped=<th>Name:</th><td>&lt;pear&gt;</td>\n"));
	}

	@Test
	public void fieldInsideAnotherTag() throws Exception {
		String page = get("/tags.jsp");
		assertTrue(page, page.contains("nested=<label for=\"f6\">Name</label>\n"));
	}

	@Test
	public void yAxisOfNegativeOrNarrowSheets() throws Exception {
		// a sheet of both signs raises the steps to 12 for itself alone; a top of 0 and a spread under ten give an axis
		String page = get("/tags.jsp");
		assertTrue(page, page.contains("axes=&y_ticks=5,10,12&\r\n&y_min=-50&\r\n&y_max=50&\r\n"
				+ "&y_ticks=5,10,10&\r\n&y_min=-26&\r\n&y_max=0&\r\n&y_ticks=5,10,10&\r\n&y_min=0&\r\n&y_max=1&\r\n"));
	}

	@Test
	public void nullGridCell() throws Exception {
		String page = get("/grid.jsp");
		// The row whose amount is null renders as an empty right-aligned cell rather than the text
		// null.
		assertTrue(page, page.contains("<td align=\"left\">Done</td><td align=\"right\"></td>"));
	}

	@Test
	public void gridTags() throws Exception {
		String page = get("/grid.jsp");
		assertTrue(page, page.contains("colModel={display: 'Name', name: 'name', width: 144, sortable: true, align: 'left'},"
				+ "{display: 'Status', name: 'status', width: 88, sortable: true, align: 'left'},"
				+ "{display: 'Amount', name: 'amount', width: 90, sortable: true, align: 'right'},"
				+ "{display: 'Link', name: 'id', width: 116, sortable: true, align: 'right'}\n"));
		// In this XML feed, cell values inside CDATA keep <pear> literally, while the HTML table
		// asserted below escapes it to &lt;pear&gt;. The null amount becomes an empty CDATA
		// section.
		assertTrue(page, page.contains("data=<rows><page>1</page><total>2</total><row id='7'><cell><![CDATA[apple]]></cell>"
				+ "<cell><![CDATA[New]]></cell><cell><![CDATA[1,234.50]]></cell>"
				+ "<cell><![CDATA[<a href=\"item.do?id=7\">apple</a>]]></cell></row><row id='8'><cell><![CDATA[<pear>]]></cell>"
				+ "<cell><![CDATA[Done]]></cell><cell><![CDATA[]]></cell>"
				+ "<cell><![CDATA[<a href=\"item.do?id=8\"><pear></a>]]></cell></row></rows>\n"));
		assertTrue(page, page.contains("widths=[163, 65, 90, 130]\n"));
		assertTrue(page, page.contains("<th id=\"amount\">Amount</th><th id=\"id\">Link</th><th></th></tr></thead><tbody>"
				+ "<tr id=\"7\"><td align=\"left\">apple</td><td align=\"left\">New</td><td align=\"right\">1,234.50</td>"
				+ "<td align=\"right\"><a href=\"item.do?id=7\">apple</a></td>"
				+ "<td align=\"center\"><a href=\"get.do?n=apple\" target=\"_blank\">Get</a></td></tr>"
				+ "<tr id=\"8\"><td align=\"left\">&lt;pear&gt;</td>"));
	}

	@Test
	public void excelView() throws Exception {
		// header[1] starts as null and is filled by fetch with the response's Content-Type.
		String[] header = { "Content-Type", null };
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(fetch("/excel.do", header))).getSheetAt(0);
		assertTrue(header[1].startsWith("application/vnd.ms-excel"));
		assertEquals("Items", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("Status", sheet.getRow(1).getCell(1).getStringCellValue());
		assertEquals("New", sheet.getRow(2).getCell(1).getStringCellValue());
		// The amount arrives as a numeric cell holding 1234.5, not as the formatted text 1,234.50
		// seen on the pages.
		assertEquals(1234.5, sheet.getRow(2).getCell(2).getNumericCellValue(), 0.001);
		assertEquals("<pear>", sheet.getRow(3).getCell(0).getStringCellValue());
	}

	@Test
	public void zipAttachment() throws Exception {
		String[] header = { "Content-Disposition", null };
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(fetch("/zip.do", header)));
		assertEquals("attachment; filename=items.zip", header[1]);
		assertEquals("a.txt", zip.getNextEntry().getName());
		assertEquals("zipped", new String(IOUtils.toByteArray(zip), "UTF-8"));
	}

	@Test
	public void asyncRequestResumedByAnotherOrTimedOut() throws Exception {
		// A one-element array lets the background thread hand its result back to the test thread.
		final String[] result = new String[1];
		Thread waiting = new Thread() {
			public void run() {
				try {
					result[0] = get("/async.do?id=a&timeout=60000");
				} catch (Exception e) {
					result[0] = e.toString();
				}
			}
		};
		waiting.start();
		// /wake.do answers true only once a request is waiting under id a. Polling every 100 ms,
		// up to 300 times (about 30 s), covers the time the other thread needs to get its request
		// registered.
		for (int i = 0; i < 300 && !get("/wake.do?id=a&msg=hi").equals("true"); i++) {
			Thread.sleep(100);
		}
		// The join is bounded. If the request never finishes, result[0] is still null and the
		// assertion below fails instead of hanging the test.
		waiting.join(30000);
		assertEquals("woken,hi", result[0]);
		// With nobody waking id b, the 200 ms timeout ends the wait. The test expects the status
		// still to read woken and msg to stay null.
		assertEquals("woken,null", get("/async.do?id=b&timeout=200"));
	}

	@Test
	public void captchaChallengeAndAnswers() throws Exception {
		// This request carries the shared cookie, so the challenge is stored in the session that
		// the answer requests below use.
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(fetch("/captcha.do", null)));
		assertEquals(120, image.getWidth());
		assertEquals("false", get("/captcha.do?answer=wwwx"));
		assertEquals("false", get("/captcha.do?answer=wwww")); // the wrong answer used the challenge up
		// A fresh challenge is needed before a right answer counts, because the wrong answer above
		// consumed the previous one.
		fetch("/captcha.do", null);
		assertEquals("true", get("/captcha.do?answer=wwww"));
	}

	@Test
	public void flexDestinations() throws Exception {
		// AMF calls go to the message broker's endpoint under the same /app context.
		AMFConnection amf = new AMFConnection();
		amf.connect(base + "/messagebroker/amf");
		try {
			RuleGroup group = new RuleGroup();
			group.setRuleGroupId("G1");
			group.setRuleGroupName("group one");
			amf.call("bdsRuleService.saveRuleGroup", group);
			QueryRuleGroupCond cond = new QueryRuleGroupCond();
			cond.setRuleGroupId("undefined"); // blanked by StringTrimmer, as ""
			cond.setRuleGroupName("");
			QueryResult<?> found = (QueryResult<?>) amf.call("bdsRuleService.queryRuleGroup", cond, 0, 10);
			// The query expects exactly one group, so it relies on no other group having been
			// saved into this context before.
			assertEquals(1, found.getCount());
			assertEquals("group one", ((RuleGroup) found.getElements().get(0)).getRuleGroupName());
			assertEquals("hello x", amf.call("annotatedEcho.hello", "x"));
		} finally {
			amf.close();
		}
	}

	/**
	 * Posts body wrapped in a SOAP 1.1 envelope to base/services/service and returns the status
	 * code, a space and the reply text. For status 400 or above the error stream is read, so fault
	 * bodies come back instead of an exception.
	 */
	static String soap(String service, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + "/services/" + service).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		c.getOutputStream().write(("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>").getBytes("UTF-8"));
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		return c.getResponseCode() + " " + IOUtils.toString(in, "UTF-8");
	}

	@Test
	public void wsdlOfBothServices() throws Exception {
		assertTrue(get("/services/CutOffManager.ws?wsdl").contains("<wsdl:service name=\"CutOffManager.ws\">"));
		assertTrue(get("/services/SysParaManager.ws?wsdl").contains("<wsdl:service name=\"SysParaManager.ws\">"));
	}

	@Test
	public void soapServices() throws Exception {
		String sysPara = " xmlns:s=\"http://www.steelproject.com/2007/SysParaManager\">";
		// Saves web.flag=on first so that the query below has an entry to report.
		assertTrue(soap("SysParaManager.ws", "<s:saveSysParameter" + sysPara + "<s:in0>web.flag</s:in0><s:in1>on</s:in1></s:saveSysParameter>")
				.startsWith("200 "));
		String answer = soap("SysParaManager.ws", "<s:querySysParameter" + sysPara + "</s:querySysParameter>");
		assertTrue(answer, answer.contains("<key xsi:type=\"xsd:string\">web.flag</key><value xsi:type=\"xsd:string\">on</value>"));
		String cutOff = " xmlns:c=\"http://www.framework.example/2007/CufOffManager\" xmlns=\"http://batch.share.steel\">";
		answer = soap("CutOffManager.ws", "<c:getCutOffInfo" + cutOff + "</c:getCutOffInfo>");
		assertTrue(answer, answer.contains("<cutOffStatus xmlns=\"http://batch.share.steel\">0</cutOffStatus>"));
		// lenient types: a date as yyyyMMdd, "undefined" for a date and for an int
		answer = soap("CutOffManager.ws", "<c:queryBatchTaskLog" + cutOff + "<c:in0><reconDate>20261212</reconDate>"
				+ "<startRunTime>undefined</startRunTime></c:in0><c:in1>undefined</c:in1><c:in2>10</c:in2></c:queryBatchTaskLog>");
		assertTrue(answer, answer.contains("<count xmlns=\"http://batch.share.steel\">0</count>"));
		// a @WebService class that is not listed is not served
		assertTrue(soap("Hidden.ws", "<ping/>").startsWith("404 "));
	}
}
