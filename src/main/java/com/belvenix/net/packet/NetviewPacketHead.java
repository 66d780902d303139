/*
 * Reads and writes the three head ints in place in the caller's array, at absolute offsets, so the
 * buffer position never moves.
 */
package com.belvenix.net.packet;

import java.nio.ByteBuffer;

/**
 * A view over the packet's 16-byte head array: type, flag and body size are big-endian ints at
 * offsets 0, 4 and 8; the last 4 bytes are reserved. Setters write straight into the array.
 */
public class NetviewPacketHead {

	private final ByteBuffer head;

	public NetviewPacketHead(byte[] headBuf) {
		head = ByteBuffer.wrap(headBuf);
	}

	public int getHeadType() {
		return head.getInt(0);
	}

	public void setHeadType(int type) {
		head.putInt(0, type);
	}

	public int getHeadFlag() {
		return head.getInt(4);
	}

	public void setHeadFlag(int flag) {
		head.putInt(4, flag);
	}

	public int getHeadSize() {
		return head.getInt(8);
	}

	public void setHeadSize(int size) {
		// ByteBuffer.wrap is big-endian, so setHeadSize(256) stores 00 00 01 00 in bytes 8 to 11.
		head.putInt(8, size);
	}
}
