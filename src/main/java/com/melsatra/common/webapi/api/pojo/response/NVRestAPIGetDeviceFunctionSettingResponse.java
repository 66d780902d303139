/*
 * Wraps one device function setting under the JSON key "function", ignoring unknown keys in
 * incoming JSON.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSetting;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceFunctionSettingResponse {
    @JsonProperty("function")
    public NVDeviceFunctionSetting functionSetting;

    /**
     * The empty constructor lets Jackson create the object before it fills the field.
     */
    public NVRestAPIGetDeviceFunctionSettingResponse() { }
    public NVRestAPIGetDeviceFunctionSettingResponse(NVDeviceFunctionSetting functionSetting) {
        this.functionSetting = functionSetting;
    }
}
