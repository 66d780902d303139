/*
 * Carries the list of door bell events under the JSON key "events", ignoring unknown keys; the
 * list stays null when the key is absent.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.NVDoorBellEvent;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDoorBellEventsResponse {
    @JsonProperty("events")
    public List<NVDoorBellEvent> events;

    public NVRestAPIGetDoorBellEventsResponse() { }
    public NVRestAPIGetDoorBellEventsResponse(List<NVDoorBellEvent> events) { this.events = events; }

}
