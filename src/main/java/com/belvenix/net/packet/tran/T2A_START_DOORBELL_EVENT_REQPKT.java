/*
 * Carries a start-doorbell-event request as a JSON object keyed by field name. It holds camera,
 * session, unique and owner identifiers, a start time, and an optional transfer mode typed by
 * CT2A_ALLOC_TRANSFER_V2_REQPKT. A sender builds it with chained setters and doEncode; a receiver
 * calls doDecode and then reads the getters.
 */
package com.belvenix.net.packet.tran;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_V2_REQPKT;

import org.json.JSONObject;

// 触发门铃事件
public class T2A_START_DOORBELL_EVENT_REQPKT extends NetviewAbstractPacket {
    private String cameraID; // 相机ID
    private long startTime; // 开始时间
    private String sessionID; // sessionID
    private String uniqueID; // uniqueID
    private long ownerID; // ownerID
    private CT2A_ALLOC_TRANSFER_V2_REQPKT.TRANS_MODE mode; // 传输模式(V2)

    public T2A_START_DOORBELL_EVENT_REQPKT(){
        super(268);
    }

    @Override
    protected boolean doDecode(NetviewPacket p) throws Exception {
        // The five keys read here are all required, so a missing or mistyped one makes org.json
        // throw out of doDecode.
        JSONObject jo = new JSONObject(new String(p.bodyBuf));
        this.cameraID = jo.getString("cameraID");
        this.startTime = jo.getLong("startTime");
        this.sessionID = jo.getString("sessionID");
        this.uniqueID = jo.getString("uniqueID");
        this.ownerID = jo.getLong("ownerID");
        // mode is optional; when the key is absent the field keeps its current value, which is
        // null on a fresh instance, so getMode can return null.
        if (jo.has("mode"))
            this.mode = CT2A_ALLOC_TRANSFER_V2_REQPKT.TRANS_MODE.values()[jo.getInt("mode")];
        return true;
    }

    @Override
    protected byte[] doEncode() throws Exception {
        JSONObject jo = new JSONObject();
        // JSONObject.put drops a key whose value is null, so cameraID, sessionID and uniqueID must
        // be set, or the receiver's doDecode fails on the missing key.
        jo.put("cameraID",this.cameraID).put("startTime", this.startTime).put("sessionID", this.sessionID)
                .put("uniqueID",this.uniqueID).put("ownerID",this.ownerID);
        if (this.mode != null)
            jo.put("mode", this.mode.ordinal());
        return jo.toString().getBytes();
    }

    public String getCameraID() {
        return this.cameraID;
    }

    public T2A_START_DOORBELL_EVENT_REQPKT setCameraID(String cameraID) {
        this.cameraID = cameraID;
        return this;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public T2A_START_DOORBELL_EVENT_REQPKT setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public String getSessionID() {
        return sessionID;
    }

    public T2A_START_DOORBELL_EVENT_REQPKT setSessionID(String sessionID) {
        this.sessionID = sessionID;
        return this;
    }

    public CT2A_ALLOC_TRANSFER_V2_REQPKT.TRANS_MODE getMode() {
        return this.mode;
    }

    public T2A_START_DOORBELL_EVENT_REQPKT setMode(CT2A_ALLOC_TRANSFER_V2_REQPKT.TRANS_MODE mode) {
        this.mode = mode;
        return this;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public T2A_START_DOORBELL_EVENT_REQPKT setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
        return this;
    }

    public long getOwnerID() {
        return ownerID;
    }

    public T2A_START_DOORBELL_EVENT_REQPKT setOwnerID(long ownerID) {
        this.ownerID = ownerID;
        return this;
    }
}
