/*
 * Performs one-shot request and reply exchanges with a server. Each do method and setAudioOn
 * encodes a request packet, sendAndRecv opens a fresh TCP connection, writes the packet, reads one
 * reply and closes, and the calling method then decodes the reply according to its head type.
 * Results come back as the return value and are also recorded in the public fields retType,
 * errCode and retData, which persist on the instance and are overwritten only by the steps that
 * set them. A null or false return means the caller should read retType and errCode to see which
 * step failed.
 */
package com.melsatra.clientj.camera.control.impl.v1.net;

import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_ACKPKT;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_REQPKT;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_V2_ACKPKT;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_V2_REQPKT;
import com.belvenix.net.packet.app.req.ClientSetCameraAudioOnReqPkt;
import com.belvenix.net.packet.app.req.ClientTCPLanReqPkt;
import com.belvenix.net.packet.app.req.ClientTCPTraReqPkt;
import com.belvenix.net.packet.app.req.ClientUDPNATReqPkt;
import com.belvenix.net.packet.app.resp.ClientErrorAckPkt;
import com.belvenix.net.packet.app.resp.ClientTCPLanAckPkt;
import com.belvenix.net.packet.app.resp.ClientTCPTraAckPkt;
import com.belvenix.net.packet.app.resp.ClientUDPNATAckPkt;
import com.belvenix.util.common.ReturnResult;

import java.net.InetSocketAddress;
import java.net.Socket;

public class RequestMaker {
	/**
	 * Both timeouts apply to every exchange: 10 s to connect, 30 s for each blocking read of the
	 * reply.
	 */
	private final static int SOCKET_CONNECT_TIMEOUT = 10000;
	private final static int SOCKET_READ_TIMEOUT = 30000;
	
	private String srvIp = null;
	private int srvPort = 0;
	/**
	 * Overwritten as follows: 2 when an ack decodes, 1 on an error reply, 161 when writing fails,
	 * 162 when no reply is parsed, 164 on any exception, 165 when the reply does not decode, 255
	 * on an unexpected head type. It is never reset, so a value can remain from an earlier call.
	 */
	public int retType = ReturnResult.OK.ordinal();
	/**
	 * Stays -1 until an error reply arrives; 159 marks an error reply that could not be decoded.
	 */
	public int errCode = -1;
	/**
	 * Holds the last decoded ack; a later failed call leaves the earlier ack in place.
	 */
	public Object retData = null;

	public RequestMaker(String ip, int port) {
		srvIp = ip;
		srvPort = port;
	}

	public RequestMaker(NetviewAddrPair addr) {
		this(addr.addr, addr.port);
	}
	
	/**
	 * Used for replies of head type 1 by every request method: retType becomes 1 and errCode takes
	 * the decoded code, or 159 if decoding fails.
	 */
	public void handleClientErrorAckPkt(NetviewPacket pkt) {
		this.retType = 1;
		ClientErrorAckPkt ack = new ClientErrorAckPkt();
		if (ack.decode(pkt)) {
			this.errCode = ack.errCode;
		}
		else {
			this.errCode = 159;
		}
	}
	
	/**
	 * A null request returns null without touching retType; otherwise each call uses its own
	 * socket, which the finally block always closes and times, including on early returns.
	 */
	public NetviewPacket sendAndRecv(NetviewPacket req) {
		if (req == null)
			return null;
		Socket socket = null;
		long startTimestamp = System.currentTimeMillis();
		try {
			socket = new Socket();
			socket.setSoTimeout(SOCKET_READ_TIMEOUT);
			InetSocketAddress targetAddress = new InetSocketAddress(srvIp, srvPort);
			socket.connect(targetAddress, SOCKET_CONNECT_TIMEOUT);
			
			// Write failure gives retType 161 and a null reply.
			if (!NetviewPacket.flushToStream(socket.getOutputStream(), req)) {
				retType = 161;
				return null;
			}
			NetviewPacket ack = NetviewPacket.parseFromStream(socket.getInputStream(), true);
			// An unparsed reply gives retType 162.
			if (ack == null) {
				retType = 162;
				return null;
			}
			return ack;
		}
		catch (Exception e) {
			e.printStackTrace();
			retType = 164;
			return null;
		}
		finally {
			System.out.println("sendAndRecv() consumed: " + (System.currentTimeMillis() - startTimestamp) + " milliseconds");
			if (socket != null) {
				try {
					socket.close();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Expects head type 15. For example, a head-type-1 reply runs handleClientErrorAckPkt and
	 * returns null with retType 1, and a failed sendAndRecv returns null with the retType it set.
	 */
	public ClientTCPLanAckPkt doTCPLan(String username, String pwd, String cameraId, int taskType) {
		ClientTCPLanAckPkt ackPkt = null;
		ClientTCPLanReqPkt req = new ClientTCPLanReqPkt();
		req.username = username;
		req.password = pwd;
		req.cameraId = cameraId;
		req.taskType = taskType;
		NetviewPacket pkt = sendAndRecv(req.encode());
		if (pkt != null) {
			if (pkt.head.getHeadType() == 15) {
				ClientTCPLanAckPkt ack = new ClientTCPLanAckPkt();
				if (ack.decode(pkt)) {
					ackPkt = ack;
					retType = 2;
					retData = ackPkt;
				}
				else {
					retType = 165;
				}
			}
			else if (pkt.head.getHeadType() == 1) {
				handleClientErrorAckPkt(pkt);
			}
			else {
				retType = 255;
			}
		}
		return ackPkt;
	}
	
	/**
	 * Same flow as doTCPLan, adding natType to the request and expecting head type 7.
	 */
	public ClientUDPNATAckPkt doUDPNAT(String username, String pwd, String cameraId, int taskType, int natType) {
		ClientUDPNATAckPkt ackPkt = null;
		ClientUDPNATReqPkt req = new ClientUDPNATReqPkt();
		req.username = username;
		req.password = pwd;
		req.cameraId = cameraId;
		req.taskType = taskType;
		req.natType = natType;
		NetviewPacket pkt = sendAndRecv(req.encode());
		if (pkt != null) {
			if (pkt.head.getHeadType() == 7) {
				ClientUDPNATAckPkt ack = new ClientUDPNATAckPkt();
				if (ack.decode(pkt)) {
					ackPkt = ack;
					retType = 2;
					retData = ackPkt;
				}
				else {
					retType = 165;
				}
			}
			else if (pkt.head.getHeadType() == 1) {
				handleClientErrorAckPkt(pkt);
			}
			else {
				retType = 255;
			}
		}
		return ackPkt;
	}
	
	/**
	 * Same flow as doTCPLan, expecting head type 17; NetviewTcptraSocket relies on the sid and
	 * address from this reply.
	 */
	public ClientTCPTraAckPkt doTCPTra(String username, String pwd, String cameraId, int taskType) {
		ClientTCPTraAckPkt ackPkt = null;
		ClientTCPTraReqPkt req = new ClientTCPTraReqPkt();
		req.username = username;
		req.password = pwd;
		req.cameraId = cameraId;
		req.taskType = taskType;
		NetviewPacket pkt = sendAndRecv(req.encode());
		if (pkt != null) {
			if (pkt.head.getHeadType() == 17) {
				ClientTCPTraAckPkt ack = new ClientTCPTraAckPkt();
				System.out.println("RequestMaker: " + ack.toString());
				if (ack.decode(pkt)) {
					ackPkt = ack;
					retType = 2;
					retData = ackPkt;
				}
				else {
					retType = 165;
				}
			}
			else if (pkt.head.getHeadType() == 1) {
				handleClientErrorAckPkt(pkt);
			}
			else {
				retType = 255;
			}
		}
		return ackPkt;
	}

	/**
	 * Sends a key in place of a password and expects head type 244; error handling matches the
	 * other request methods.
	 */
	public CT2A_ALLOC_TRANSFER_ACKPKT doTCPTran2(String username, String cameraID, int taskType, String key) {
		CT2A_ALLOC_TRANSFER_ACKPKT ackPkt = null;
		CT2A_ALLOC_TRANSFER_REQPKT req = new CT2A_ALLOC_TRANSFER_REQPKT();
		req.username = username;
		req.cameraId = cameraID;
		req.taskType = taskType;
		req.key = key;
		NetviewPacket pkt = sendAndRecv(req.encode());
		if (pkt != null) {
			if (pkt.head.getHeadType() == 244) {
				CT2A_ALLOC_TRANSFER_ACKPKT ack = new CT2A_ALLOC_TRANSFER_ACKPKT();
				if (ack.decode(pkt)) {
					ackPkt = ack;
					retType = 2;
					retData = ackPkt;
				} else {
					retType = 165;
				}
			} else if (pkt.head.getHeadType() == 1) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = 255;
			}
		}
		return ackPkt;
	}

	/**
	 * Like doTCPTran2 with an added transfer mode, expecting head type 266.
	 */
	public CT2A_ALLOC_TRANSFER_V2_ACKPKT doTCPTran3(String username, String cameraID, int taskType, String key,
			CT2A_ALLOC_TRANSFER_V2_REQPKT.TRANS_MODE mode) {
		CT2A_ALLOC_TRANSFER_V2_ACKPKT ackPkt = null;
		CT2A_ALLOC_TRANSFER_V2_REQPKT req = new CT2A_ALLOC_TRANSFER_V2_REQPKT();
		req.username = username;
		req.cameraId = cameraID;
		req.taskType = taskType;
		req.key = key;
		req.mode = mode;
		NetviewPacket pkt = sendAndRecv(req.encode());
		if (pkt != null) {
			if (pkt.head.getHeadType() == 266) {
				CT2A_ALLOC_TRANSFER_V2_ACKPKT ack = new CT2A_ALLOC_TRANSFER_V2_ACKPKT();
				if (ack.decode(pkt)) {
					ackPkt = ack;
					retType = 2;
					retData = ackPkt;
				} else {
					retType = 165;
				}
			} else if (pkt.head.getHeadType() == 1) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = 255;
			}
		}
		return ackPkt;
	}
	
	/**
	 * Only a head-type-2 reply counts as success, and success leaves retType unchanged; any other
	 * type except 1 returns false without setting retType.
	 */
	public boolean setAudioOn(String username, String pwdHash, String cameraID, boolean bAudioOn) {
		boolean succ = false;
		ClientSetCameraAudioOnReqPkt req = new ClientSetCameraAudioOnReqPkt();
		req.username = username;
		req.password = pwdHash;
		req.cameraID = cameraID;
		req.audioOn = bAudioOn;
		NetviewPacket pkt = sendAndRecv(req.encode());
		if (pkt != null) {
			if (pkt.head.getHeadType() == 2) {
				succ = true;
			}
			else if (pkt.head.getHeadType() == 1) {
				handleClientErrorAckPkt(pkt);
			}
		}
		return succ;
	}
}
