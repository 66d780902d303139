/*
 * Holds per-device state for event screens: the chosen device id, a list of fetched events, a page
 * size and a token map, all protected so subclasses work on them directly.
 */
package com.melsatra.manager;

import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The current device and its cached events, shared by the event screens' managers.
 */
public class NVDeviceEventManager {
    protected long deviceID;
    /**
     * Emptied in place by clear(), so any holder of this same list sees it empty afterwards.
     */
    protected List<NVDeviceEventV2> devList = new ArrayList<NVDeviceEventV2>();
    /**
     * Page size of alarm list requests.
     */
    protected Long LIMIT = 20L;
    /**
     * Untyped keys and values; in this class only clear() touches it.
     */
    protected Map<Object, Object> awsTokenMap = new HashMap<Object, Object>();

    /**
     * Only stores the id; the cached events and tokens are left as they were.
     */
    public void setDeviceID(long deviceID) {
        this.deviceID = deviceID;
    }

    /**
     * Empties the cached events and the token map.
     */
    public void clear() {
        devList.clear();
        awsTokenMap.clear();
    }

    /**
     * A screen's callbacks, called on the UI thread: onUIStart, then one of the others.
     */
    public interface onRequstCallBack {
        void onUIStart();

        void onUIGetListScuess();

        void onUIDeleteScuess(List<?> deleted);

        void onUIError(NVAPIException e);
    }
}
