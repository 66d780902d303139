/*
 * Base for camera data channels: setters fill in the user and server fields, and subclasses
 * implement connect, send, recv and close on top of them.
 */
package com.melsatra.clientj.camera.control.impl.v1.net;

/**
 * A data channel to one camera: connect by its 16-character ID, then send and receive channel
 * data until close.
 */
public abstract class NetViewSocket {
	/**
	 * Protected so subclasses can read them; password, taskType and cameraid have no setter in
	 * this class.
	 */
	protected String userid;
	protected String password;
	protected String srvIp;
	protected int srvPort;
	protected int taskType;
	protected String cameraid;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setSrvIp(String srvIp) {
		this.srvIp = srvIp;
	}

	public void setSrvPort(int srvPort) {
		this.srvPort = srvPort;
	}

	public abstract boolean connect(String cameraid);

	/**
	 * Returns the number of bytes sent, or -1.
	 */
	public abstract int send(byte[] data);

	/**
	 * Returns the next channel data, or null when the connection ends.
	 */
	public abstract byte[] recv();

	public abstract void close();
}
