/*
 * Contract for sinks that store packets in a file and are then closed.
 */
package com.belvenix.net.packet;

public interface NetviewPktWriter {

	boolean writePktToFile(NetviewPacket pkt);
	public void close();
}
