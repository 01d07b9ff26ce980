/*
 * Keeps a captcha challenge in the HTTP session and checks one answer against it.
 * getImageChallenge makes a captcha with the engine and stores it along with the current time.
 * validateResponse reads both, rejects missing or expired challenges, and removes the stored
 * challenge before comparing, so each challenge can be answered at most once.
 */
package steel.web.mvc.captcha;

import com.octo.captcha.Captcha;
import com.octo.captcha.engine.CaptchaEngine;

import java.awt.image.BufferedImage;
import java.util.Locale;

import javax.servlet.http.HttpSession;

public class BaseSessionCaptchaServiceImpl implements BaseSessionCaptchaService{

	public static final String SESSION_KEY_CAPTCHA = "brick.captcha";
	public static final String SESSION_KEY_CAPTCHA_CHALLENGE_TIMESTAMP = "brick.captcha.challenge_ts";

	private CaptchaEngine captchaEngine;
	
	/**
	 * Measured from when getImageChallenge stored the timestamp. With 60000, a challenge issued at
	 * 1000 still validates at 61000 but not at 61001; left at 0, only an answer in the same
	 * millisecond passes.
	 */
	private long timeout;//captcha的过期时间,毫秒
	
	@Override
	public BufferedImage getImageChallenge(HttpSession session, Locale locale) {
		final Captcha captcha = captchaEngine.getNextCaptcha(locale);
		session.setAttribute(SESSION_KEY_CAPTCHA, captcha);
		session.setAttribute(SESSION_KEY_CAPTCHA_CHALLENGE_TIMESTAMP, System.currentTimeMillis());
		return (BufferedImage) captcha.getChallenge();
	}

	@Override
	public boolean validateResponse(HttpSession session, String response) {
		
		final Captcha captcha = (Captcha)session.getAttribute(SESSION_KEY_CAPTCHA);
		if(captcha == null){
			//没有captcha的话 返回false
			return false;
		}
		
		Long ts = (Long)session.getAttribute(SESSION_KEY_CAPTCHA_CHALLENGE_TIMESTAMP);
		if(ts == null){
			session.removeAttribute(SESSION_KEY_CAPTCHA);
			return false;
		}
		
		if((System.currentTimeMillis() - ts) > timeout){
			session.removeAttribute(SESSION_KEY_CAPTCHA);
			session.removeAttribute(SESSION_KEY_CAPTCHA_CHALLENGE_TIMESTAMP);
			return false;
		}
		session.removeAttribute(SESSION_KEY_CAPTCHA);
		session.removeAttribute(SESSION_KEY_CAPTCHA_CHALLENGE_TIMESTAMP);
		return captcha.validateResponse(response);
	}

	public CaptchaEngine getCaptchaEngine() {
		return captchaEngine;
	}

	public void setCaptchaEngine(CaptchaEngine captchaEngine) {
		this.captchaEngine = captchaEngine;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	
}
