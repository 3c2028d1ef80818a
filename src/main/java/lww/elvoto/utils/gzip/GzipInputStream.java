/*
 * Decompresses gzip or raw deflate data lazily, as the caller reads. The first read skips the gzip
 * header. Each later read takes decoded bytes from the window and calls inflate only when none are
 * pending; inflate decodes until the window nears full or the last block ends. Decoder state lives
 * in fields (current block type, stored bytes left, active Huffman trees, an unfinished match), so
 * decoding can stop mid-block and resume on the next read. The bit cache is shared with
 * GzipHelper.decodeHuffman, and once output runs out the gzip trailer is checked a single time
 * before -1 is returned.
 */
package lww.elvoto.utils.gzip;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 解 gzip(RFC 1952)或裸 deflate(RFC 1951)数据的输入流，码表和位操作用 GzipHelper。
 * <p>
 * 解出的数据放在 32K 的滑动窗口里，read 从窗口取走；窗口里还没读走的数据不会被覆盖。出错时抛出
 * IOException，消息是 GzipHelper 那样的数字码：0 头部不对，1 数据提前结束，2 块类型不对，3 存储块
 * 长度校验失败，4 距离超出已解出的数据，5 哈夫曼码不对，6 CRC 或长度校验失败。
 */
public class GzipInputStream extends InputStream {
	/** 带 gzip 头和尾 */
	public static final int TYPE_GZIP = 1;
	/** 裸 deflate 数据，没有头和尾 */
	public static final int TYPE_DEFLATE = 0;

	private static final int WINDOW_SIZE = 32768;
	/**
	 * The window size is a power of two, so a position wraps with & instead of %.
	 */
	private static final int WINDOW_MASK = WINDOW_SIZE - 1;
	/** 一个匹配最多写 258 字节，窗口里未读的数据超过这个余量就先停下让调用方读 */
	private static final int MAX_PENDING = WINDOW_SIZE - 258;

	/** 码长码的读入顺序 */
	private static final int[] CODE_LENGTH_ORDER = { 16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13,
			2, 14, 1, 15 };

	private static final int BLOCK_NONE = -1;
	private static final int BLOCK_STORED = 0;
	private static final int BLOCK_HUFFMAN = 1;

	private final InputStream in;
	private final int streamType;
	private final boolean checkCrc;

	/** [0] 缓存的位(低位先用)，[1] 缓存的位数，GzipHelper.decodeHuffman 直接读写它 */
	private final long[] bits = new long[2];
	/** 输入结束后补进去的空字节数 */
	private int padBytes = 0;

	/**
	 * The same buffer serves as the output queue and as the history that matches copy from.
	 */
	private final byte[] window = new byte[WINDOW_SIZE];
	/** 下一个要写的位置(累计值，用时取 & WINDOW_MASK) */
	private long written = 0;
	/** 已解出还没被 read 取走的字节数 */
	private int pending = 0;

	private int blockType = BLOCK_NONE;
	private boolean lastBlock = false;
	private int storedRemaining = 0;
	private short[] litTree;
	private short[] distTree;
	private short[] fixedLitTree;
	private short[] fixedDistTree;
	/** 没写完的匹配 */
	private int copyLength = 0;
	private int copyDistance = 0;

	private boolean started = false;
	private boolean finished = false;
	private boolean trailerChecked = false;

	private final int[] crcTable = new int[256];
	/**
	 * Running CRC and byte count cover only the bytes handed to callers, in the order they were
	 * returned.
	 */
	private int crc = 0;
	private long totalOut = 0;

	/**
	 * @param in
	 *            压缩数据
	 * @param bufferSize
	 *            读输入用的缓冲区大小
	 * @param streamType
	 *            TYPE_GZIP(1) 或 TYPE_DEFLATE(0)
	 * @param checkCrc
	 *            gzip 数据读完时是否核对尾部的 CRC32 和长度
	 */
	public GzipInputStream(InputStream in, int bufferSize, int streamType, boolean checkCrc) {
		// A buffer size of zero or less falls back to 1024.
		this.in = new BufferedInputStream(in, bufferSize > 0 ? bufferSize : 1024);
		this.streamType = streamType;
		this.checkCrc = checkCrc;
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		int n = read(one, 0, 1);
		// The & 0xff maps a stored byte of -1 to 255, so a data byte is never mistaken for end of
		// stream.
		return n <= 0 ? -1 : one[0] & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		// A zero-length read returns before any decoding, so it does not consume the gzip header.
		if (len == 0) {
			return 0;
		}
		if (!started) {
			started = true;
			if (streamType == TYPE_GZIP) {
				GzipHelper.skipGzipHeader(in);
			}
		}
		// Decoding runs only after every earlier byte has been handed out.
		while (pending == 0 && !finished) {
			inflate();
		}
		// Still empty after the loop means the stream is finished.
		if (pending == 0) {
			checkTrailer();
			return -1;
		}
		int n = Math.min(len, pending);
		// The oldest unread byte may sit near the end of the ring. With written=32770 and
		// pending=5, start is 32765, the first copy takes 3 bytes and the second takes 2 bytes
		// from index 0.
		int start = (int) ((written - pending) & WINDOW_MASK);
		int first = Math.min(n, WINDOW_SIZE - start);
		System.arraycopy(window, start, b, off, first);
		if (n > first) {
			System.arraycopy(window, 0, b, off + first, n - first);
		}
		pending -= n;
		totalOut += n;
		if (checkCrc) {
			crc = GzipHelper.updateCrc(crcTable, crc, b, off, n);
		}
		return n;
	}

	@Override
	public int available() throws IOException {
		return pending;
	}

	@Override
	public void close() throws IOException {
		in.close();
	}

	/**
	 * 解到窗口里有数据可读，或整个流结束。
	 */
	private void inflate() throws IOException {
		// Stopping below MAX_PENDING keeps room for a whole match of up to 258 bytes.
		while (pending < MAX_PENDING) {
			// A match cut short by a full window is finished before anything new is decoded.
			if (copyLength > 0) {
				copyMatch();
				continue;
			}
			if (blockType == BLOCK_NONE) {
				// An end-of-block after the final block ends the whole stream.
				if (lastBlock) {
					finished = true;
					return;
				}
				readBlockHeader();
				continue;
			}
			if (blockType == BLOCK_STORED) {
				if (storedRemaining == 0) {
					blockType = BLOCK_NONE;
					continue;
				}
				put((byte) readByteAligned());
				storedRemaining--;
				continue;
			}
			// Fifteen bits is the longest deflate code, so decodeHuffman always has enough cached
			// bits. Near the end of input the missing bits are zero padding.
			fillBits(15);
			int symbol = GzipHelper.decodeHuffman(bits, litTree);
			// Symbols 0–255 are literal bytes, 256 ends the block, and 257 and above start a
			// length/distance match.
			if (symbol < 256) {
				put((byte) symbol);
			} else if (symbol == 256) {
				blockType = BLOCK_NONE;
			} else {
				int index = symbol - 257;
				// Only 29 length symbols exist (257–285).
				if (index >= 29) {
					throw new IOException("5");
				}
				// The length is the base at [index*2+1] plus the number of extra bits given at
				// [index*2].
				copyLength = GzipHelper.crcTable[index * 2 + 1] + getBits(GzipHelper.crcTable[index * 2]);
				fillBits(15);
				int distSymbol = GzipHelper.decodeHuffman(bits, distTree);
				// Only 30 distance symbols exist.
				if (distSymbol >= 30) {
					throw new IOException("5");
				}
				copyDistance = GzipHelper.distanceBase[distSymbol * 2 + 1]
						+ getBits(GzipHelper.distanceBase[distSymbol * 2]);
				// A distance may not reach before the first decoded byte or further back than the
				// window.
				if (copyDistance > written || copyDistance > WINDOW_SIZE) {
					throw new IOException("4");
				}
			}
		}
	}

	/**
	 * Callers must keep pending at or below WINDOW_SIZE. Otherwise an unread byte would be
	 * overwritten.
	 */
	private void put(byte b) {
		window[(int) (written & WINDOW_MASK)] = b;
		written++;
		pending++;
	}

	private void copyMatch() {
		// Copies one byte at a time, so overlapping matches repeat data. With distance 1 and
		// length 4, the last byte is written four times.
		while (copyLength > 0 && pending < WINDOW_SIZE) {
			put(window[(int) ((written - copyDistance) & WINDOW_MASK)]);
			copyLength--;
		}
	}

	private void readBlockHeader() throws IOException {
		// Block header bits: BFINAL first, then the 2-bit BTYPE.
		lastBlock = getBits(1) == 1;
		int type = getBits(2);
		switch (type) {
		case 0: {
			// 存储块：跳到字节边界，读 LEN 和它的反码
			dropToByteBoundary();
			// The length is little-endian: bytes 0x05 and 0x00 give 5.
			int len = readByteAligned() | readByteAligned() << 8;
			int nlen = readByteAligned() | readByteAligned() << 8;
			// NLEN must be the ones' complement of LEN. For LEN 5 it must be 0xFFFA.
			if ((len ^ 0xffff) != nlen) {
				throw new IOException("3");
			}
			storedRemaining = len;
			blockType = BLOCK_STORED;
			break;
		}
		case 1:
			// The fixed trees are built once and shared by every fixed block.
			if (fixedLitTree == null) {
				int[] lit = new int[288];
				byte[] litLengths = new byte[288];
				int[] dist = new int[30];
				byte[] distLengths = new byte[30];
				GzipHelper.buildFixedTables(lit, litLengths, dist, distLengths);
				fixedLitTree = buildTree(lit, litLengths);
				fixedDistTree = buildTree(dist, distLengths);
			}
			litTree = fixedLitTree;
			distTree = fixedDistTree;
			blockType = BLOCK_HUFFMAN;
			break;
		case 2:
			readDynamicTrees();
			blockType = BLOCK_HUFFMAN;
			break;
		default:
			throw new IOException("2");
		}
	}

	private void readDynamicTrees() throws IOException {
		// Ranges: hlit is 257–288, hdist is 1–32, and hclen is 4–19.
		int hlit = getBits(5) + 257;
		int hdist = getBits(5) + 1;
		int hclen = getBits(4) + 4;

		byte[] codeLengthLengths = new byte[19];
		for (int i = 0; i < hclen; i++) {
			// Lengths arrive in CODE_LENGTH_ORDER; entries that are not sent stay 0.
			codeLengthLengths[CODE_LENGTH_ORDER[i]] = (byte) getBits(3);
		}
		int[] codeLengthCodes = new int[19];
		// Canonical codes are bit-reversed because deflate sends Huffman codes high bit first,
		// while getBits takes the low bit first.
		GzipHelper.assignCodes(codeLengthCodes, codeLengthLengths);
		GzipHelper.reverseCodes(codeLengthCodes, codeLengthLengths);
		short[] codeLengthTree = buildTree(codeLengthCodes, codeLengthLengths);

		// 字面量/长度码和距离码的码长连在一起编码，重复码可以跨过两者的边界
		byte[] lengths = new byte[hlit + hdist];
		int i = 0;
		while (i < lengths.length) {
			fillBits(15);
			int symbol = GzipHelper.decodeHuffman(bits, codeLengthTree);
			if (symbol < 16) {
				lengths[i++] = (byte) symbol;
				continue;
			}
			int repeat;
			byte value = 0;
			if (symbol == 16) {
				// Symbol 16 copies the previous length 3–6 times, so it cannot come first.
				if (i == 0) {
					throw new IOException("5");
				}
				value = lengths[i - 1];
				repeat = 3 + getBits(2);
			} else if (symbol == 17) {
				repeat = 3 + getBits(3);
			} else {
				// Symbol 17 writes 3–10 zeros and symbol 18 writes 11–138 zeros. For example,
				// extra bits of 127 give 138 zeros.
				repeat = 11 + getBits(7);
			}
			// A repeat must not run past the hlit+hdist lengths.
			if (i + repeat > lengths.length) {
				throw new IOException("5");
			}
			while (repeat-- > 0) {
				lengths[i++] = value;
			}
		}

		byte[] litLengths = new byte[hlit];
		byte[] distLengths = new byte[hdist];
		System.arraycopy(lengths, 0, litLengths, 0, hlit);
		System.arraycopy(lengths, hlit, distLengths, 0, hdist);

		int[] litCodes = new int[hlit];
		GzipHelper.assignCodes(litCodes, litLengths);
		GzipHelper.reverseCodes(litCodes, litLengths);
		litTree = buildTree(litCodes, litLengths);

		int[] distCodes = new int[hdist];
		GzipHelper.assignCodes(distCodes, distLengths);
		GzipHelper.reverseCodes(distCodes, distLengths);
		distTree = buildTree(distCodes, distLengths);
	}

	/**
	 * codes 已经按位反转，第 i 个码对应符号 i。
	 */
	private static short[] buildTree(int[] codes, byte[] lengths) {
		// Leaf i decodes to symbol i.
		int[] symbols = new int[codes.length];
		for (int i = 0; i < symbols.length; i++) {
			symbols[i] = i;
		}
		// n 个叶子的二叉树最多 2n-1 个节点，每个节点占两格
		short[] tree = new short[codes.length * 4 + 4];
		GzipHelper.buildDecodeTree(codes, lengths, symbols, tree);
		return tree;
	}

	/**
	 * 保证位缓存里至少有 n 位。输入结束时补 0，只允许补几个字节(最后一个码可能不足 15 位)。
	 */
	private void fillBits(int n) throws IOException {
		// Each new byte is ORed in above the cached bits, so the lowest bits are used first.
		while (bits[1] < n) {
			int b = in.read();
			if (b < 0) {
				// At most four zero bytes are padded, enough for a final 15-bit lookahead.
				if (++padBytes > 4) {
					throw new IOException("1");
				}
				b = 0;
			}
			bits[0] |= ((long) b) << bits[1];
			bits[1] += 8;
		}
	}

	private int getBits(int n) throws IOException {
		if (n == 0) {
			return 0;
		}
		fillBits(n);
		// With a cache of 0b10110 and n=3, the value is 0b110 (6) and the cache becomes 0b10.
		int value = (int) (bits[0] & ((1L << n) - 1));
		bits[0] >>>= n;
		bits[1] -= n;
		return value;
	}

	private void dropToByteBoundary() {
		// Bytes are added whole, so bits modulo 8 is the unused rest of a partly consumed byte.
		int drop = (int) (bits[1] % 8);
		bits[0] >>>= drop;
		bits[1] -= drop;
	}

	/**
	 * 按字节读：先用位缓存里剩下的整字节，再读输入。
	 */
	private int readByteAligned() throws IOException {
		// Whole bytes left in the cache must be used before reading more input, or they would be
		// skipped.
		if (bits[1] >= 8) {
			return getBits(8);
		}
		int b = in.read();
		if (b < 0) {
			throw new IOException("1");
		}
		return b;
	}

	/**
	 * gzip 尾部：CRC32 和原始长度(都是小端 4 字节)。
	 */
	private void checkTrailer() throws IOException {
		// Runs only once, and only for gzip; raw deflate has no trailer.
		if (trailerChecked || streamType != TYPE_GZIP) {
			return;
		}
		trailerChecked = true;
		dropToByteBoundary();
		// 补进来的空字节不是数据
		bits[1] -= Math.min(bits[1], padBytes * 8L);
		// Padding bits were discarded just above, so these reads see only real trailer bytes.
		long storedCrc = readIntLE();
		long storedSize = readIntLE();
		if (checkCrc) {
			// Compared modulo 2^32, because the stored length is 32 bits wide.
			if (storedCrc != (crc & 0xffffffffL) || storedSize != (totalOut & 0xffffffffL)) {
				throw new IOException("6");
			}
		}
	}

	private long readIntLE() throws IOException {
		long value = 0;
		for (int i = 0; i < 4; i++) {
			value |= ((long) readByteAligned()) << (8 * i);
		}
		return value;
	}
}
