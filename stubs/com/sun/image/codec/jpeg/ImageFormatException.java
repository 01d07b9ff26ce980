// Stand-in for the JDK 6 JPEG codec (com.sun.image.codec.jpeg, gone since JDK 7) that JCaptcha's ImageCaptcha uses to
// serialize its image: the exception its readObject catches.
package com.sun.image.codec.jpeg;

public class ImageFormatException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ImageFormatException(String s) {
		super(s);
	}
}
