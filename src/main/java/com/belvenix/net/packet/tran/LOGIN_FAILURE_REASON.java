/*
 * Lists login failure reasons; SUCCESS, with ordinal 0, is the only value.
 */
package com.belvenix.net.packet.tran;

/**
 * Sent as its ordinal: add new reasons only at the end.
 */
public enum LOGIN_FAILURE_REASON {
    SUCCESS
}
