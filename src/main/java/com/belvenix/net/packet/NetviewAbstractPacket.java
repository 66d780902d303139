/*
 * Base for typed packets: a subclass fixes its head type in the constructor and fills or reads the
 * body through doEncode and doDecode. Both public paths print and swallow exceptions, so failure
 * shows only as false from decode or null from encode.
 */
package com.belvenix.net.packet;

public abstract class NetviewAbstractPacket {

	public final int packetType;

	/* ***********************************************
	 * methods 
	 */
	
	public NetviewAbstractPacket(int pktType) {
		this.packetType = pktType;
	}

	public boolean decode(NetviewPacket pkt) { 
		//? check whether pkt matched with this object
		boolean ret = false;
		// A packet whose head type differs from packetType is not decoded, and decode returns
		// false without calling doDecode.
		if (pkt.head.getHeadType() == packetType) {
			try {
				ret = doDecode(pkt);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	public NetviewPacket encode() {
		return encode(0);
	}

	public NetviewPacket encode(int encryptionType) {
		NetviewPacket ret = null;
		try {
			ret = new NetviewPacket();
			ret.head.setHeadType(packetType);
			// The head flag carries the encryption type, and encode() passes 0.
			ret.head.setHeadFlag(encryptionType);
			ret.setBody(doEncode());
		}
		catch (Exception e) {
			e.printStackTrace();
			ret = null;
		}

		return ret;
	}

	protected abstract boolean doDecode(NetviewPacket pkt) throws Exception;

	protected abstract byte[] doEncode() throws Exception;
	
}
