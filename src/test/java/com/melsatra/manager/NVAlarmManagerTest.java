/*
 * Exercises the NVAlarmManager singleton the way a screen does: start a request, wait for the
 * AsyncTask the manager keeps in a public field, then let the Robolectric main looper run the
 * posted results before reading the caches. StubCloudServer serves the sample JSON named in setUp,
 * and the melsatra.webapi.url system property points the client at its port. One callback object
 * records every UI call as a short string in calls, so each test can check the exact order of
 * start, list, delete and error notifications.
 */
package com.melsatra.manager;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.pojo.device.NVDeviceAlarmInfo;
import com.melsatra.stub.StubCloudServer;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** NVAlarmManager's jobs, as a screen calls them, against the stand-in serving stubs/cloud-sample.json. */
@RunWith(RobolectricTestRunner.class)
public class NVAlarmManagerTest {
    /**
     * The day passed to alarmListReset and alarmListNext; under it the sample holds alarms 105
     * down to 102.
     */
    static final long DAY = 20250303;
    /**
     * A process-wide singleton shared by every test, so setUp must clear it with cleanAll and set
     * again each field the tests depend on.
     */
    final NVAlarmManager m = NVAlarmManager.getNVAlarmManager();
    final List<String> calls = new ArrayList<>();
    final NVDeviceEventManager.onRequstCallBack cb = new NVDeviceEventManager.onRequstCallBack() {
        public void onUIStart() { calls.add("start"); }
        public void onUIGetListScuess() { calls.add("list"); }
        public void onUIDeleteScuess(List<?> d) { calls.add("del" + d.size()); }
        // A null exception is recorded as errnull, so even that case shows up in calls.
        public void onUIError(NVAPIException e) { calls.add("err" + (e == null ? null : e.status)); }
    };
    HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = StubCloudServer.start(0, "stubs/cloud-sample.json");
        // The manager reads this property as requests are made, as the failing-call test shows by
        // changing it midway.
        System.setProperty("melsatra.webapi.url", "http://127.0.0.1:" + server.getAddress().getPort());
        m.cleanAll();
        m.setDeviceID(5);
        // Pages of two make paging visible with the few rows in the sample: 105 and 104 first,
        // then 103 and 102.
        m.LIMIT = 2L;
        m.EVENT_LIMIT = 2L;
        // The same recorder is registered for all three request kinds, so calls interleaves their
        // notifications.
        m.setAlarmInfoRequstCallBack(cb);
        m.setAlarmRequstCallBack(cb);
        m.setAlarmEventRequstCallBack(cb);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * get only waits for the background work and throws after five seconds; the result handler is
     * posted to the main looper, which runs it only when idle is called, as the main-thread test
     * shows.
     */
    static void await(AsyncTask<?, ?, ?> t) throws Exception {
        t.get(5, SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<String> infos() {
        return m.getAlarmInfoList().stream().map(i -> i.cameraID + "@" + i.date).toList();
    }

    List<Long> alarms() {
        return m.getalarmList().stream().map(a -> a.alarmID).toList();
    }

    List<Long> events() {
        return m.alarmEventList().stream().map(e -> e.eventID).toList();
    }

    void loadAll() throws Exception {
        m.requestGetAlarmInfoList();
        await(m.refreshAlarmInfoTask);
        m.alarmListReset(DAY);
        await(m.refreshAlarmListTask);
        m.alarmEventListReset(105L);
        await(m.refreshAlarmEventsTask);
    }

    @Test
    public void alarmInfosNewestFirstThenDeleteGroupedByCamera() throws Exception {
        m.requestGetAlarmInfoList();
        await(m.refreshAlarmInfoTask);
        // Newest date first; the two entries sharing the newest date keep camera 5 before camera
        // 7.
        assertEquals(List.of("5@20250303", "7@20250303", "5@20250302", "5@20250301"), infos());
        List<NVDeviceAlarmInfo> l = m.getAlarmInfoList();
        // The three chosen entries leave the cache at once, and the refetch below confirms the
        // server dropped them too.
        m.deleteAlarmInfo(List.of(l.get(0), l.get(1), l.get(3)), cb);
        await(m.delAlarmInfoTask);
        assertEquals(List.of("5@20250302"), infos());
        m.requestGetAlarmInfoList();
        await(m.refreshAlarmInfoTask);
        assertEquals(List.of("5@20250302"), infos());
        // Every request reports start first; the delete reports del with the number of infos
        // passed instead of list.
        assertEquals(List.of("start", "list", "start", "del3", "start", "list"), calls);
    }

    @Test
    public void alarmListPagesBelowTheLastAlarm() throws Exception {
        m.alarmListReset(DAY);
        await(m.refreshAlarmListTask);
        assertEquals(List.of(105L, 104L), alarms());
        // The next page continues below the last alarm held, 104, and is appended instead of
        // replacing the first.
        m.alarmListNext(DAY);
        await(m.refreshAlarmListTask);
        assertEquals(List.of(105L, 104L, 103L, 102L), alarms());
        assertEquals(List.of("start", "list", "start", "list"), calls);
    }

    @Test
    public void alarmEventsPageBelowTheLastEvent() throws Exception {
        m.alarmEventListReset(105L);
        await(m.refreshAlarmEventsTask);
        // Events for alarm 105 arrive newest first, two per page: 204 and 203, then 202 and 201.
        assertEquals(List.of(204L, 203L), events());
        m.alarmEventListNext(105L);
        await(m.refreshAlarmEventsTask);
        assertEquals(List.of(204L, 203L, 202L, 201L), events());
        assertEquals(List.of("start", "list", "start", "list"), calls);
    }

    @Test
    public void deleteEventsThenAlarms() throws Exception {
        loadAll();
        // Deletes event 204 and alarm 104, the second alarm held; both lists hold one item and the
        // last callback is del1.
        m.deleteAlarmsAndEnvents(List.of(m.alarmEventList().get(0)), List.of(m.getalarmList().get(1)), DAY, cb);
        await(m.delAlarmEventsTask);
        assertEquals(List.of(203L), events());
        assertEquals(List.of(105L), alarms());
        assertEquals("del1", calls.get(calls.size() - 1));
        // Reloading shows the deletes reached the server: the pages now skip 204 and 104.
        loadAll();
        assertEquals(List.of(203L, 202L), events());
        assertEquals(List.of(105L, 103L), alarms());
    }

    @Test
    public void fetchedPagesReachTheCachesOnlyOnTheMainThread() throws Exception {
        m.requestGetAlarmInfoList();
        m.alarmListReset(DAY);
        m.alarmEventListReset(105L);
        m.refreshAlarmInfoTask.get(5, SECONDS);
        m.refreshAlarmListTask.get(5, SECONDS);
        m.refreshAlarmEventsTask.get(5, SECONDS);
        // the fetches are done, but a screen reading the caches now sees them as they were
        assertEquals(List.of(), infos());
        assertEquals(List.of(), alarms());
        assertEquals(List.of(), events());
        // Idling the main looper runs the three posted results, and only then do all three caches
        // fill.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, infos().size());
        assertEquals(List.of(105L, 104L), alarms());
        assertEquals(List.of(204L, 203L), events());
    }

    @Test
    public void cleanAlarmDropsEventsAndListCallbackThenCleanAllDropsEverything() throws Exception {
        loadAll();
        // cleanAlarm empties the event cache but keeps the alarms, and it unregisters the alarm
        // list callback: the next page loads with nothing recorded in calls.
        m.cleanAlarm();
        assertEquals(List.of(), events());
        assertEquals(List.of(105L, 104L), alarms());
        calls.clear();
        m.alarmListNext(DAY);
        await(m.refreshAlarmListTask);
        assertEquals(List.of(), calls);
        m.cleanAll();
        // cleanAll clears infos and alarms right away, with no looper idle needed.
        assertEquals(List.of(), infos());
        assertEquals(List.of(), alarms());
    }

    @Test
    public void failingCallReachesOnUIErrorAndKeepsTheCache() throws Exception {
        m.requestGetAlarmInfoList();
        await(m.refreshAlarmInfoTask);
        // A base URL under a path the server does not serve makes every later call fail with
        // status 404.
        System.setProperty("melsatra.webapi.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/gone");
        m.deleteAlarmInfo(List.of(m.getAlarmInfoList().get(0)), cb);
        await(m.delAlarmInfoTask);
        m.requestGetAlarmInfoList();
        await(m.refreshAlarmInfoTask);
        // Neither the failed delete nor the failed refresh touched the four cached infos.
        assertEquals(4, infos().size());
        assertEquals(List.of("start", "list", "start", "err404", "start", "err404"), calls);
    }
}
