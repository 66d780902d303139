/*
 * Opens a TCP stream to a transfer endpoint that the server assigns for a camera, then logs in on
 * it with the session id. connect asks the server through RequestMaker.doTCPTra, connects to the
 * returned address, sends a login packet carrying the sid, and for task types other than 1 waits
 * for one channel-created reply before reporting success. send encrypts each body before writing
 * it as a head-type-41 packet, and recv returns the body of the next head-type-41 packet. close
 * ends the streams and socket and sets a flag that stops a connect still waiting on the server;
 * any failed connect closes everything it opened.
 */
package com.melsatra.clientj.camera.control.impl.v1.net;

import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.net.packet.app.resp.ClientNormalTranChannelCreatedInfoPkt;
import com.belvenix.net.packet.app.resp.ClientTCPTraAckPkt;
import com.belvenix.net.packet.tran.TSTCPTraClientLoginPkt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NetviewTcptraSocket extends NetViewSocket {
	private String camIp = null;
	private int camPort = 0;
	private int sid = 0;
	private Socket tsocket = null;
	private OutputStream out = null;
	private InputStream in = null;
	/**
	 * Written by close and read once in connect after the server reply, so a close during the
	 * server request prevents the transfer socket from being opened.
	 */
	private boolean interrupt=false;
	
	public NetviewTcptraSocket(NetviewSocketContext config) {
		setUserid(config.getUserId());
		setSrvIp(config.getSrvIp());
		setSrvPort(config.getSrvPort());
		this.password = config.getPassword();
		this.taskType = config.getTaskType();

	}

	/**
	 * Unlike the LAN socket, the camera address is not preset here; it comes only from the server
	 * reply in connect.
	 */
	public NetviewTcptraSocket(String userid, String password, String srvIp, int srvPort, int taskType) {
		setUserid(userid);
		setSrvIp(srvIp);
		setSrvPort(srvPort);
		this.password = password;
		this.taskType = taskType;
	}

	@Override
	public boolean connect(String cameraid) {
		boolean ret = false;
		// Other lengths return false without traffic; a null id throws NullPointerException before
		// the try.
		if (cameraid.length() == 16) {

			this.cameraid = cameraid;
			try {
				NetviewAddrPair srvAddr = NetviewAddrPair.getInstance(this.srvIp + ":" + this.srvPort);
				RequestMaker rm = new RequestMaker(srvAddr);
				ClientTCPTraAckPkt ack = rm.doTCPTra(userid, password, cameraid, taskType);
				if (ack != null) {
					this.sid = ack.sid;
					this.camIp = ack.addr.addr;
					this.camPort = ack.addr.port;
					System.out.println("TCP-TRAN got SID:" + this.sid);
					if(this.interrupt){
						return ret;
					}
					this.tsocket = new Socket();
					this.tsocket.setSoTimeout(30000);
					InetSocketAddress targetAddress = new InetSocketAddress(this.camIp, this.camPort);
					// Connect waits up to 10 s and reads up to 30 s; a timeout or refusal throws
					// into the outer catch, which closes and returns false.
					this.tsocket.connect(targetAddress, 10000);
					this.out = this.tsocket.getOutputStream();
					this.in = this.tsocket.getInputStream();
					// The login packet is the first thing written on the new socket, carrying the
					// sid the server just issued.
					TSTCPTraClientLoginPkt req = new TSTCPTraClientLoginPkt();
					req.sid = this.sid;
					NetviewPacket.flushToStream(this.out, req.encode());
					// task type 1 needs no channel-created confirmation
					if (this.taskType != 1) {
						// Blocks for one packet within the 30 s read timeout; success needs that
						// packet to decode as a channel-created info packet, and anything else
						// leaves ret false.
						NetviewPacket pkt = NetviewPacket.parseFromStream(this.in, false);
						if (pkt != null) {
							ClientNormalTranChannelCreatedInfoPkt resp = new ClientNormalTranChannelCreatedInfoPkt();
							if (resp.decode(pkt))
								ret = true;
						}
					}
					else {
						ret = true;
					}
					// A failed confirmation closes the socket here, so connect never returns false
					// with the streams left open.
					if (!ret)
						this.close();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				this.close();
			}
		}
		return ret;
	}

	@Override
	public int send(byte[] data) {
		NetviewPacket pkt = new NetviewPacket();
		pkt.head.setHeadFlag(0);
		pkt.head.setHeadType(41);
		pkt.setBody(data);
		// Only the outgoing body is transformed; the head type and flag set above stay as given.
		pkt.doTransportEncrypt();
		// A 100-byte body returns 100 when written, -1 otherwise.
		return NetviewPacket.flushToStream(this.out, pkt) ? data.length : -1;
	}

	@Override
	public byte[] recv() {
		byte[] ret = null;
		// skip packets that do not carry channel data
		while (true) {
			// Non-41 packets are consumed and dropped; a null packet ends the loop and recv
			// returns null.
			NetviewPacket pkt = NetviewPacket.parseFromStream(this.in, false);
			if (pkt == null)
				break;
			if (pkt.head.getHeadType() == 41) {
				ret = pkt.bodyBuf;
				break;
			}
		}
		return ret;
	}

	@Override
	public void close() {
		// Set before closing so a concurrent connect stops even if a close below throws.
		this.interrupt=true;
		try {
			if (in != null)
				in.close();
			if (out != null)
				out.close();
			if (tsocket != null)
				tsocket.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
}
