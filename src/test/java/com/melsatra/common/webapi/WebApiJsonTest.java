/*
 * Checks how Jackson maps the web API's objects: TRANS_MODE, NVDeviceEventType and NVBMPermission
 * are written and read as numbers, JSON names such as ID and starttime fill eventID and startTime,
 * and fields the classes do not declare are skipped. The param helper builds an NVDeviceEvent from
 * a type and a raw param string and returns getParamObj, which picks a Param class by type and
 * parses the string in that type's format: plain text, a JSON array, bucket-and-keys text or a
 * JSON object.
 */
package com.melsatra.common.webapi;

import static com.melsatra.common.webapi.pojo.device.NVDeviceEvent.NVDeviceEventType.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_V2_REQPKT.TRANS_MODE;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceEventsResponseV2;
import com.melsatra.common.webapi.pojo.bm.NVBMPermission;
import com.melsatra.common.webapi.pojo.device.NVDeviceEvent;
import com.melsatra.common.webapi.pojo.device.NVDeviceEvent.*;
import com.melsatra.common.webapi.pojo.device.NVDoorBellEvent;

import org.junit.Test;

/** The web API's JSON shapes and the event params they carry. */
public class WebApiJsonTest {
    /**
     * A plain ObjectMapper fails on unknown properties by default, so skipping extra must come
     * from the classes themselves.
     */
    static final ObjectMapper JSON = new ObjectMapper();

    static Object param(NVDeviceEvent.NVDeviceEventType type, String param) {
        NVDeviceEvent e = new NVDeviceEvent();
        e.type = type;
        e.param = param;
        return e.getParamObj();
    }

    @Test
    public void enumsTravelAsNumbersAndUnknownFieldsAreIgnored() throws Exception {
        NVDoorBellEvent d = JSON.readValue("{\"mode\":1,\"starttime\":7,\"extra\":[1]}", NVDoorBellEvent.class);
        // mode 1 must read as the second TRANS_MODE constant and write back as the number 1.
        assertEquals(TRANS_MODE.values()[1], d.mode);
        assertEquals(7, d.startTime);
        assertTrue(JSON.writeValueAsString(d).contains("\"mode\":1"));
        NVDeviceEvent e = JSON.readValue("{\"ID\":9,\"type\":4,\"param\":\"b:k\",\"extra\":0}", NVDeviceEvent.class);
        // type 4 reads as NEW_MOTION, and the bucket:key param beside it is not parsed at this
        // point.
        assertEquals(NEW_MOTION, e.type);
        assertEquals(9, e.eventID);
        assertTrue(JSON.writeValueAsString(e).contains("\"type\":4"));
        assertEquals("1", JSON.writeValueAsString(NVBMPermission.P_ROOT));
        assertEquals(NVBMPermission.P_READ_MEMBER, JSON.readValue("3", NVBMPermission.class));
        NVRestAPIGetDeviceEventsResponseV2 r = JSON.readValue(
                "{\"events\":[{\"ID\":3,\"time\":5,\"type\":4}],\"total\":1}", NVRestAPIGetDeviceEventsResponseV2.class);
        // Events nested in the response's list go through the same NVDeviceEvent mapping, ID to
        // eventID included.
        assertEquals(3, r.events.get(0).eventID);
        assertEquals(5, r.events.get(0).time);
    }

    @Test
    public void paramObjDecodesEachTypeAndShortArraysGiveNull() {
        assertEquals("u", ((ParamMotion) param(MOTION, "u")).url);
        // TH takes a two-number array: the first value goes to T and the second to H.
        ParamTH th = (ParamTH) param(TH, "[21,40]");
        assertEquals(21, th.T);
        assertEquals(40, th.H);
        assertEquals(3, ((ParamNoise) param(NOISE, "[3]")).level);
        ParamSP sp = (ParamSP) param(SP, "[\"u\",\"c\"]");
        assertEquals("u" + "c", sp.userName + sp.cameraName);
        // NEW_MOTION text is the bucket, a colon, then keys split on semicolons; NEW_NOISE uses
        // the same form, here with one key.
        ParamNewMotion nm = (ParamNewMotion) param(NEW_MOTION, "b:k1;k2");
        assertEquals("b", nm.bucket);
        assertArrayEquals(new String[] {"k1", "k2"}, nm.keys);
        ParamNewNoise nn = (ParamNewNoise) param(NEW_NOISE, "n:k");
        assertEquals("n", nn.bucket);
        assertArrayEquals(new String[] {"k"}, nn.keys);
        // The same ticket object is used on its own for DOOR_BELL and inside DOOR_BELL_V2's param
        // array, which ends up in list.
        String ticket = "{\"ticket\":\"t\",\"addr\":\"h\",\"port\":80,\"type\":1}";
        ParamDoorBell db = (ParamDoorBell) param(DOOR_BELL, ticket);
        assertEquals("t h 80 1", db.ticket + " " + db.addr + " " + db.port + " " + db.type);
        ParamDoorBellV2 v2 = (ParamDoorBellV2) param(DOOR_BELL_V2, "{\"callType\":2,\"param\":[" + ticket + "]}");
        assertEquals(2, v2.callType);
        assertEquals("h", v2.list.get(0).addr);
        // Arrays shorter than the type needs give null rather than an exception: TH needs two
        // numbers, NOISE one, SP two strings, and PLAY with one element gives null too.
        assertNull(param(TH, "[21]"));
        assertNull(param(NOISE, "[]"));
        assertNull(param(SP, "[\"u\"]"));
        assertNull(param(PLAY, "[1]"));
    }

    @Test
    public void newMotionToStringReadsBack() {
        // toString's output fed back to the String constructor must restore the bucket and both
        // keys in order.
        ParamNewMotion p = new ParamNewMotion(new ParamNewMotion("b", new String[] {"k1", "k2"}).toString());
        assertEquals("b", p.bucket);
        assertArrayEquals(new String[] {"k1", "k2"}, p.keys);
    }
}
