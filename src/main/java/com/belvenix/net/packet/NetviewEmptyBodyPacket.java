/*
 * Shared decode and encode for packets that carry no fields: decoding only checks that the body
 * parses as JSON, and encoding sends "{}".
 */
package com.belvenix.net.packet;

import org.json.JSONObject;

/**
 * Base for packets whose head type is the whole message: the body is an empty JSON object.
 */
public abstract class NetviewEmptyBodyPacket extends NetviewAbstractPacket {

	protected NetviewEmptyBodyPacket(int pktType) {
		super(pktType);
	}

	@Override
	protected boolean doDecode(NetviewPacket pkt) throws Exception {
		// The parsed object is dropped; a body that is not JSON throws JSONException.
		new JSONObject(new String(pkt.bodyBuf));
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		return new JSONObject().toString().getBytes();
	}
}
