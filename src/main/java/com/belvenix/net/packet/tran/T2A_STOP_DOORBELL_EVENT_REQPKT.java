/*
 * Carries a stop-doorbell-event request as a JSON object. It holds a session ID, an S3 key and
 * bucket, an end time and whether the call was answered, plus an optional transfer mode typed by
 * CT2A_ALLOC_TRANSFER_V2_REQPKT. doEncode and doDecode must agree on the key names, and both
 * convert the body with the platform default charset.
 */
package com.belvenix.net.packet.tran;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_V2_REQPKT;

import org.json.JSONObject;

// 停止门铃事件
public class T2A_STOP_DOORBELL_EVENT_REQPKT extends NetviewAbstractPacket {
    private String remoteS3Key; // S3的remote key
    private String sessionID; // sessionID
    private long endTime; // 结束时间
    private String bucket; // bucket
    private CT2A_ALLOC_TRANSFER_V2_REQPKT.TRANS_MODE mode; // 传输模式(V2)
    private boolean isAnswered; // 是否接听

    public T2A_STOP_DOORBELL_EVENT_REQPKT(){
        super(261);
    }

    @Override
    protected boolean doDecode(NetviewPacket p) throws Exception {
        JSONObject jo = new JSONObject(new String(p.bodyBuf));
        this.remoteS3Key = jo.getString("remoteS3Key");
        this.sessionID =  jo.getString("sessionID");
        this.endTime = jo.getLong("endTime");
        this.bucket = jo.getString("bucket");
        // isAnswered is required, so a body that lacks it or holds a non-boolean makes getBoolean
        // throw out of doDecode.
        this.isAnswered = jo.getBoolean("isAnswered");
        // Without a mode key the field is left unchanged, which is null on a fresh instance; with
        // one, for example mode=1, it becomes TRANS_MODE.values()[1].
        if (jo.has("mode"))
            this.mode = CT2A_ALLOC_TRANSFER_V2_REQPKT.TRANS_MODE.values()[jo.getInt("mode")];
        return true;
    }

    @Override
    protected byte[] doEncode() throws Exception {
        JSONObject jo = new JSONObject();
        // remoteS3Key, sessionID and bucket must be non-null here, because JSONObject.put removes
        // a key given null and doDecode then fails on that key.
        jo.put("remoteS3Key", this.remoteS3Key).put("sessionID", this.sessionID)
                .put("endTime", this.endTime).put("bucket",this.bucket).put("isAnswered", this.isAnswered);
        // mode is written only when it is set, so a receiver decoding this body ends up in the
        // same null-or-value state.
        if (this.mode != null)
            jo.put("mode", this.mode.ordinal());
        return jo.toString().getBytes();
    }

    public T2A_STOP_DOORBELL_EVENT_REQPKT setRemoteS3Key(String remoteS3Key) {
        this.remoteS3Key = remoteS3Key;
        return this;
    }

    public T2A_STOP_DOORBELL_EVENT_REQPKT setSessionID(String sessionID) {
        this.sessionID = sessionID;
        return this;
    }

    public T2A_STOP_DOORBELL_EVENT_REQPKT setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public T2A_STOP_DOORBELL_EVENT_REQPKT setBucket(String bucket) {
        this.bucket = bucket;
        return this;
    }

    public CT2A_ALLOC_TRANSFER_V2_REQPKT.TRANS_MODE getMode() {
        return mode;
    }

    public T2A_STOP_DOORBELL_EVENT_REQPKT setMode(CT2A_ALLOC_TRANSFER_V2_REQPKT.TRANS_MODE mode) {
        this.mode = mode;
        return this;
    }

    public boolean isAnswered() {
        return this.isAnswered;
    }

    public T2A_STOP_DOORBELL_EVENT_REQPKT setAnswered(boolean isAnswered) {
        this.isAnswered = isAnswered;
        return this;
    }

    public String getRemoteS3Key() {
        return remoteS3Key;
    }

    public String getSessionID() {
        return sessionID;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getBucket() {
        return bucket;
    }
}
