/*
 * Sends username, password, cameraID and the audioOn flag as a JSON body under head type 3, and
 * reads the same four keys back when decoding.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

import org.json.JSONObject;

/**
 * Turns a camera's audio on or off. The server answers with a packet of head type 2.
 */
public class ClientSetCameraAudioOnReqPkt extends NetviewAbstractPacket {

	public String username;
	public String password;
	public String cameraID;
	public boolean audioOn;

	public ClientSetCameraAudioOnReqPkt() {
		super(3);
	}

	@Override
	protected boolean doDecode(NetviewPacket pkt) throws Exception {
		JSONObject jo = new JSONObject(new String(pkt.bodyBuf));
		this.username = jo.getString("username");
		this.password = jo.getString("password");
		// The key is "cameraID" with a capital ID, unlike the "cameraId" of the connection
		// requests; decode and encode must keep the same spelling.
		this.cameraID = jo.getString("cameraID");
		// getBoolean accepts a JSON boolean or the strings "true" and "false", and throws on any
		// other value or on a missing key.
		this.audioOn = jo.getBoolean("audioOn");
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("username", this.username).put("password", this.password).put("cameraID", this.cameraID).put("audioOn", this.audioOn);
		return jo.toString().getBytes();
	}
}
