/*
 * Packet of head type 244 whose body is a JSON array: ticket, public address, public port, then an
 * optional call type stored as its enum ordinal. doEncode writes the items in that order and
 * doDecode reads them back by position.
 */
package com.belvenix.net.packet.app;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.net.packet.tran.CALL_TYPE;

import org.json.JSONArray;

public class CT2A_ALLOC_TRANSFER_ACKPKT extends NetviewAbstractPacket {

	/* ***********************************************
	 * member define
	 */
	public String ticket;
	public String publicAddr;
	public int publicPort;
	public CALL_TYPE callType;

	/* ***********************************************
	 * methods
	 */
	public CT2A_ALLOC_TRANSFER_ACKPKT() {
		super(244); 
	}

	@Override
	protected boolean doDecode(NetviewPacket pkt) throws Exception {
		JSONArray ja = new JSONArray(new String(pkt.bodyBuf));

		this.ticket = ja.getString(0);
		this.publicAddr = ja.getString(1);
		this.publicPort = ja.getInt(2);
		// A three-item array leaves callType unchanged, which is null on a new object; an ordinal
		// outside CALL_TYPE throws, and decode turns that into false.
		if (ja.length() > 3)
			this.callType = CALL_TYPE.values()[ja.getInt(3)];
		
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray ja = new JSONArray();
		ja.put(this.ticket).put(this.publicAddr).put(this.publicPort);
		if (this.callType != null)
			ja.put(this.callType.ordinal());

		// Both this and doDecode use the platform default charset.
		return ja.toString().getBytes();
	}
}
