/*
 * The relay request: ClientTCPLanReqPkt's body under head type 16.
 */
package com.belvenix.net.packet.app.req;

/**
 * Asks the server for a relay connection to a camera. The answer is ClientTCPTraAckPkt.
 */
public class ClientTCPTraReqPkt extends ClientTCPLanReqPkt {

	public ClientTCPTraReqPkt() {
		super(16);
	}
}
