/*
 * Declares a request type holding no fields, so it sends nothing.
 */
package com.melsatra.common.webapi.api.pojo.request;

public class NVRestAPIGetDeviceLiveinfoRequest {}
