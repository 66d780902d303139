/*
 * Carries a login acknowledgement as a JSON array body. Index 0 holds the success flag, and index
 * 1, when present, holds a failure-reason enum ordinal; doDecode and doEncode convert between that
 * body and the fields.
 */
package com.belvenix.net.packet.tran;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

import org.json.JSONArray;

// 登录ACK
public class CT2T_LOGIN_ACKPKT extends NetviewAbstractPacket {
    private boolean isSucc; // 是否成功
    /**
     * On a fresh instance, a decoded one-element array leaves this default in place.
     */
    public LOGIN_FAILURE_REASON failureReason = LOGIN_FAILURE_REASON.SUCCESS;

    public CT2T_LOGIN_ACKPKT(){
        super(237);
    }

    @Override
    protected boolean doDecode(NetviewPacket p) throws Exception {
        JSONArray ja = new JSONArray(new String(p.bodyBuf));
        this.isSucc = ja.getBoolean(0);
        // Index 1 is looked up by enum declaration order, so [false,2] selects values()[2]; a
        // number outside the enum throws ArrayIndexOutOfBoundsException.
        if (ja.length() > 1)
        failureReason = LOGIN_FAILURE_REASON.values()[ja.getInt(1)];
        return true;
    }

    @Override
    protected byte[] doEncode() throws Exception {
        JSONArray ja = new JSONArray();
        // Both elements are always written, so the peer receives a reason even when isSucc is
        // true.
        ja.put(this.isSucc).put(this.failureReason.ordinal());
        return ja.toString().getBytes();
    }

    public CT2T_LOGIN_ACKPKT setSucc(boolean isSucc){
        this.isSucc = isSucc;
        return this;
    }

    public CT2T_LOGIN_ACKPKT setFailureReason(LOGIN_FAILURE_REASON failureReason) {
        this.failureReason = failureReason;
        return this;
    }

    public boolean getSucc(){
        return this.isSucc;
    }
}
