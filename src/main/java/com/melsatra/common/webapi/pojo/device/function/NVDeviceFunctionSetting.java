/*
 * Declares a setting type with no fields, methods or JSON mappings.
 */
package com.melsatra.common.webapi.pojo.device.function;

public class NVDeviceFunctionSetting {}
