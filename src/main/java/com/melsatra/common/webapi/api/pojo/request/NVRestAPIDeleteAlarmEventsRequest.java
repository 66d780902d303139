/*
 * Maps a JSON body holding one list of numeric alarm ids; unknown keys are skipped when read.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIDeleteAlarmEventsRequest {
    @JsonProperty("alarmIDs")
    public List<Long> alarmIDs;
}
