/*
 * Reads a JSON answer whose events list holds NVDeviceEventV2 entries, each an id and a time;
 * other keys are ignored.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventV2;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceEventsResponseV2 {
    @JsonProperty("events")
    public List<NVDeviceEventV2> events;
}
