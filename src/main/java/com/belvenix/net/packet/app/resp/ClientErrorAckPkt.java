/*
 * Carries a single int, errCode, as the JSON body under head type 1.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

import org.json.JSONObject;

/**
 * The server's answer to a request it refuses, with the reason's code.
 */
public class ClientErrorAckPkt extends NetviewAbstractPacket {

	public int errCode;

	public ClientErrorAckPkt() {
		super(1);
	}

	@Override
	protected boolean doDecode(NetviewPacket pkt) throws Exception {
		// A missing or non-numeric errCode throws JSONException; the code is stored as sent, with
		// no range check.
		this.errCode = new JSONObject(new String(pkt.bodyBuf)).getInt("errCode");
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		return new JSONObject().put("errCode", this.errCode).toString().getBytes();
	}
}
