/*
 * Packs and unpacks ints as four bytes. toInt reads only bytes[0] to bytes[3], so a shorter array
 * throws.
 */
package com.lorlalia.utils;

/**
 * int 与 4 字节数组互转，高位在前（big-endian），与 ByteBuffer.putInt 一致。
 */
public final class Bytes {

	private Bytes() {
	}

	public static int toInt(byte[] bytes) {
		// The & 0xff keeps negative bytes from spreading sign bits; for example, {0,0,1,0} gives
		// 256.
		return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16)
				| ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
	}

	public static byte[] toBytes(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16),
				(byte) (value >>> 8), (byte) value };
	}
}
