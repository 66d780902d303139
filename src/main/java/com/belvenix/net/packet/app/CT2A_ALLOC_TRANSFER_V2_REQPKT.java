/*
 * Adds a mode to the allocation request under head type 265, reusing the parent's fields and
 * putting "mode" into the parent's JSON object.
 */
package com.belvenix.net.packet.app;

import com.belvenix.net.packet.NetviewPacket;

import org.json.JSONObject;

/**
 * The V2 allocation request also names the transfer mode. The answer is CT2A_ALLOC_TRANSFER_V2_ACKPKT.
 */
public class CT2A_ALLOC_TRANSFER_V2_REQPKT extends CT2A_ALLOC_TRANSFER_REQPKT {

	/**
	 * Sent as its ordinal, so add new modes only at the end. Only AUDIO has a client stream.
	 */
	public enum TRANS_MODE {
		AUDIO,
		VIDEO
	}

	public TRANS_MODE mode;

	public CT2A_ALLOC_TRANSFER_V2_REQPKT() {
		super(265);
	}

	@Override
	protected boolean doDecode(NetviewPacket pkt) throws Exception {
		super.doDecode(pkt);
		// Parses the body a second time to read mode; any value other than 0 or 1 throws
		// ArrayIndexOutOfBoundsException.
		this.mode = TRANS_MODE.values()[new JSONObject(new String(pkt.bodyBuf)).getInt("mode")];
		return true;
	}

	@Override
	protected JSONObject toJSON() throws Exception {
		// A null mode throws NullPointerException, so mode must be set before encoding.
		return super.toJSON().put("mode", this.mode.ordinal());
	}
}
