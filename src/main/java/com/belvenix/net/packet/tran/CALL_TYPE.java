/*
 * Lists call types; DOOR_BELL, with ordinal 0, is the only one.
 */
package com.belvenix.net.packet.tran;

/**
 * Sent as its ordinal: add new types only at the end.
 */
public enum CALL_TYPE {
    DOOR_BELL
}
