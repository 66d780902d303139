/*
 * Maps one door bell event from JSON: the device, session and unique IDs, start and end times,
 * bucket and file URL, plus a transfer mode.
 */
package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_V2_REQPKT;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVDoorBellEvent {
    @JsonProperty("deviceID")
    public long deviceID;
    @JsonProperty("sessionID")
    public String sessionID;
    @JsonProperty("uniqueID")
    public String uniqueID;
    @JsonProperty("starttime")
    public long startTime;
    @JsonProperty("endtime")
    public long endTime;
    @JsonProperty("bucket")
    public String bucket;
    @JsonProperty("fileURL")
    public String fileURL;
    /**
     * The mode is read and written as its enum constant's position number, so the JSON depends on
     * the order of constants in TRANS_MODE.
     */
    @JsonFormat(shape = JsonFormat.Shape.NUMBER_INT)
    @JsonProperty("mode")
    public CT2A_ALLOC_TRANSFER_V2_REQPKT.TRANS_MODE mode;

}
