/*
 * Declares a device type with no fields, so it carries no data.
 */
package com.melsatra.common.webapi.pojo.device;

public class NVDeviceNode {}
