/*
 * Maps a client version record from the JSON keys ucid, level, vcode, vname and note, ignoring
 * unknown keys; absent numeric keys leave zero.
 */
package com.melsatra.common.webapi.pojo.client;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVClientVersion {
    @JsonProperty("ucid")
    public String ucid; /// User Client ID
    @JsonProperty("level")
    public int level;
    @JsonProperty("vcode")
    public int vcode;
    @JsonProperty("vname")
    public String vname;
    @JsonProperty("note")
    public String note;
}
