/*
 * The empty-body ack under head type 266, sent in answer to the V2 request.
 */
package com.belvenix.net.packet.app;

import com.belvenix.net.packet.NetviewEmptyBodyPacket;

/**
 * Confirms a V2 allocation.
 */
public class CT2A_ALLOC_TRANSFER_V2_ACKPKT extends NetviewEmptyBodyPacket {

	public CT2A_ALLOC_TRANSFER_V2_ACKPKT() {
		super(266);
	}
}
