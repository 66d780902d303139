/*
 * Supplies the ID bytes an NVT3 file starts with: "NVT3" encoded in the platform default charset.
 */
package com.belvenix.net.packet.nvt3;

public class NVT3_PKT_HEADER {

	private static final String ID = "NVT3";

	/**
	 * The 4-byte ID that starts every NVT3 file.
	 */
	public static byte[] getID() {
		return ID.getBytes();
	}
}
