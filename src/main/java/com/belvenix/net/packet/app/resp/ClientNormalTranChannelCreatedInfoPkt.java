/*
 * An empty-body notice under head type 19; its arrival is the whole message.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.net.packet.NetviewEmptyBodyPacket;

/**
 * Sent by the relay once a logged-in connection's channel to the camera exists.
 */
public class ClientNormalTranChannelCreatedInfoPkt extends NetviewEmptyBodyPacket {

	public ClientNormalTranChannelCreatedInfoPkt() {
		super(19);
	}
}
