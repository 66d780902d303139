/*
 * Declares a response type with no fields, so it carries no data.
 */
package com.melsatra.common.webapi.api.pojo.response;

public class NVRestAPIGetClientUpdateResponse {}
