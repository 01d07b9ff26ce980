// Stand-in for the JDK 6 JPEG codec (com.sun.image.codec.jpeg, gone since JDK 7) that JCaptcha's ImageCaptcha uses to
// serialize its image: encoder and decoder over javax.imageio's JPEG writer and reader.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class JPEGCodec {

	public static JPEGImageEncoder createJPEGEncoder(final OutputStream dest) {
		return new JPEGImageEncoder() {
			public void encode(BufferedImage bi) throws IOException {
				if (!ImageIO.write(bi, "jpeg", dest)) {
					throw new ImageFormatException("No JPEG writer for image type " + bi.getType());
				}
			}
		};
	}

	public static JPEGImageDecoder createJPEGDecoder(final InputStream src) {
		return new JPEGImageDecoder() {
			public BufferedImage decodeAsBufferedImage() throws IOException {
				BufferedImage bi = ImageIO.read(src);
				if (bi == null) {
					throw new ImageFormatException("Not a JPEG image");
				}
				return bi;
			}
		};
	}
}
