/*
 * Opens a direct TCP stream to a camera after asking a server where the camera is. connect sends a
 * request through RequestMaker to srvIp:srvPort, takes the sid and camera address from the reply,
 * opens a socket to that address and writes the sid first. send and recv then wrap and unwrap
 * channel data as packets of head type 41 on that socket. close shuts the streams and socket and
 * sets a flag that makes a connect still waiting on the server stop before it opens the camera
 * socket; send and recv need a successful connect first, since only connect sets the streams.
 */
package com.melsatra.clientj.camera.control.impl.v1.net;

import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.net.packet.app.resp.ClientTCPLanAckPkt;
import com.belvenix.util.common.NetviewType;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NetviewTcplanSocket extends NetViewSocket {
	private String camIp = null;
	private int camPort = 0;
	private int sid = 0;
	
	private Socket socket = null;
	private OutputStream out = null;
	private InputStream in = null;
	
	/**
	 * Set only by close and checked once in connect, right after the server reply, so a close
	 * during the server request keeps the camera socket from being opened.
	 */
	private boolean interrupt=false;
	
	public NetviewTcplanSocket(NetviewSocketContext config) {
		setUserid(config.getUserId());
		setSrvIp(config.getSrvIp());
		setSrvPort(config.getSrvPort());
		this.taskType = config.getTaskType();
		this.password = config.getPassword();
	}

	public NetviewTcplanSocket(String userid, String pwd, String srvIp, int srvPort, int taskType) {
		setUserid(userid);
		setSrvIp(srvIp);
		setSrvPort(srvPort);
		this.password = pwd;
		this.taskType = taskType;
		// This constructor presets the camera address to the server address, but connect
		// overwrites both from the reply before using them.
		this.camPort = srvPort;
		this.camIp = srvIp;
	}

	@Override
	public boolean connect(String cameraid) {
		boolean ret = false;
		// Only 16-character camera ids go on; any other length returns false with no network
		// traffic, and a null id throws NullPointerException here.
		if (cameraid.length() == 16) {

			this.cameraid = cameraid;
			try {
				NetviewAddrPair srvAddr = NetviewAddrPair.getInstance(srvIp + ":" + srvPort);
				RequestMaker rm = new RequestMaker(srvAddr);
				// A null reply (network failure, error reply or unexpected packet type, as
				// recorded in rm.retType) makes connect return false without closing anything.
				ClientTCPLanAckPkt ack = rm.doTCPLan(userid, password, cameraid, taskType);
				if (ack != null) {
					this.sid = ack.sid;
					this.camIp = ack.addr.addr;
					this.camPort = ack.addr.port;
					System.out.println("TCP-LAN got SID:" + this.sid);
					if(this.interrupt){
						return ret;
					}
					try {
						InetSocketAddress targetAddress = new InetSocketAddress(this.camIp, this.camPort);
						System.out.println(this.camIp + ":" + this.camPort);
						this.socket = new Socket();
						// The 30 s read timeout also governs later blocking reads in recv; the
						// connect itself gets 5 s.
						this.socket.setSoTimeout(30000);
						this.socket.connect(targetAddress, 5000);
					}
					catch (Exception e) {
						e.printStackTrace();
						// Closing here also sets interrupt, so this object will not open a camera
						// socket again.
						this.close();
						return ret;
					}
					// The streams are taken only after the socket has connected, so on any earlier
					// failure in and out stay null.
					this.out = this.socket.getOutputStream();
					this.in = this.socket.getInputStream();
					// announce the session id to the camera
					this.out.write(NetviewType.int2byte(this.sid));

					ret = true;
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
		int ret = 0;
		NetviewPacket pkt = new NetviewPacket();
		pkt.head.setHeadFlag(0);
		pkt.head.setHeadType(41);
		pkt.setBody(data);
		// Returns the body length, not the packet length: a 100-byte body gives 100 on success and
		// -1 if writing fails.
		if (!NetviewPacket.flushToStream(this.out, pkt))
			ret = -1;
		else
			ret = data.length;
		return ret;
	}

	@Override
	public byte[] recv() {
		byte[] ret = null;
		// skip packets that do not carry channel data
		while (true) {
			// Packets of other head types are read and dropped; a null packet ends the loop, so
			// recv returns null.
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
		System.out.println("close lan in:"+in +" out:"+ out + " socket:"+socket);
		try {
			// Set before anything is closed so that a concurrent connect sees it even if a close
			// below throws.
			this.interrupt = true;
			if (in != null)
				in.close();
			if (out != null)
				out.close();
			if (socket != null)
				socket.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
