package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

/** Reads an uploaded picture's size, for the thumb_width/thumb_height the lists give. */
class Images {
	/** {width, height}, or null when the bytes are no picture ImageIO reads. */
	static int[] size(byte[] data) {
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
			return img == null ? null : new int[] {img.getWidth(), img.getHeight()};
		} catch (Exception | Error e) {
			return null;
		}
	}
}
