/*
 * Static helpers for decoding gzip data: a header skipper, a table-driven CRC update, canonical
 * Huffman code assignment, bit reversal, fixed code tables, and a decode tree with its walker.
 * buildDecodeTree reads each code lowest bit first, which is why buildFixedTables bit-reverses its
 * codes through reverseCodes. decodeHuffman then walks the resulting node array, taking bits from
 * a two-slot bit buffer.
 */
package lww.elvoto.utils.gzip;

import java.io.IOException;
import java.io.InputStream;

public final class GzipHelper {
	public static final int[] distanceBase = new int[60];
	static {
		distanceBase[1] = 1;
		distanceBase[3] = 2;
		distanceBase[5] = 3;
		distanceBase[7] = 4;
		distanceBase[8] = 1;
		distanceBase[9] = 5;
		distanceBase[10] = 1;
		distanceBase[11] = 7;
		distanceBase[12] = 2;
		distanceBase[13] = 9;
		distanceBase[14] = 2;
		distanceBase[15] = 13;
		distanceBase[16] = 3;
		distanceBase[17] = 17;
		distanceBase[18] = 3;
		distanceBase[19] = 25;
		distanceBase[20] = 4;
		distanceBase[21] = 33;
		distanceBase[22] = 4;
		distanceBase[23] = 49;
		distanceBase[24] = 5;
		distanceBase[25] = 65;
		distanceBase[26] = 5;
		distanceBase[27] = 97;
		distanceBase[28] = 6;
		distanceBase[29] = 129;
		distanceBase[30] = 6;
		distanceBase[31] = 193;
		distanceBase[32] = 7;
		distanceBase[33] = 257;
		distanceBase[34] = 7;
		distanceBase[35] = 385;
		distanceBase[36] = 8;
		distanceBase[37] = 513;
		distanceBase[38] = 8;
		distanceBase[39] = 769;
		distanceBase[40] = 9;
		distanceBase[41] = 1025;
		distanceBase[42] = 9;
		distanceBase[43] = 1537;
		distanceBase[44] = 10;
		distanceBase[45] = 2049;
		distanceBase[46] = 10;
		distanceBase[47] = 3073;
		distanceBase[48] = 11;
		distanceBase[49] = 4097;
		distanceBase[50] = 11;
		distanceBase[51] = 6145;
		distanceBase[52] = 12;
		distanceBase[53] = 8193;
		distanceBase[54] = 12;
		distanceBase[55] = 12289;
		distanceBase[56] = 13;
		distanceBase[57] = 16385;
		distanceBase[58] = 13;
		distanceBase[59] = 24577;
	}

	public static final int[] crcTable = new int[58];
	static {
		crcTable[1] = 3;
		crcTable[3] = 4;
		crcTable[5] = 5;
		crcTable[7] = 6;
		crcTable[9] = 7;
		crcTable[11] = 8;
		crcTable[13] = 9;
		crcTable[15] = 10;
		crcTable[16] = 1;
		crcTable[17] = 11;
		crcTable[18] = 1;
		crcTable[19] = 13;
		crcTable[20] = 1;
		crcTable[21] = 15;
		crcTable[22] = 1;
		crcTable[23] = 17;
		crcTable[24] = 2;
		crcTable[25] = 19;
		crcTable[26] = 2;
		crcTable[27] = 23;
		crcTable[28] = 2;
		crcTable[29] = 27;
		crcTable[30] = 2;
		crcTable[31] = 31;
		crcTable[32] = 3;
		crcTable[33] = 35;
		crcTable[34] = 3;
		crcTable[35] = 43;
		crcTable[36] = 3;
		crcTable[37] = 51;
		crcTable[38] = 3;
		crcTable[39] = 59;
		crcTable[40] = 4;
		crcTable[41] = 67;
		crcTable[42] = 4;
		crcTable[43] = 83;
		crcTable[44] = 4;
		crcTable[45] = 99;
		crcTable[46] = 4;
		crcTable[47] = 115;
		crcTable[48] = 5;
		crcTable[49] = 131;
		crcTable[50] = 5;
		crcTable[51] = 163;
		crcTable[52] = 5;
		crcTable[53] = 195;
		crcTable[54] = 5;
		crcTable[55] = 227;
		crcTable[57] = 258;
	}

	public static final int updateCrc(int[] table, int crc, byte[] data,
			int from, int size) {
		// A zero at index 2 marks a table that has not been built yet. Index 0 cannot be the
		// marker, because the entry for byte 0 is zero even after building. The table needs 256
		// entries.
		if (table[2] == 0) {
			buildCrcTable(table);
		}
		// Inverting on entry and on exit lets a returned value be passed back in for the next
		// chunk. For each byte, the low eight bits xored with the byte choose the entry that is
		// xored into the value shifted right by eight.
		crc = ~crc;
		for (int i = 0; i < size; i++)
			crc = crc >>> 8 ^ table[(crc ^ data[i + from]) & 255];
		return ~crc;
	}

	public static final int decodeHuffman(long[] zipEntryBuf /* bitsbuf */,
			short[] codeTree /* lenTree */) throws IOException {
		// Slot 0 holds the pending bits, next bit lowest, and slot 1 holds their count. Node p is
		// codeTree[2p] and codeTree[2p+1]: a -1 in the first marks a leaf whose symbol is in the
		// second; otherwise the bit picks the child. Example: for codes 0 and 1 of length 1, bit 1
		// leads from root 0 to leaf node 2. Reaching 0 means an unassigned branch and ends in the
		// exception.
		if (zipEntryBuf[1] < 15)
			System.out.println("smallCodebuffer is too small");
		int pointer = 0;
		do {
			if (codeTree[pointer * 2] == -1)
				return codeTree[pointer * 2 + 1];
			pointer = codeTree[pointer * 2 + (int) (zipEntryBuf[0] & 1)];
			zipEntryBuf[0] >>>= 1;
			zipEntryBuf[1]--;
		} while (pointer != 0);
		throw new IOException("5");
	}

	private static final void buildCrcTable(int[] table) {
		// Each entry is its byte value shifted right eight times, with the constant xored in
		// whenever the bit shifted out is 1.
		for (int i = 0; i < 256; i++) {
			int res = i;
			for (int j = 0; j < 8; j++)
				if ((res & 1) == 1)
					res = res >>> 1 ^ -306674912;
				else
					res >>>= 1;
			table[i] = res;
		}
	}

	/**
	 * Symbols of one length get consecutive codes in symbol order. Each length's first code is
	 * (previous first code + count of the previous length) << 1, since + binds tighter than <<.
	 * The length-0 count is zeroed so unused symbols take no codes. Example: lengths {2,1,3,3}
	 * give codes 2, 0, 6, 7.
	 */
	public static final void assignCodes(int[] codes, byte[] codeLength) {
		int maxLength = 0;
		for (int i = 0; i < codeLength.length; i++) {
			if (maxLength <= codeLength[i])
				maxLength = codeLength[i];
		}
		short[] frequencies = new short[maxLength + 1];
		for (int i = 0; i < codeLength.length; i++) {
			frequencies[codeLength[i]]++;
		}
		int[] startCodes = new int[maxLength + 1];
		frequencies[0] = 0;
		int code = 0;
		for (int i = 1; i < frequencies.length; i++) {
			code = code + frequencies[i - 1] << 1;
			startCodes[i] = code;
		}
		for (int i = 0; i < codes.length; i++) {
			byte base = codeLength[i];
			if (base != 0) {
				codes[i] = startCodes[base];
				startCodes[base]++;
			}
		}
	}

	/**
	 * lit and liLengths need at least 286 slots; each distance symbol i gets code i with length 5.
	 */
	public static final void buildFixedTables(int[] lit, byte[] liLengths,
			int[] distanceTree, byte[] disLengths) {
		for (int i = 0; i <= 143; i++) {
			lit[i] = i + 48;
			liLengths[i] = 8;
		}
		for (int i = 144; i <= 255; i++) {
			lit[i] = i + 400 - 144;
			liLengths[i] = 9;
		}
		for (int i = 256; i <= 279; i++) {
			lit[i] = i - 256;
			liLengths[i] = 7;
		}
		for (int i = 280; i < 286; i++) {
			lit[i] = i + 192 - 280;
			liLengths[i] = 8;
		}
		GzipHelper.reverseCodes(lit, liLengths);
		for (int i = 0; i < distanceTree.length; i++) {
			distanceTree[i] = i;
			disLengths[i] = 5;
		}
		GzipHelper.reverseCodes(distanceTree, disLengths);
	}

	public static final void buildDecodeTree(int[] codes, byte[] codeLength,
			int[] valueTree, short[] coders) {
		for (int i = 0; i < coders.length; i++) {
			coders[i] = 0;
		}
		// Node pairs are allocated as paths are first walked and numbered from 1, so 0 means an
		// empty child; coders must hold every pair.
		short pos = 1;
		for (short i = 0; i < codes.length; i++) {
			if (codeLength[i] == 0)
				continue;
			int code = codes[i];
			short index = 0;
			for (short j = 0; j < codeLength[i]; j++) {
				if (coders[index * 2] == 0) {
					coders[index * 2] = pos++;
					coders[index * 2 + 1] = pos++;
				}
				index = coders[index * 2 + (code >>> j & 1)];
			}
			if (index < 0) {
				System.out.println("error pointer=-1");
			}
			coders[index * 2] = -1;
			coders[index * 2 + 1] = (short) valueTree[i];
		}
	}

	/**
	 * Reverses the low codeLength[x] bits of each code in place: 48 with length 8 (00110000)
	 * becomes 12 (00001100).
	 */
	public static final void reverseCodes(int[] codes, byte[] codeLength) {
		for (int x = 0; x < codes.length; x++) {
			int bitX = codes[x];
			int d = 0;
			for (int i = 0; i < codeLength[x]; i++) {
				d = (d | bitX >>> i & 1) << 1;
			}
			codes[x] = d >>> 1;
		}
	}

	public static final void skipGzipHeader(InputStream inputStream)
			throws IOException {
		// Requires magic bytes 31, 139 and method 8, then skips the six fixed bytes after the flag
		// byte. Then, per flag and in header order, it skips the extra field (two-byte
		// little-endian length), the NUL-terminated name and comment, and the two-byte header CRC.
		if (inputStream.read() != 31 || inputStream.read() != 139) {
			throw new IOException("0");
		}
		if (inputStream.read() != 8) {
			throw new IOException("0");
		}
		int flg = inputStream.read();
		inputStream.skip(6);
		if ((flg & 4) == 4) {
			inputStream.skip(inputStream.read() | inputStream.read() << 8);
		}
		if ((flg & 8) == 8) {
			while (inputStream.read() != 0)
				;
		}
		if ((flg & 16) == 16) {
			while (inputStream.read() != 0)
				;
		}
		if ((flg & 2) == 2) {
			inputStream.skip(2);
		}
	}
}
