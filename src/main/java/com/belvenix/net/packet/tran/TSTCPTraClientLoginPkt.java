/*
 * Carries the relay session id as a one-key JSON body under head type 18.
 */
package com.belvenix.net.packet.tran;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

import org.json.JSONObject;

// 中转连接登录: the first packet on a relay connection, with the session id from the relay's ack
public class TSTCPTraClientLoginPkt extends NetviewAbstractPacket {
    public int sid;

    public TSTCPTraClientLoginPkt(){
        super(18);
    }

    @Override
    protected boolean doDecode(NetviewPacket p) throws Exception {
        // A missing or non-numeric sid throws JSONException; the value is taken as sent.
        this.sid = new JSONObject(new String(p.bodyBuf)).getInt("sid");
        return true;
    }

    @Override
    protected byte[] doEncode() throws Exception {
        // Left unset, sid is encoded as 0, the int default.
        return new JSONObject().put("sid", this.sid).toString().getBytes();
    }
}
