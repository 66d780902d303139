/*
 * Keeps one shared cache of alarm infos, alarms and alarm events, and fills or trims it through
 * AsyncTasks that call the REST client off the UI thread. Each request stores a callback and calls
 * onUIStart before the work. It makes the network call in doInBackground. In onPostExecute it
 * updates the matching list, then reports success or passes the NVAPIException to onUIError; that
 * value is null for any other exception. Alarm and event paging starts one below the last ID
 * already loaded, so the next-page calls do nothing until a reset has loaded a first page. The
 * lists are handed out by reference and change in onPostExecute and in the two clean methods.
 */
package com.melsatra.manager;

import android.os.AsyncTask;

import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVGetDeviceEventsCallOrder;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteAlarmEventsRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteAlarmInfosRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteDeviceEventsRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceEventsRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetAlarmsResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceAlarmInfoResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceEventsResponseV2;
import com.melsatra.common.webapi.pojo.device.NVDeviceAlarmInfo;
import com.melsatra.common.webapi.pojo.device.NVDeviceAlarms;
import com.melsatra.common.webapi.pojo.device.NVDeviceDeleteAlarmInfo;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventV2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance is shared through getNVAlarmManager. devList, deviceID, LIMIT, awsTokenMap and
 * clear() come from NVDeviceEventManager and serve as the event list, the target device and the
 * alarm page size.
 */
public class NVAlarmManager extends NVDeviceEventManager {
    private static NVAlarmManager instance = null;

    /**
     * Alarm infos, sorted newest time first after a full load; deleteAlarmInfo removes entries
     * from it by equals.
     */
    List<NVDeviceAlarmInfo> alarmInfoList = new ArrayList<NVDeviceAlarmInfo>();
    /**
     * Alarms, sorted highest alarmID first after a reset; next pages are appended in the order the
     * server returns them.
     */
    List<NVDeviceAlarms> alarmList = new ArrayList<NVDeviceAlarms>();

    /**
     * Paging cursors: 0 on a reset, otherwise one below the last loaded alarmID or eventID.
     */
    long        alarmFrom;
    long        alarmEventfrom;
    /**
     * Page size for alarm event requests; alarm pages use the inherited LIMIT instead.
     */
    Long        EVENT_LIMIT = 30L;
    /**
     * The alarm info the UI has selected; this class only stores and returns it.
     */
    NVDeviceAlarmInfo info;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards, so
     * every screen sees the same lists and callback slots.
     */
    public static NVAlarmManager getNVAlarmManager(){
        if(null == instance){
            instance = new NVAlarmManager();
        }
        return instance;
    }

    /**
     * One callback slot per list. Each new request or setter overwrites its slot, so only the
     * latest listener hears from a running task, including one started earlier.
     */
    onRequstCallBack alarmInfoRequstCallBack;
    onRequstCallBack alarmRequstCallBack;
    onRequstCallBack alarmEventRequstCallBack;

    /**
     * The latest task of each kind, kept so cleanAlarm can cancel it; starting another replaces
     * the reference without cancelling the previous task.
     */
    AsyncTask<Void, Void, Boolean> refreshAlarmInfoTask;
    AsyncTask<Void, Void, Boolean> refreshAlarmListTask;
    AsyncTask<Void, Void, Boolean> refreshAlarmEventsTask;
    AsyncTask<Void, Void, Boolean> delAlarmInfoTask;
    AsyncTask<Void, Void, Boolean> delAlarmEventsTask;

    /**
     * Deletes the given alarm infos on the server, then drops them from alarmInfoList. The
     * callback goes into the same slot that requestGetAlarmInfoList uses.
     */
    public void deleteAlarmInfo(final List<NVDeviceAlarmInfo> alarminfos,onRequstCallBack callBack){
        alarmInfoRequstCallBack = callBack;
        delAlarmInfoTask = new AsyncTask<Void, Void, Boolean>() {
            // Set only when the REST client throws NVAPIException; it stays null for other
            // failures, so onUIError can receive null.
            NVAPIException nVAPIException;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if(null != alarmInfoRequstCallBack){
                    alarmInfoRequstCallBack.onUIStart();
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                NVRestAPIDeleteAlarmInfosRequest request = new NVRestAPIDeleteAlarmInfosRequest();

                // group the alarm infos by camera
                Map<Long,List<NVDeviceAlarmInfo>> map = new HashMap<Long, List<NVDeviceAlarmInfo>>();
                // Example: infos (camera 7, d1), (camera 7, d2), (camera 9, d3) give the map {7:
                // first two, 9: third}.
                for (NVDeviceAlarmInfo in : alarminfos){
                    if(!map.containsKey(in.cameraID)){
                        List<NVDeviceAlarmInfo> list = new ArrayList<NVDeviceAlarmInfo>();
                        list.add(in);
                        map.put(in.cameraID,list);
                    }else{
                        map.get(in.cameraID).add(in);
                    }
                }

                request.infos = new ArrayList<NVDeviceDeleteAlarmInfo>();
                // Builds one delete entry per camera, carrying all of that camera's dates; the
                // HashMap gives the entries no fixed order. An empty input still sends a request
                // with an empty infos list.
                for(Long key : map.keySet()){
                    NVDeviceDeleteAlarmInfo delInfo = new NVDeviceDeleteAlarmInfo();
                    delInfo.deviceID = key;
                    delInfo.dates = new ArrayList<Long>();
                    for (NVDeviceAlarmInfo in : map.get(key)){
                        delInfo.dates.add(in.date);
                    }
                    request.infos.add(delInfo);
                }

                try {
                    // Any exception ends the task with false; only an NVAPIException is kept for
                    // the callback.
                    NVRestFactory.getRestClient().deleteAlarmInfo(request);
                } catch (NVAPIException e) {
                    nVAPIException = e;
                    e.printStackTrace();
                    return false;
                }catch (Exception e){
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if(result){
                    if(null != alarmInfoRequstCallBack){
                        // The cache is trimmed only when the server call succeeded and a callback
                        // is set; removeAll matches entries by equals.
                        alarmInfoList.removeAll(alarminfos);
                        alarmInfoRequstCallBack.onUIDeleteScuess(alarminfos);
                    }
                }else {
                    if(null != alarmInfoRequstCallBack)
                    alarmInfoRequstCallBack.onUIError(nVAPIException);
                }
            }
        };
        delAlarmInfoTask.execute();
    }

    /**
     * Deletes the given events and alarms for the current deviceID and date, then removes them
     * from devList and alarmList. When both lists are empty it returns without starting a task or
     * calling back.
     */
    public void deleteAlarmsAndEnvents(final List<NVDeviceEventV2> mlist, final List<NVDeviceAlarms> alarms, final long date, onRequstCallBack callBack ){
        if(mlist.isEmpty() && alarms.isEmpty() ){
            return;
        }
        // Event IDs are collected on the calling thread before the task starts.
        final List<Long> eList = new ArrayList<Long>();
        for (NVDeviceEventV2 dev : mlist){
            eList.add(dev.eventID);
        }
        alarmEventRequstCallBack = callBack;
        delAlarmEventsTask = new AsyncTask<Void, Void, Boolean>() {
            NVAPIException nVAPIException;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if(null != alarmEventRequstCallBack){
                    alarmEventRequstCallBack.onUIStart();
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Events are deleted before alarms. If the event call throws, the alarm delete
                    // never runs and the task ends with false.
                    if(!eList.isEmpty()){
                        NVRestAPIDeleteDeviceEventsRequest eRequest = new NVRestAPIDeleteDeviceEventsRequest(eList);
                        eRequest.date = date;
                        NVRestFactory.getRestClient().deleteEventsV3(eRequest, deviceID);
                    }

                    if(!alarms.isEmpty()){
                        NVRestAPIDeleteAlarmEventsRequest request = new NVRestAPIDeleteAlarmEventsRequest();
                        request.alarmIDs = new ArrayList<Long>();
                        for(NVDeviceAlarms in : alarms){
                            request.alarmIDs.add(in.alarmID);
                        }
                        // Alarms go by alarmID and use the same deviceID and date as the event
                        // delete.
                        NVRestFactory.getRestClient().deleteAlarms(request,deviceID,date);
                    }
                } catch (NVAPIException e) {
                    nVAPIException = e;
                    e.printStackTrace();
                    return false;
                }catch (Exception e){
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if(result){
                    if(null != alarmEventRequstCallBack){
                        // With no events given, the whole devList is cleared instead of being left
                        // as is; deleting only alarms therefore empties the loaded event list.
                        if(!mlist.isEmpty()){
                            devList.removeAll(mlist);
                        }else{
                            devList.clear();
                        }
                        alarmList.removeAll(alarms);
                        // Success reports the alarms list, even when only events were deleted.
                        alarmEventRequstCallBack.onUIDeleteScuess(alarms);
                    }
                }else {
                    if(null !=alarmEventRequstCallBack){
                        alarmEventRequstCallBack.onUIError(nVAPIException);
                    }

                }
            }
        };
        delAlarmEventsTask.execute();
    }

    public void setCurrAlarmInfo(NVDeviceAlarmInfo info) {
        this.info = info;
    }

    public NVDeviceAlarmInfo getCurrAlarmInfo(){
        return info;
    }

    /**
     * Returns the live cache, not a copy; anything holding it sees each later clear and addAll.
     */
    public List<NVDeviceAlarmInfo> getAlarmInfoList(){
        return  alarmInfoList;
    }

    public List<NVDeviceAlarms> getalarmList(){
        return alarmList;
    }

    /**
     * Returns devList itself, the list that getAlarmEventList fills.
     */
    public List<NVDeviceEventV2> alarmEventList(){
        return  devList;
    }

    /**
     * Cancels the refresh tasks and the alarm info delete, then empties the cached events.
     * cancel(true) makes AsyncTask skip onPostExecute, so no success or error callback arrives for
     * a cancelled task, and a cancelled fetch leaves the caches alone. The alarm event delete task
     * is not cancelled here.
     */
    public void cleanAlarm(){
        // Only the alarm list listener is dropped; the alarm info and alarm event slots keep their
        // listeners.
        alarmRequstCallBack = null;
        if(refreshAlarmListTask != null){
            try {
                refreshAlarmListTask.cancel(true);
            }catch (Exception e){
                e.printStackTrace();
            }
            refreshAlarmListTask = null;
        }
        if(refreshAlarmInfoTask != null){
            try {
                refreshAlarmInfoTask.cancel(true);
            }catch (Exception e){
                e.printStackTrace();
            }
            refreshAlarmInfoTask = null;
        }
        if(refreshAlarmEventsTask != null){
            try {
                refreshAlarmEventsTask.cancel(true);
            }catch (Exception e){
                e.printStackTrace();
            }
            refreshAlarmEventsTask = null;
        }
        if(delAlarmInfoTask != null){
            try {
                delAlarmInfoTask.cancel(true);
            }catch (Exception e){
                e.printStackTrace();
            }
            delAlarmInfoTask = null;
        }
        // alarmInfoList and alarmList keep their contents here; cleanAll empties them.
        devList.clear();
        clear();
    }

    /**
     * These setters attach a listener, or detach it with null, without starting a request. The
     * tasks read the slot at each step, so a change also reaches a task already running.
     */
    public void setAlarmEventRequstCallBack(onRequstCallBack callBack){
        this.alarmEventRequstCallBack = callBack;
    }

    public void setAlarmInfoRequstCallBack(onRequstCallBack callBack){
        this.alarmInfoRequstCallBack = callBack;
    }

    public void setAlarmRequstCallBack(onRequstCallBack callBack){
        alarmRequstCallBack = callBack;
    }

    /**
     * Fetches the alarm infos with getAlarmInfo, which takes no arguments, and replaces
     * alarmInfoList on success; there is no paging.
     */
    public void requestGetAlarmInfoList(){
        refreshAlarmInfoTask = new AsyncTask<Void, Void, Boolean>() {
            NVAPIException nVAPIException;
            // Carries the response from doInBackground to onPostExecute and is read only when the
            // result is true.
            NVRestAPIGetDeviceAlarmInfoResponse res;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if(null != alarmInfoRequstCallBack){
                    alarmInfoRequstCallBack.onUIStart();
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    res = NVRestFactory.getRestClient().getAlarmInfo();
                } catch (NVAPIException e) {
                    e.printStackTrace();
                    nVAPIException = e;
                    return false;
                }catch (Exception e){
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if(result){
                    // The cached list is replaced here, on the UI thread that reads it.
                    setAlarmInfoList(res);
                    if(null != alarmInfoRequstCallBack){
                        alarmInfoRequstCallBack.onUIGetListScuess();
                    }
                }else {
                    if(null != alarmInfoRequstCallBack){
                        alarmInfoRequstCallBack.onUIError(nVAPIException);
                    }
                }
            }
        };
        refreshAlarmInfoTask.execute();
    }

    /**
     * Sorts the response list in place, newest time first, then copies it into the cache.
     * Long.compare avoids the overflow that subtracting two longs could cause.
     */
    private void setAlarmInfoList(NVRestAPIGetDeviceAlarmInfoResponse res) {
        alarmInfoList.clear();
        // newest first
        Collections.sort(res.alarmInfos, new Comparator<NVDeviceAlarmInfo>() {
            @Override
            public int compare(NVDeviceAlarmInfo o1, NVDeviceAlarmInfo o2) {
                return Long.compare(o2.time, o1.time);
            }
        });
        // Example: times 10, 30, 20 are cached as 30, 20, 10.
        alarmInfoList.addAll(res.alarmInfos);
    }

    /**
     * A next page is appended unsorted after the current entries. A reset clears the list and
     * stores the page sorted by alarmID descending, so IDs 3, 9, 5 become 9, 5, 3. alarmListNext
     * reads the last entry's alarmID as its cursor.
     */
    private void setAlarmList(NVRestAPIGetAlarmsResponse res,boolean isNext) {
       if(isNext){
           alarmList.addAll(alarmList.size(), res.alarms);
       }else{
           alarmList.clear();
           Collections.sort(res.alarms, new Comparator<NVDeviceAlarms>() {
               @Override
               public int compare(NVDeviceAlarms o1, NVDeviceAlarms o2) {
                   return Long.compare(o2.alarmID, o1.alarmID);
               }
           });
           alarmList.addAll(res.alarms);
       }
    }

    /**
     * Requests the page after the last loaded alarm and does nothing on an empty list. Example: a
     * last alarmID of 500 gives alarmFrom 499, sent with descending order and a limit of LIMIT.
     */
    public void alarmListNext(long date) {
        if (!alarmList.isEmpty()) {
            alarmFrom = alarmList.get(alarmList.size() - 1 ).alarmID - 1;
            NVRestAPIGetDeviceEventsRequest rq = new NVRestAPIGetDeviceEventsRequest(deviceID,
                    NVGetDeviceEventsCallOrder.desc,
                    alarmFrom,
                    LIMIT, NVRestAPIGetDeviceEventsRequest.NVGetDeviceEventsCallVersion.v1);
            getAlarmList(rq, true,date);
        }
    }

    public void alarmListReset(long date) {
        // alarmFrom goes back to 0, and the result replaces alarmList instead of being appended.
        alarmFrom = 0;
        NVRestAPIGetDeviceEventsRequest rq = new NVRestAPIGetDeviceEventsRequest(deviceID,
                NVGetDeviceEventsCallOrder.desc,
                alarmFrom,
                LIMIT, NVRestAPIGetDeviceEventsRequest.NVGetDeviceEventsCallVersion.v1);
        getAlarmList(rq, false,date);
    }

    /**
     * Runs the alarm list request for the given date; isNext chooses between appending and
     * replacing in setAlarmList.
     */
    private void getAlarmList(final  NVRestAPIGetDeviceEventsRequest request,final boolean isNext,final long date){
        refreshAlarmListTask = new AsyncTask<Void, Void, Boolean>() {
            NVAPIException nVAPIException;
            NVRestAPIGetAlarmsResponse res;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if(null != alarmRequstCallBack){
                    alarmRequstCallBack.onUIStart();
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    res = NVRestFactory.getRestClient().getAlamList(request, date);
                } catch (NVAPIException e) {
                    e.printStackTrace();
                    nVAPIException = e;
                    return false;
                }catch (Exception e){
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if(result){
                    // Like the other fetches, the shared list changes on the UI thread.
                    setAlarmList(res, isNext);
                    if(null != alarmRequstCallBack){
                        alarmRequstCallBack.onUIGetListScuess();
                    }
                }else {
                    if(null != alarmRequstCallBack){
                        alarmRequstCallBack.onUIError(nVAPIException);
                    }
                }
            }
        };
        refreshAlarmListTask.execute();
    }

    /**
     * Loads the events for alarmid through getDeviceEventsV2 and passes them to setAlarmEventList;
     * isNext chooses between appending and replacing.
     */
    private void getAlarmEventList(final Long alarmid, final NVRestAPIGetDeviceEventsRequest request, final boolean isNext){
        refreshAlarmEventsTask = new AsyncTask<Void, Void, Boolean>() {
            NVAPIException nVAPIException;
            NVRestAPIGetDeviceEventsResponseV2 response;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if(null != alarmEventRequstCallBack){
                    alarmEventRequstCallBack.onUIStart();
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    response = NVRestFactory.getRestClient().getDeviceEventsV2(request, alarmid, true);
                } catch (NVAPIException e) {
                    e.printStackTrace();
                    nVAPIException = e;
                    return false;
                }catch (Exception e){
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if(result){
                    setAlarmEventList(response, isNext);
                    if(null != alarmEventRequstCallBack){
                        alarmEventRequstCallBack.onUIGetListScuess();
                    }
                }else {
                    if(null != alarmEventRequstCallBack){
                        alarmEventRequstCallBack.onUIError(nVAPIException);
                    }
                }
            }
        };
        refreshAlarmEventsTask.execute();
    }

    /**
     * Same append-or-replace rule as setAlarmList, but a reset sorts by time, newest first. The
     * comparator returns 1 when o2 is later, so times 5, 8 become 8, 5.
     */
    private void setAlarmEventList(NVRestAPIGetDeviceEventsResponseV2 res,boolean isNext) {
        if(isNext){
            devList.addAll(devList.size(), res.events);
        }else{
            devList.clear();
            Collections.sort(res.events, new Comparator<NVDeviceEventV2>() {
                @Override
                public int compare(NVDeviceEventV2 o1, NVDeviceEventV2 o2) {
                    return o2.time > o1.time ? 1 : (o2.time == o1.time ? 0 : -1);
                }
            });
            devList.addAll(res.events);
        }
    }

    /**
     * Requests the next page of events for alarmid, up to EVENT_LIMIT, with the cursor one below
     * the last loaded eventID (120 gives 119). Sends nothing while devList is empty.
     */
    public void alarmEventListNext(Long alarmid) {
        if (!devList.isEmpty()) {
            alarmEventfrom = devList.get(devList.size() - 1).eventID - 1;
            NVRestAPIGetDeviceEventsRequest rq = new NVRestAPIGetDeviceEventsRequest(deviceID,
                    NVGetDeviceEventsCallOrder.desc,
                    alarmEventfrom,
                    EVENT_LIMIT, NVRestAPIGetDeviceEventsRequest.NVGetDeviceEventsCallVersion.v1);
            getAlarmEventList(alarmid, rq, true);
        }
    }

    public void alarmEventListReset(Long alarmid) {
        // alarmEventfrom goes back to 0, and the result replaces devList.
        alarmEventfrom = 0;
        NVRestAPIGetDeviceEventsRequest rq = new NVRestAPIGetDeviceEventsRequest(deviceID,
                NVGetDeviceEventsCallOrder.desc,
                alarmEventfrom,
                EVENT_LIMIT, NVRestAPIGetDeviceEventsRequest.NVGetDeviceEventsCallVersion.v1);
        getAlarmEventList(alarmid, rq, false);
    }

    /**
     * Empties the three lists and awsTokenMap without cancelling running tasks, so a task that
     * finishes later can refill a list.
     */
    public void cleanAll(){
        alarmInfoList.clear();
        alarmList.clear();
        devList.clear();
        awsTokenMap.clear();
    }
}
