/*
 * Reads a JSON answer whose alarmInfos list holds NVDeviceAlarmInfo records, each a camera, date
 * and time; other keys are skipped.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.NVDeviceAlarmInfo;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceAlarmInfoResponse {
    @JsonProperty("alarmInfos")
    public List<NVDeviceAlarmInfo> alarmInfos;
}
