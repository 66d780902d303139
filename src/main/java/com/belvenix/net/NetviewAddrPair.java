/*
 * Holds a host and port, and converts between that pair and its "host:port" text.
 */
package com.belvenix.net;

/**
 * A host and port, written as "host:port".
 */
public class NetviewAddrPair {
	public String addr;
	public int port;

	public NetviewAddrPair(String addr, int port) {
		this.addr = addr;
		this.port = port;
	}

	public static NetviewAddrPair getInstance(String hostColonPort) {
		// Splits at the last colon, so "a:b:7" gives host "a:b" and port 7; with no colon,
		// substring(0, -1) throws.
		int colon = hostColonPort.lastIndexOf(':');
		return new NetviewAddrPair(hostColonPort.substring(0, colon), Integer.parseInt(hostColonPort.substring(colon + 1)));
	}

	@Override
	public String toString() {
		return addr + ":" + port;
	}
}
