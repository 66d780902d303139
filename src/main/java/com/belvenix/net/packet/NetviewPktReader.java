/*
 * Reads recorded packets back one at a time from a file; close ends the reading.
 */
package com.belvenix.net.packet;

public interface NetviewPktReader {

	/**
	 * Returns the next packet's payload, or null when there is none.
	 */
	byte[] readPktFromFile(String path);
	public void close();
}
