/*
 * Maps one JSON entry pairing a device id with a list of dates; unknown keys are ignored.
 */
package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVDeviceDeleteAlarmInfo {
    @JsonProperty("deviceID")
    public long deviceID;
    @JsonProperty("dates")
    public List<Long> dates;
}
