package steel.web.mvc.captcha;

import java.awt.image.BufferedImage;
import java.util.Locale;

import javax.servlet.http.HttpSession;

/**
 * One challenge per session; a new challenge replaces the previous one. Validation always uses up
 * the stored challenge.
 */
public interface BaseSessionCaptchaService {

	/**
	 * Get a new image challenge for the current user Locale and user session.
	 * 
	 * @param session
	 * @param locale
	 * @return new challenge.
	 */
	public BufferedImage getImageChallenge(final HttpSession session,
			final Locale locale);

	/**
	 * Check if the response entered is correct for the challenge stored in
	 * the current user session.
	 * 
	 * @param session
	 * @param userResponse
	 * @return <code>true</code> if the response is correct, otherwise
	 *         <code>false</code>
	 */
	public boolean validateResponse(final HttpSession session, final String userResponse);

}
