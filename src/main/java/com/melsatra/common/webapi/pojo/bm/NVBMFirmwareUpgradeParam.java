/*
 * Declares a parameter type with no fields, so it carries no data.
 */
package com.melsatra.common.webapi.pojo.bm;

public class NVBMFirmwareUpgradeParam {}
