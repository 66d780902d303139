/*
 * Maps one JSON alarm info record with three numeric keys, cameraID, date and time, ignoring any
 * others on read.
 */
package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The alarms of one camera on one date.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NVDeviceAlarmInfo {
    @JsonProperty("cameraID")
    public long cameraID;
    @JsonProperty("date")
    public long date;
    @JsonProperty("time")
    public long time;
}
