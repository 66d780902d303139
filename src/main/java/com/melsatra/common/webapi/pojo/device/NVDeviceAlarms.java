/*
 * Maps one JSON record holding only a numeric alarm id; other keys are skipped.
 */
package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVDeviceAlarms {
    @JsonProperty("alarmID")
    public long alarmID;
}
