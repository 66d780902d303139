/*
 * Maps a JSON body whose infos list holds NVDeviceDeleteAlarmInfo entries, each a device id with
 * its list of dates; unknown keys are skipped on read.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.NVDeviceDeleteAlarmInfo;

import java.util.List;

/**
 * One entry per camera, each with the dates whose alarm infos go.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIDeleteAlarmInfosRequest {
    @JsonProperty("infos")
    public List<NVDeviceDeleteAlarmInfo> infos;
}
