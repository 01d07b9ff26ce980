// Stand-in for the maker's captcha library (CaptchaImgFactory): hands out a fresh CaptchaImg.
package com.bill99.util.captcha;

public class CaptchaImgFactory {

	private static final CaptchaImgFactory INSTANCE = new CaptchaImgFactory();

	public static CaptchaImgFactory getInstance() {
		return INSTANCE;
	}

	public CaptchaImg getCaptchaImg() {
		return new CaptchaImg();
	}
}
