/*
 * Creates one client when the class loads and hands that same instance to every caller.
 */
package com.melsatra.clientj.webapi;

public class NVRestFactory {
    private static final NVRestClient CLIENT = new NVRestClientImpl();

    /**
     * The one shared client. It reads the server's base URL at each call.
     */
    public static NVRestClient getRestClient() {
        return CLIENT;
    }
}
