/*
 * Carries username, cameraId, taskType and key as a JSON body under head type 243; toJSON builds
 * that object, so the V2 subclass can add its mode before encoding.
 */
package com.belvenix.net.packet.app;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

import org.json.JSONObject;

/**
 * Asks the server to allocate a relay transfer for a camera. The answer is CT2A_ALLOC_TRANSFER_ACKPKT.
 */
public class CT2A_ALLOC_TRANSFER_REQPKT extends NetviewAbstractPacket {

	public String username;
	public String cameraId;
	public int taskType;
	public String key;

	public CT2A_ALLOC_TRANSFER_REQPKT() {
		this(243);
	}

	/**
	 * For the V2 request, which adds the mode under its own type.
	 */
	protected CT2A_ALLOC_TRANSFER_REQPKT(int pktType) {
		super(pktType);
	}

	@Override
	protected boolean doDecode(NetviewPacket pkt) throws Exception {
		JSONObject jo = new JSONObject(new String(pkt.bodyBuf));
		// getString and getInt throw JSONException when a key is missing, so the body must hold
		// all four keys.
		this.username = jo.getString("username");
		this.cameraId = jo.getString("cameraId");
		this.taskType = jo.getInt("taskType");
		this.key = jo.getString("key");
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		return toJSON().toString().getBytes();
	}

	protected JSONObject toJSON() throws Exception {
		// org.json removes a key whose value is null, so a null field is left out here, and
		// decoding that body then fails.
		return new JSONObject().put("username", this.username).put("cameraId", this.cameraId).put("taskType", this.taskType)
				.put("key", this.key);
	}
}
