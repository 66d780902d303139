/*
 * Immutable holder for the five connection values; the constructor sets each once and the getters
 * read them.
 */
package com.melsatra.clientj.camera.control.impl.v1.net;

/**
 * What a socket needs to reach a camera: the user, the server's address and the task type.
 */
public class NetviewSocketContext {
	private final String userId;
	private final String password;
	private final String srvIp;
	private final int srvPort;
	/**
	 * Stored as given: the constructor checks nothing, so null strings or a zero port are kept as
	 * they are.
	 */
	private final int taskType;

	public NetviewSocketContext(String userId, String password, String srvIp, int srvPort, int taskType) {
		this.userId = userId;
		this.password = password;
		this.srvIp = srvIp;
		this.srvPort = srvPort;
		this.taskType = taskType;
	}

	public String getUserId() {
		return userId;
	}

	public String getPassword() {
		return password;
	}

	public String getSrvIp() {
		return srvIp;
	}

	public int getSrvPort() {
		return srvPort;
	}

	public int getTaskType() {
		return taskType;
	}
}
