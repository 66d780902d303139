/*
 * Sends sid and addr as JSON under head type 15, with addr as "host:port" text that is parsed into
 * a NetviewAddrPair; the relay ack subclass reuses all of this under its own type.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

import org.json.JSONObject;

/**
 * Grants a LAN connection: the session id and the camera's address ("host:port").
 */
public class ClientTCPLanAckPkt extends NetviewAbstractPacket {

	public int sid;
	public NetviewAddrPair addr;

	public ClientTCPLanAckPkt() {
		this(15);
	}

	/**
	 * For the relay's ack, which carries the same fields under its own type.
	 */
	protected ClientTCPLanAckPkt(int pktType) {
		super(pktType);
	}

	@Override
	protected boolean doDecode(NetviewPacket pkt) throws Exception {
		JSONObject jo = new JSONObject(new String(pkt.bodyBuf));
		this.sid = jo.getInt("sid");
		// Parsing splits at the last colon, so a value with no colon or with a non-numeric port
		// throws.
		this.addr = NetviewAddrPair.getInstance(jo.getString("addr"));
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		// addr must be set before encoding; toString writes it back in the same "host:port" form
		// that doDecode reads.
		return new JSONObject().put("sid", this.sid).put("addr", this.addr.toString()).toString().getBytes();
	}
}
