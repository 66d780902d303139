/*
 * Sends username, password, cameraId and taskType as a JSON body under head type 14; the relay and
 * UDP NAT requests subclass it, passing their own type and reusing these fields, doDecode and
 * toJSON.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

import org.json.JSONObject;

/**
 * Asks the server for a LAN connection to a camera. The answer is ClientTCPLanAckPkt.
 */
public class ClientTCPLanReqPkt extends NetviewAbstractPacket {

	public String username;
	public String password;
	public String cameraId;
	public int taskType;

	public ClientTCPLanReqPkt() {
		this(14);
	}

	/**
	 * For the other connection requests, which carry the same fields under their own type.
	 */
	protected ClientTCPLanReqPkt(int pktType) {
		super(pktType);
	}

	@Override
	protected boolean doDecode(NetviewPacket pkt) throws Exception {
		JSONObject jo = new JSONObject(new String(pkt.bodyBuf));
		this.username = jo.getString("username");
		this.password = jo.getString("password");
		this.cameraId = jo.getString("cameraId");
		// All four keys are required: a missing one throws JSONException, and getInt also accepts
		// a numeric string.
		this.taskType = jo.getInt("taskType");
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		// Encoding goes through toJSON, so a subclass that adds keys there changes the body
		// without overriding doEncode.
		return toJSON().toString().getBytes();
	}

	protected JSONObject toJSON() throws Exception {
		return new JSONObject().put("username", this.username).put("password", this.password).put("cameraId", this.cameraId)
				.put("taskType", this.taskType);
	}
}
