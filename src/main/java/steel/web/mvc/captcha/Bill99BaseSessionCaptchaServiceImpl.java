/*
 * Runs the same session-stored challenge flow under the same session keys as the engine-based
 * service, but keeps a generated image's code as a plain string. A challenge expires after timeout
 * milliseconds and is removed on the first check. The answer must match the code exactly,
 * including case, and a null answer never matches.
 */
package steel.web.mvc.captcha;

import com.bill99.util.captcha.CaptchaImg;
import com.bill99.util.captcha.CaptchaImgFactory;

import java.awt.image.BufferedImage;
import java.util.Locale;

import javax.servlet.http.HttpSession;

public class Bill99BaseSessionCaptchaServiceImpl implements
		BaseSessionCaptchaService {

	public static final String SESSION_KEY_CAPTCHA = "brick.captcha";
	public static final String SESSION_KEY_CAPTCHA_CHALLENGE_TIMESTAMP = "brick.captcha.challenge_ts";

	private long timeout;// captcha的过期时间,毫秒

	@Override
	public BufferedImage getImageChallenge(HttpSession session, Locale locale) {
		CaptchaImg captchaImg = CaptchaImgFactory.getInstance().getCaptchaImg();
		session.setAttribute(SESSION_KEY_CAPTCHA, captchaImg.getCode());
		session.setAttribute(SESSION_KEY_CAPTCHA_CHALLENGE_TIMESTAMP, System
				.currentTimeMillis());
		return captchaImg.getImage();
	}

	@Override
	public boolean validateResponse(HttpSession session, String response) {
		final String code = (String) session.getAttribute(SESSION_KEY_CAPTCHA);
		if (code == null) {
			return false;
		}

		Long ts = (Long) session
				.getAttribute(SESSION_KEY_CAPTCHA_CHALLENGE_TIMESTAMP);
		if (ts == null) {
			session.removeAttribute(SESSION_KEY_CAPTCHA);
			return false;
		}

		// An elapsed time equal to timeout still counts as valid; only a strictly longer wait
		// fails, and the stale challenge is cleared.
		if ((System.currentTimeMillis() - ts) > timeout) {
			session.removeAttribute(SESSION_KEY_CAPTCHA);
			session.removeAttribute(SESSION_KEY_CAPTCHA_CHALLENGE_TIMESTAMP);
			return false;
		}

		session.removeAttribute(SESSION_KEY_CAPTCHA);
		session.removeAttribute(SESSION_KEY_CAPTCHA_CHALLENGE_TIMESTAMP);
		return code.equals(response);
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

}
