/*
 * Static helpers: createFolder builds nested folders under a root that setRootFolder stores for
 * the whole process, formString joins strings with nothing between them, and two methods convert
 * between an int and its 4-byte little-endian form.
 */
package com.belvenix.business;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NVBusinessUtil {

	private static File rootFolder;

	/**
	 * The folder that createFolder works under; the app sets its files folder at start.
	 */
	public static void setRootFolder(File root) {
		rootFolder = root;
	}

	public static String formString(String... parts) {
		return String.join("", parts);
	}

	/**
	 * Creates, where missing, the nested folders names[0]/names[1]/... under the root folder.
	 */
	public static File createFolder(String... names) {
		File folder = rootFolder;
		for (String name : names) {
			folder = new File(folder, name);
		}
		// The mkdirs result is not checked, so the same File comes back whether the folders were
		// just made or already existed.
		folder.mkdirs();
		return folder;
	}

	public static int littleEndianByteArrayToInt(byte[] b4) {
		return ByteBuffer.wrap(b4).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}

	/**
	 * For example 1 gives {1, 0, 0, 0}, the reverse byte order of NetviewType.int2byte.
	 */
	public static byte[] intToLittleEndianByteArray(int v) {
		return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array();
	}
}
