/*
 * The empty-body answer to ClientUDPNATReqPkt, sent under head type 7.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.net.packet.NetviewEmptyBodyPacket;

/**
 * Confirms a UDP NAT request.
 */
public class ClientUDPNATAckPkt extends NetviewEmptyBodyPacket {

	public ClientUDPNATAckPkt() {
		super(7);
	}
}
