/*
 * The relay ack: ClientTCPLanAckPkt's sid and addr under head type 17.
 */
package com.belvenix.net.packet.app.resp;

/**
 * Grants a relay connection: the session id and the relay's data address ("host:port").
 */
public class ClientTCPTraAckPkt extends ClientTCPLanAckPkt {

	public ClientTCPTraAckPkt() {
		super(17);
	}
}
