package com.melsatra.common.webapi.pojo.bm;

import com.fasterxml.jackson.annotation.JsonFormat;

/**
 * Each permission is sent as its ordinal, so the declaration order is the wire format.
 */
@JsonFormat(shape = JsonFormat.Shape.NUMBER_INT)
public enum  NVBMPermission {
    /// ----   Internal Permissions  ----- ///
    P_DEBUG,
    /**
     * Add new permissions only at the end. Reordering or removing one shifts the number of every
     * later permission.
     */
    P_ROOT,

    /// ----   Customer Service Permissions ----- ///
    P_BMACCOUNT_ADMIN,      ///< Manage Super Manager and Basic Manager

    /// ----   Basic Member Permissions ----- ///
    P_READ_MEMBER,          ///< Read accounts belong to my company
    P_WRITE_MEMBER,         ///< CRUD accounts belong to my company

    /// ----   Basic Device Permissions ----- ///
    P_READ_DEVICE,          ///< Read all the NVCameras in my company
    P_WRITE_DEVICE,         ///< CRUD all the NVCameras in my company

    /// ----   Advanced Device Permissions ----- ///
    P_READ_DEVICE_2,        ///< Read called NVCameras
    P_WRITE_DEVICE_2,       ///< CRUD called NVCameras

    /// ----   Reserved Device Permissions ----- ///
    P_READ_DEVICE_3,
    P_WRITE_DEVICE_3,

    /// ----   App distributor management ---- ///

    P_READ_APP_DISTRIBUTOR,
    P_WRITE_APP_DISTRIBUTOR,
    P_READ_SERVER_INFO
}
