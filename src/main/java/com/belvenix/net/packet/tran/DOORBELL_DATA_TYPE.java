/*
 * Tags doorbell data by its origin; CAMERA_DATA has ordinal 0 and CLIENT_DATA ordinal 1.
 */
package com.belvenix.net.packet.tran;

// 门铃数据来源
public enum DOORBELL_DATA_TYPE {
    CAMERA_DATA,
    CLIENT_DATA
}
