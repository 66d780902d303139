/*
 * Maps a JSON body carrying a list of event ids and a date.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIDeleteDeviceEventsRequest {
    @JsonProperty("eventIDs")
    public List<Long> eventIDs;
    /**
     * Stays 0 unless a caller sets it, as the constructor fills only the ids.
     */
    @JsonProperty("date")
    public long date;

    public NVRestAPIDeleteDeviceEventsRequest(List<Long> eventIDs) {
        this.eventIDs = eventIDs;
    }
}
