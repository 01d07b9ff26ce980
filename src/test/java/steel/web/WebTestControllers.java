/*
 * Small Spring MVC controllers plus a few annotated service classes and a fixed DataSheet for the
 * test web app. Wait and Wake cooperate through a shared static map of suspended requests, keyed
 * by the id parameter. Excel sets a thread-local template path before returning its view. Zip
 * writes a temporary archive and streams it out, and Captcha either issues a PNG challenge or
 * checks an answer against the session.
 */
package steel.web;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.jws.WebService;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.mvc.Controller;

import steel.web.flex.annotation.BdsService;
import steel.web.mvc.async.ContinuationProxy;
import steel.web.mvc.async.ContinuationSupport;
import steel.web.mvc.captcha.BaseSessionCaptchaService;
import steel.web.mvc.chart.DataSheet;
import steel.web.mvc.excelview.PassThreadLocal;
import steel.web.mvc.util.FileResponseWriter;

/** Controllers, services and a data sheet of the test web app (src/test/resources/steel/web/webapp). */
public class WebTestControllers {

	/** Async status "wait": suspends until /wake.do resumes it or the timeout passes. */
	public static class Wait implements Controller {
		/**
		 * Shared by Wait and Wake, which run on different request threads, hence the concurrent
		 * map. A second Wait with the same id replaces the first entry.
		 */
		static final Map<String, ContinuationProxy> WAITING = new ConcurrentHashMap<String, ContinuationProxy>();

		public ModelAndView handleRequest(HttpServletRequest req, HttpServletResponse resp) throws Exception {
			ContinuationProxy proxy = ContinuationSupport.getProxy(req);
			WAITING.put(req.getParameter("id"), proxy);
			// The timeout is parsed from the request, so a missing or non-numeric value throws
			// before suspending. The entry is removed after suspend returns, so a later wake for
			// the same id answers false.
			proxy.suspend("woken", Long.parseLong(req.getParameter("timeout")));
			WAITING.remove(req.getParameter("id"));
			// The reply is the status and msg joined by a comma; msg is null when no Wake set it.
			resp.getWriter().print(proxy.getStatus() + "," + proxy.getAttribute("msg"));
			return null;
		}
	}

	public static class Wake implements Controller {
		public ModelAndView handleRequest(HttpServletRequest req, HttpServletResponse resp) throws Exception {
			// Sets msg before calling resume, so the value is in place when the waiting request
			// produces its reply.
			ContinuationProxy proxy = Wait.WAITING.get(req.getParameter("id"));
			if (proxy != null) {
				proxy.setAttribute("msg", req.getParameter("msg"));
				proxy.resume();
			}
			// Prints true or false according to whether a waiter was found; the test polls on this
			// until it reads true.
			resp.getWriter().print(proxy != null);
			return null;
		}
	}

	/** Sets the sheet template of the Excel view and hands it the rows. */
	public static class Excel implements Controller {
		private View view;

		public ModelAndView handleRequest(HttpServletRequest req, HttpServletResponse resp) throws Exception {
			// The template path is stored per thread and must be set before the view is returned
			// and rendered.
			PassThreadLocal.viewXmlUrl.set("/WEB-INF/sheet/items.vxls");
			return new ModelAndView(view, "rows", WebItem.samples());
		}

		public void setView(View view) {
			this.view = view;
		}
	}

	public static class Zip implements Controller {
		public ModelAndView handleRequest(HttpServletRequest req, HttpServletResponse resp) throws Exception {
			// The temporary file is removed only when the JVM exits, not after the response is
			// sent.
			File f = File.createTempFile("web", ".zip");
			f.deleteOnExit();
			ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(f));
			zos.putNextEntry(new ZipEntry("a.txt"));
			zos.write("zipped".getBytes("UTF-8"));
			// Closing the stream writes the zip's central directory, which must be done before the
			// file is sent.
			zos.close();
			new FileResponseWriter("application/zip").sendZipFile(resp, f.getPath(), "items.zip");
			return null;
		}
	}

	/** Without an answer: a new challenge as PNG; with one: whether it was right. */
	public static class Captcha implements Controller {
		private BaseSessionCaptchaService service;

		public ModelAndView handleRequest(HttpServletRequest req, HttpServletResponse resp) throws Exception {
			String answer = req.getParameter("answer");
			if (answer == null) {
				resp.setContentType("image/png");
				ImageIO.write(service.getImageChallenge(req.getSession(), req.getLocale()), "png", resp.getOutputStream());
			} else {
				// Prints the boolean result of checking the answer against the challenge held in
				// the session.
				resp.getWriter().print(service.validateResponse(req.getSession(), answer));
			}
			return null;
		}

		public void setService(BaseSessionCaptchaService service) {
			this.service = service;
		}
	}

	/** A SOAP service left out of the XFire whitelist. */
	@WebService(serviceName = "Hidden.ws")
	public static class Hidden {
		public String ping() {
			return "pong";
		}
	}

	/** A Flex service of the root context, found by its annotation. */
	@BdsService(serviceName = "annotatedEcho")
	public static class AnnotatedEcho {
		public String hello(String who) {
			return "hello " + who;
		}
	}

	/**
	 * Fixed bounds supplied as strings through the constructor; getDatas returns null rather than
	 * a list.
	 */
	public static class Sheet implements DataSheet {
		private final String max;
		private final String min;

		public Sheet(String max, String min) {
			this.max = max;
			this.min = min;
		}

		public List<String> getDatas() {
			return null;
		}

		public String getMaxValue() {
			return max;
		}

		public String getMinValue() {
			return min;
		}
	}
}
