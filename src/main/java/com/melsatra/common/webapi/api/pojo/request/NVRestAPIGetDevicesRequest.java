/*
 * Holds the device-list call's type and version as string keys taken from two nested enums,
 * defaulting to owned and v1.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDevicesRequest {
    /**
     * Jackson skips both fields when reading or writing JSON, so they never appear in a serialized
     * body and can only be set through a constructor or directly.
     */
    @JsonIgnore
    public String type;

    @JsonIgnore
    public String version;

    public NVRestAPIGetDevicesRequest() {
        this.type = NVGetDevicesCallType.owned.key;
        this.version = NVGetDevicesCallVersion.v1.key;
    }

    public NVRestAPIGetDevicesRequest(NVGetDevicesCallType type, NVGetDevicesCallVersion version) {
        this.type = type.key;
        this.version = version.key;
    }

    public static enum NVGetDevicesCallVersion {
        v1("v1");

        private String key;
        NVGetDevicesCallVersion(String key) {
            this.key = key;
        }
    }

    public static enum NVGetDevicesCallType {
        owned("owned"),
        shared("shared"),
        all("all");

        private String key;
        NVGetDevicesCallType(String key) {
            this.key = key;
        }
    }
}
