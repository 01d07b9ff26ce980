// Stand-in for the JDK 6 JPEG codec (com.sun.image.codec.jpeg, gone since JDK 7): the decoder JCaptcha's ImageCaptcha
// reads its image with.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageDecoder {
	BufferedImage decodeAsBufferedImage() throws IOException, ImageFormatException;
}
