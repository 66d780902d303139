// Stands in for the cloud web API server: serves the six calls that NVAlarmManager makes through
// NVRestClient (alarm infos, a device's alarms on a date, an alarm's events, and their deletes) from
// data held in memory, loaded at start from the JSON file named on the command line.
package com.melsatra.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Each call is POST /name?query with a JSON body, as NVRestClientImpl sends it. Lists page in
 * descending id order: from 0 is the newest, otherwise ids at or below from, at most limit items.
 * The data file holds "alarmInfos" (cameraID, date, time), "alarms" (alarmID, deviceID, date) and
 * "events" (ID, alarmID, deviceID, date, time); other fields are passed through.
 */
public class StubCloudServer {
    private static final ObjectMapper JSON = new ObjectMapper();

    private final ArrayNode infos, alarms, events;

    private StubCloudServer(JsonNode data) {
        infos = data.withArray("alarmInfos");
        alarms = data.withArray("alarms");
        events = data.withArray("events");
    }

    /**
     * Serves dataFile on the loopback address; port 0 picks a free port (see getAddress()).
     * Stop it with stop(0).
     */
    public static HttpServer start(int port, String dataFile) throws IOException {
        StubCloudServer stub = new StubCloudServer(JSON.readTree(new File(dataFile)));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", stub::handle);
        http.start();
        return http;
    }

    public static void main(String[] args) throws IOException {
        HttpServer http = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("cloud web API stand-in on http://localhost:" + http.getAddress().getPort());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object answer = Collections.emptyMap();
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            JsonNode body = JSON.readTree(ex.getRequestBody());
            body = body == null ? JSON.createObjectNode() : body;
            switch (ex.getRequestURI().getPath()) {
                case "/getAlarmInfo":
                    answer = Collections.singletonMap("alarmInfos", infos);
                    break;
                case "/deleteAlarmInfo":
                    for (JsonNode info : body.path("infos")) {
                        long device = info.path("deviceID").asLong();
                        remove(infos, n -> n.path("cameraID").asLong() == device && has(info.path("dates"), n.path("date")));
                    }
                    break;
                case "/getAlamList": {
                    long device = body.path("deviceID").asLong(), date = num(q, "endTime");
                    answer = Collections.singletonMap("alarms", page(alarms, "alarmID", body,
                            n -> n.path("deviceID").asLong() == device && n.path("date").asLong() == date));
                    break;
                }
                case "/deleteAlarms": {
                    long device = num(q, "endTime"), date = num(q, "timeToken");
                    JsonNode ids = body.path("alarmIDs");
                    remove(alarms, n -> n.path("deviceID").asLong() == device && n.path("date").asLong() == date
                            && has(ids, n.path("alarmID")));
                    break;
                }
                case "/getDeviceEventsV2": {
                    long device = body.path("deviceID").asLong(), alarm = num(q, "endTime");
                    answer = Collections.singletonMap("events", page(events, "ID", body,
                            n -> n.path("deviceID").asLong() == device && n.path("alarmID").asLong() == alarm));
                    break;
                }
                case "/deleteEventsV3": {
                    long device = num(q, "endTime"), date = body.path("date").asLong();
                    JsonNode ids = body.path("eventIDs");
                    remove(events, n -> n.path("deviceID").asLong() == device && n.path("date").asLong() == date
                            && has(ids, n.path("ID")));
                    break;
                }
                default:
                    code = 404;
                    answer = Collections.singletonMap("message", "no such call: " + ex.getRequestURI().getPath());
            }
        } catch (RuntimeException | IOException e) {
            code = 400;
            answer = Collections.singletonMap("message", String.valueOf(e));
        }
        byte[] out = JSON.writeValueAsBytes(answer);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static List<JsonNode> page(ArrayNode all, String id, JsonNode request, Predicate<JsonNode> keep) {
        long from = request.path("from").asLong(), limit = request.path("limit").asLong();
        List<JsonNode> page = new ArrayList<>();
        for (JsonNode n : all) {
            if (keep.test(n) && (from == 0 || n.path(id).asLong() <= from)) {
                page.add(n);
            }
        }
        page.sort(Comparator.comparingLong((JsonNode n) -> n.path(id).asLong()).reversed());
        return page.subList(0, (int) Math.min(page.size(), Math.max(limit, 0)));
    }

    private static void remove(ArrayNode all, Predicate<JsonNode> gone) {
        for (int i = all.size() - 1; i >= 0; i--) {
            if (gone.test(all.get(i))) {
                all.remove(i);
            }
        }
    }

    private static boolean has(JsonNode ids, JsonNode id) {
        for (JsonNode n : ids) {
            if (n.asLong() == id.asLong()) {
                return true;
            }
        }
        return false;
    }

    private static long num(Map<String, String> q, String name) {
        return Long.parseLong(q.get(name));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }
}
