/*
 * Carries a web API failure as a checked exception whose status code callers read straight from a
 * public field.
 */
package com.melsatra.clientj.webapi.exception;

/**
 * A failed web API call: the HTTP status of a non-2xx answer (-1 when no answer came) and its
 * message.
 */
public class NVAPIException extends Exception {
    public final int status;

    public NVAPIException(int status, String message) {
        super(message);
        this.status = status;
    }
}
