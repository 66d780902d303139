/*
 * Frames a packet as a fixed 16-byte head, handled through NetviewPacketHead built over headBuf,
 * followed by a body whose length is stored as the head size. Packets are built empty, read from a
 * stream or cut from a byte array, and setBody keeps the head size in step with the body. On
 * receipt, a head flag from 1 to 9 makes a NetviewDes built from that flag decrypt the body.
 * Before sending, the flag is only reset to 0 and the body is written unchanged.
 */
package com.belvenix.net.packet;

import com.belvenix.util.common.NetviewDes;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

/**
 * 数据包的基本结构：头部+内容
 * NetviewPacket.java
 */
public class NetviewPacket {

	/* ***********************************************
	 * member define
	 */
	public NetviewPacketHead head;
	public byte[] headBuf;
	public byte[] bodyBuf = null;

	/* ***********************************************
	 * methods
	 */
	
	public NetviewPacket() {
		// A new packet starts with a zeroed 16-byte head.
		this(new byte[16]);
	}
	
	public NetviewPacket(byte[] headBuf) {
		this.headBuf = headBuf;
		head = new NetviewPacketHead(this.headBuf);
	}

	public void setBody(byte[] bodyBuf) {
		this.bodyBuf = bodyBuf;
		if (bodyBuf == null)
			head.setHeadSize(0);
		else
			head.setHeadSize(bodyBuf.length);
	}
	
	/**
	 * Only clears the flag, so a body sent this way arrives with flag 0 and the receiver's
	 * doTransportDecrypt leaves it alone.
	 */
	public void doTransportEncrypt() {
		head.setHeadFlag(0);
	}
	
	public void doTransportDecrypt() {
		// Only flags 1 to 9 count as encrypted; 0 or any other value keeps the body as received,
		// and setBody then records the decrypted length.
		if (bodyBuf != null && head != null && head.getHeadFlag() > 0 && head.getHeadFlag() < 10) {
			NetviewDes des = new NetviewDes(head.getHeadFlag());	
			setBody(des.desDecrypt(bodyBuf));
		}
	}

	public byte[] getAllBytes() {
		doTransportEncrypt();
		
		// The length comes from the head size, so a 20-byte body gives 36 bytes; bodyBuf is copied
		// directly and must not be null.
		byte[] allBytes = new byte[16+head.getHeadSize()];
		System.arraycopy(headBuf, 0, allBytes, 0, headBuf.length);
		
		System.arraycopy(bodyBuf, 0, allBytes, headBuf.length,bodyBuf.length);
		
		return allBytes;
	}

	/* ***********************************************
	 * static methods 
	 */

	public static boolean flushToStream(OutputStream os, NetviewPacket pkt) {
		// Any write or flush error is printed and reported as false, so the caller cannot tell how
		// much was sent.
		boolean ret = true;
		try {
			pkt.doTransportEncrypt();
			os.write(pkt.headBuf);
			os.write(pkt.bodyBuf);
			os.flush();
		}
		catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}

	/**
	 * Returns null on end of stream, a bad size or an error. A size-0 packet gets an empty body.
	 */
	public static NetviewPacket parseFromStream(InputStream is, boolean nonBlock) {
		NetviewPacket ret = null;

		try {
			byte[] headbuf = new byte[16];
			int cnt = 0;
			int rsize = 0;
			// A single read may return fewer than 16 bytes, so this loops until the head is full;
			// a socket timeout returns null when nonBlock is set and otherwise retries.
			while (cnt < headbuf.length) {
				try {
					rsize = is.read(headbuf, cnt, headbuf.length - cnt);
				}
				catch (SocketTimeoutException e) {
					e.printStackTrace();
					if (nonBlock)
						return null;
					continue;
				}
				
				if (rsize < 0)
					return null;
				cnt += rsize;
			}

			ret = new NetviewPacket(headbuf);
			int size = ret.head.getHeadSize();
			// A negative size, or one of 1024000 or more, rejects the packet before any body
			// buffer is allocated.
			if (size < 0 || size >= 1024000) {
				ret = null;
			}
			else if (size > 0) {
				byte[] bodybuf = new byte[size];
				cnt = 0;
				while (cnt < size) {
					try {
						rsize = is.read(bodybuf, cnt, size - cnt);
					}
					catch (SocketTimeoutException e) {
						e.printStackTrace();
						if (nonBlock)
							return null;
						continue;
					}

					if (rsize < 0)
						return null;
					cnt += rsize;
				}

				ret.setBody(bodybuf);
				// Decryption runs only after setBody, so it sees the received bytes and their
				// length.
				ret.doTransportDecrypt();
			}
			else {
				// As in parseFromBytes, size 0 gives an empty body, not a null one.
				ret.bodyBuf = new byte[0];
			}
		}
		catch (Exception e) {
			ret = null;
			e.printStackTrace();
		}

		return ret;
	}

	public static NetviewPacket parseFromBytes(byte[] stream) {
		NetviewPacket ret = null;

		// Without a full 16-byte head there is nothing to parse, so the result is null.
		if (stream == null || stream.length < 16) {
			return ret;
		}
		
		byte[] headBuf = new byte[16];
		System.arraycopy(stream, 0, headBuf, 0, headBuf.length);
		
		ret = new NetviewPacket(headBuf);
		int headSize = ret.head.getHeadSize();
		// The body length comes from the head, and bytes past it are ignored; for example, 30
		// input bytes with a head size of 20 leave 14 body bytes, 20 > 14, so the result is null.
		if (headSize < 0 || headSize > (stream.length - 16)){
			return null;
		}
		
		ret.bodyBuf = new byte[headSize];
		System.arraycopy(stream, 16, ret.bodyBuf, 0, ret.bodyBuf.length);
		ret.doTransportDecrypt();
		
		return ret;
	}
}
