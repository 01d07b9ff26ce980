// Stand-in for the JDK 6 JPEG codec (com.sun.image.codec.jpeg, gone since JDK 7): the encoder JCaptcha's ImageCaptcha
// writes its image with.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageEncoder {
	void encode(BufferedImage bi) throws IOException, ImageFormatException;
}
