/*
 * Records packets to a file: the constructor opens a buffered stream and writes the file's opening
 * records, writePktToFile appends one record per packet, and close must be called to flush the
 * buffer and release the file.
 */
package com.belvenix.net.packet.nvt3;

import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.net.packet.NetviewPktWriter;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the layout that NVT3PktReader reads: the ID, the channel info record, then one
 * length-prefixed record per packet.
 */
public class NVT3PktWriter implements NetviewPktWriter {

	private OutputStream os;

	public NVT3PktWriter(String filePath) {
		try {
			os = new BufferedOutputStream(new FileOutputStream(filePath));
			os.write(NVT3_PKT_HEADER.getID());
			os.write(NVT3_PKT_BODY.getChannelInfoBytes(new byte[] { 1 }));
		} catch (IOException e) {
			// A failure here is only printed; if opening failed, os stays null, and writePktToFile
			// then catches the NullPointerException and returns false.
			e.printStackTrace();
		}
	}

	@Override
	public boolean writePktToFile(NetviewPacket pkt) {
		try {
			NVT3_PKT_BODY body = new NVT3_PKT_BODY();
			body.decode(pkt);
			os.write(body.getBytes());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void close() {
		try {
			// Closing the BufferedOutputStream flushes what is still buffered; until then the last
			// records may not be in the file.
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
