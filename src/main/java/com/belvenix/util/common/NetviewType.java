/*
 * Static byte-array helpers: bounded copies, zero filling from an offset, and big-endian int
 * encoding.
 */
package com.belvenix.util.common;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class NetviewType {

	/**
	 * Copies length bytes of src from start.
	 */
	public static byte[] subarray(byte[] src, int start, int length) {
		// copyOfRange pads with zeros past the end of src: 4 bytes from start 2 with length 4
		// gives 2 bytes followed by 2 zeros, and a start past the end throws.
		return Arrays.copyOfRange(src, start, start + length);
	}

	/**
	 * Like System.arraycopy, but clips the copy to what both arrays hold instead of throwing.
	 */
	public static void arrayCopySafe(byte[] src, int srcPos, byte[] dst, int dstPos, int len) {
		// Example: a 10-byte src at 8 and a 5-byte dst at 0 with len 4 gives min(4, min(2, 5)) = 2
		// bytes copied; a negative position, or a result of 0 or less, copies nothing.
		len = Math.min(len, Math.min(src.length - srcPos, dst.length - dstPos));
		if (len > 0 && srcPos >= 0 && dstPos >= 0)
			System.arraycopy(src, srcPos, dst, dstPos, len);
	}

	public static void zero(byte[] buf, int offset) {
		Arrays.fill(buf, offset, buf.length, (byte) 0);
	}

	/**
	 * Four bytes, big-endian like the packet head.
	 */
	public static byte[] int2byte(int v) {
		return ByteBuffer.allocate(4).putInt(v).array();
	}
}
