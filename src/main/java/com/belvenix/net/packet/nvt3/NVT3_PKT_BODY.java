/*
 * Frames raw bytes with a little-endian length prefix for NVT3 output. decode must run before
 * getBytes, because it sets both the body and its encoded length. getChannelInfoBytes applies the
 * same framing to channel info without keeping state.
 */
package com.belvenix.net.packet.nvt3;

import com.belvenix.business.NVBusinessUtil;
import com.belvenix.net.packet.NetviewPacket;

public class NVT3_PKT_BODY {

	private byte[] data;
	private byte[] size;

	public void decode(NetviewPacket pkt) {
		this.data = pkt.bodyBuf;
		// bodyBuf must not be null; an empty body gives only the prefix for length 0.
		size = NVBusinessUtil.intToLittleEndianByteArray(data.length);
	}

	public byte[] getBytes() {
		byte[] allBytes = new byte[size.length + data.length];
		System.arraycopy(size, 0, allBytes, 0, size.length);
		System.arraycopy(data, 0, allBytes, size.length, data.length);
		return allBytes;
	}

	public static byte[] getChannelInfoBytes(byte[] channelInfo) {
		byte[] infoSize = NVBusinessUtil.intToLittleEndianByteArray(channelInfo.length);
		byte[] allBytes = new byte[infoSize.length + channelInfo.length];
		System.arraycopy(infoSize, 0, allBytes, 0, infoSize.length);
		System.arraycopy(channelInfo, 0, allBytes, infoSize.length, channelInfo.length);
		return allBytes;
	}
}
