package com.belvenix.net.packet.nvt3;

import com.belvenix.business.NVBusinessUtil;
import com.belvenix.net.packet.NetviewPktReader;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class NVT3PktReader implements NetviewPktReader{

	private InputStream is;
	private final byte[] buf = new byte[4];
	
	public NVT3PktReader(String filePath) {
		try {
			is = new BufferedInputStream(new FileInputStream(new File(filePath)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing file reads as empty: it is not valid and holds no packets.
			is = new ByteArrayInputStream(new byte[0]);
		}
	}
	
	@Override
	public byte[] readPktFromFile(String path) {
		byte[] payload = null;
		try {
			// Each record is a 4-byte little-endian length followed by that many payload bytes.
			if (is.read(buf) != 4) {
				return null;
			}
			
			int payLoadSize = NVBusinessUtil.littleEndianByteArrayToInt(buf);
			// Negative sizes, or sizes above the bytes available, are rejected before allocating.
			if (payLoadSize < 0 || payLoadSize > is.available()) {
				return null;
			}
			payload = new byte[payLoadSize];
			if (is.read(payload) != payLoadSize) {
				return null;
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		return payload;
	}
	
	/**
	 * Expects the 4-byte ID, then a little-endian length that must be 1, then one byte that must
	 * be 1. The stream stays open, so the packets can be read next.
	 */
	public boolean NVT3FileIsValid() {
		boolean valid = false;
		try {
			if(is.read(buf) == 4 && !Arrays.equals(buf, NVT3_PKT_HEADER.getID())) {
				return valid;
			}
			if(is.read(buf) != 4) {
				return valid;
			}
			
			int size = NVBusinessUtil.littleEndianByteArrayToInt(buf);
			if(size != 1) {
				return valid;
			}
			byte[] dataBuf = new byte[size];
			if(is.read(dataBuf) != 1) {
				return valid;
			}
			
			if (dataBuf[0] != 1) {
				return valid;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return valid;
		}
		
		return true;
	}

	@Override
	public void close() {
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
