/*
 * The LAN request's four fields plus natType, sent under head type 6.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.packet.NetviewPacket;

import org.json.JSONObject;

/**
 * Asks the server for a UDP NAT traversal to a camera. The answer is ClientUDPNATAckPkt.
 */
public class ClientUDPNATReqPkt extends ClientTCPLanReqPkt {

	public int natType;

	public ClientUDPNATReqPkt() {
		super(6);
	}

	@Override
	protected boolean doDecode(NetviewPacket pkt) throws Exception {
		super.doDecode(pkt);
		// Parses the body a second time after the parent's fields are read; a missing natType
		// throws JSONException.
		this.natType = new JSONObject(new String(pkt.bodyBuf)).getInt("natType");
		return true;
	}

	@Override
	protected JSONObject toJSON() throws Exception {
		// Adds natType to the parent's object, so the body carries five keys.
		return super.toJSON().put("natType", this.natType);
	}
}
