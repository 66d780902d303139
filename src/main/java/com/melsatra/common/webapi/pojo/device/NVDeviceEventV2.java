/*
 * Maps one JSON event record to its numeric id and time, skipping keys it does not declare.
 */
package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The JSON key of the id is "ID", as in NVDeviceEvent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NVDeviceEventV2 {
    @JsonProperty("ID")
    public long eventID;
    @JsonProperty("time")
    public long time;
}
