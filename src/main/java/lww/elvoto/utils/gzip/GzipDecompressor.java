/*
 * Decompresses a whole gzip byte array in memory: a GzipInputStream wraps the input, and its
 * output is copied through a 1024-byte buffer into a growing array, with each chunk logged to
 * standard output.
 */
package lww.elvoto.utils.gzip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class GzipDecompressor {
	public static byte[] decompress(byte[] data, int lastModifiedOffset)
			throws IOException {
		System.out.println("simple decompress, creating new GZipInputStream");
		// the number of bytes to read and also the buffer size:
		final int numBytes = 1024;
		byte[] buffer = new byte[numBytes];
		// create input stream:
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		GzipInputStream gZipIn = new GzipInputStream(in, numBytes,
				lastModifiedOffset, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream(numBytes);
		int num;
		System.out
				.println("now reading from GZipInputStream and writing to ByteArrayOutputStream");
		// Copying stops at the first read that returns zero or a negative count.
		while ((num = gZipIn.read(buffer, 0, numBytes)) > 0) {
			System.out.println("read=" + num + ", size=" + out.size());
			out.write(buffer, 0, num);
		}
		return out.toByteArray();
	}
}
