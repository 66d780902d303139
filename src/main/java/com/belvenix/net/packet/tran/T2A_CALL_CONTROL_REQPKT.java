/*
 * Carries a call-control request as a six-element JSON array in which position, not name,
 * identifies each field: flag, client key, camera key, unique ID, end time and bucket. A sender
 * fills it through chained setters before encoding. A receiver reads it through the getters after
 * doDecode has parsed a received body.
 */
package com.belvenix.net.packet.tran;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

import org.json.JSONArray;

// 0102  通话控制
// --  enableConversation: true-打开通话；false-关闭通话
// --  s3ClientKey：通话录像的S3 key
// --  s3CameraKey：相机jpg的S3 key
// --  uniqueID：通话会话的UniqueID
// --  endTime：会话结束时间
// --  bucket：Amazon S3的bucket
public class T2A_CALL_CONTROL_REQPKT extends NetviewAbstractPacket {
    private boolean enableConversation; // 通话开启或结束
    private String s3ClientKey; // 通话录像的S3 key
    private String s3CameraKey; // 相机jpg的S3 key
    private String uniqueID; // 通话会话的UniqueID
    private long endTime; // 会话结束时间
    private String bucket; // bucket

    public T2A_CALL_CONTROL_REQPKT(){
        super(258);
    }

    @Override
    protected boolean doDecode(NetviewPacket p) throws Exception {
        // The body is read with the platform default charset, which matches getBytes() in
        // doEncode; a missing index or a value of the wrong type makes org.json throw, and that
        // exception propagates out of doDecode.
        JSONArray ja = new JSONArray(new String(p.bodyBuf));
        this.enableConversation = ja.getBoolean(0);
        this.s3ClientKey = ja.getString(1);
        this.s3CameraKey = ja.getString(2);
        this.uniqueID = ja.getString(3);
        this.endTime = ja.getLong(4);
        this.bucket = ja.getString(5);
        return true;
    }

    @Override
    protected byte[] doEncode() throws Exception {
        JSONArray ja = new JSONArray();
        // The element order must stay in step with the indexes doDecode reads; for example,
        // enable=true and endTime=120 encode as [true,clientKey,cameraKey,uniqueID,120,bucket].
        ja.put(this.enableConversation).put(this.s3ClientKey).put(this.s3CameraKey)
                .put(this.uniqueID).put(this.endTime).put(this.bucket);
        return ja.toString().getBytes();
    }

    /**
     * Each setter returns this, so a request can be built in one chained expression before
     * encoding.
     */
    public T2A_CALL_CONTROL_REQPKT setEnableConversation(boolean enableConversation){
        this.enableConversation = enableConversation;
        return this;
    }

    public T2A_CALL_CONTROL_REQPKT setS3ClientKey(String s3ClientKey){
        this.s3ClientKey = s3ClientKey;
        return this;
    }

    public T2A_CALL_CONTROL_REQPKT setS3CameraKey(String s3CameraKey){
        this.s3CameraKey = s3CameraKey;
        return this;
    }

    public T2A_CALL_CONTROL_REQPKT setUniqueID(String uniqueID){
        this.uniqueID = uniqueID;
        return this;
    }

    public T2A_CALL_CONTROL_REQPKT setEndTime(long endTime){
        this.endTime = endTime;
        return this;
    }

    public T2A_CALL_CONTROL_REQPKT setBucket(String bucket){
        this.bucket = bucket;
        return this;
    }

    public boolean isEnableConversation() {
        return this.enableConversation;
    }

    public String getS3ClientKey() {
        return this.s3ClientKey;
    }

    public String getS3CameraKey() {
        return this.s3CameraKey;
    }

    public String getUniqueID() {
        return this.uniqueID;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public String getBucket() {
        return this.bucket;
    }
}
