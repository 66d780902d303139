/*
 * Offers a single constant, so every events request carries that one order.
 */
package com.melsatra.common.webapi.api.pojo.request;

/**
 * Sent by name. Pages run in descending id order.
 */
public enum NVGetDeviceEventsCallOrder {
    desc
}
