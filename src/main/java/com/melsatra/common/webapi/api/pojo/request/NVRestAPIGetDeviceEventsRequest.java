/*
 * Builds the JSON body of a paged device events query: the device, the sort order, the starting
 * id, the page size and the format version, all set in one constructor call.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One page of a device's alarms or events: from is the id to start at (0 = the newest), limit the
 * page size.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceEventsRequest {
    @JsonProperty("deviceID")
    public long deviceID;
    @JsonProperty("order")
    public NVGetDeviceEventsCallOrder order;
    @JsonProperty("from")
    public long from;
    /**
     * Boxed, so unlike the other numeric fields it can be left null.
     */
    @JsonProperty("limit")
    public Long limit;
    @JsonProperty("version")
    public NVGetDeviceEventsCallVersion version;

    public NVRestAPIGetDeviceEventsRequest(long deviceID, NVGetDeviceEventsCallOrder order, long from, Long limit,
                                           NVGetDeviceEventsCallVersion version) {
        this.deviceID = deviceID;
        this.order = order;
        this.from = from;
        this.limit = limit;
        this.version = version;
    }

    /**
     * The single format version a request can name.
     */
    public static enum NVGetDeviceEventsCallVersion {
        v1
    }
}
