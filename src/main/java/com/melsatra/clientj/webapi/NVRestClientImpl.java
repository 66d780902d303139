/*
 * Implements every NVRestClient method through the private call helper: the method name becomes
 * the path, optional scalar arguments become query pairs, and the request object, if there is one,
 * is serialized as the body by a shared Jackson mapper. call opens a new HttpURLConnection for
 * each request, sends it, checks the status, and maps the answer into the given response class, or
 * returns null for void methods. Every kind of failure surfaces as NVAPIException. No state is
 * kept between calls apart from the static mapper, so calls from several threads never share a
 * connection.
 */
package com.melsatra.clientj.webapi;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.common.io.ByteStreams;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.bm.response.NVRestAPIBMGetFirmwareUpgradePathResponse;
import com.melsatra.common.webapi.api.pojo.bm.response.NVRestAPIBMGetFullFirmwareUpgradeTestResponse;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIAddDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateDeviceSharingCodeRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateDeviceSharingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateMessageToDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUpgradeMessageToDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserPNSInfoRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserPNSInfoV2Request;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserPNSInfoV3Request;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserPasswordResetRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserTokenRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteAlarmEventsRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteAlarmInfosRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteDeviceEventRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteDeviceEventsRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteDeviceSharingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteUserPNSInfoRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetAWSCredentialRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceEventRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceEventsRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceFunctionSettingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceIDRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceLiveinfoRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceOpenInfoRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDevicePNSSettingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceSharingsRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDevicesRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDoorBellEventsRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIRemoveDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateClientDelayRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateDeviceFunctionSettingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateDevicePNSSettingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateDeviceSharingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateUserPasswordWithCodeRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateUserRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateDeviceSharingCodeResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateDeviceSharingResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateUserPasswordResetResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateUserResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateUserTokenResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetAWSCredentialResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetAlarmsResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetClientUpdateResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDefaultClientDelayResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceAlarmInfoResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceEventResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceEventResponseV2;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceEventsResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceEventsResponseV2;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceFunctionSettingResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceIDResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceLiveinfoResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceOpenInfoResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDevicePNSSettingResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceSNSEndpointResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceSharingsResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDevicesResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDoorBellEventsResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetTimeAlbumEventResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetTimeAlbumResponse;
import com.melsatra.common.webapi.pojo.bm.NVBMFirmwareUpgradeParam;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * NVRestClient over HTTP: each method is a POST to {@code <base>/<method name>}, its scalar
 * arguments in the query and its request object as the JSON body. The base URL is the system
 * property {@value #URL_PROPERTY}, read at each call.
 */
class NVRestClientImpl implements NVRestClient {
    /**
     * Setting this system property, even after start-up, redirects the next call; without it
     * DEFAULT_URL is used.
     */
    static final String URL_PROPERTY = "melsatra.webapi.url";
    static final String DEFAULT_URL = "http://localhost:8086";

    /**
     * With FAIL_ON_EMPTY_BEANS off, a request with no properties serializes as {} instead of
     * throwing; with FAIL_ON_UNKNOWN_PROPERTIES off, answers may carry fields the response classes
     * lack. ObjectMapper is thread-safe once configured, so one instance serves every call.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    /**
     * query holds name, value pairs; a null value is left out. A null type skips reading the answer.
     * A non-2xx answer throws with its status; an I/O or JSON failure throws with status -1.
     */
    private <T> T call(String method, Object request, Class<T> type, Object... query) throws NVAPIException {
        HttpURLConnection con = null;
        try {
            // The base is used exactly as given, so a base that ends in '/' yields a double slash
            // before the method name.
            StringBuilder url = new StringBuilder(System.getProperty(URL_PROPERTY, DEFAULT_URL)).append('/').append(method);
            char sep = '?';
            // Walks the varargs as name, value pairs; the i + 1 < length test drops a trailing
            // name that has no value.
            for (int i = 0; i + 1 < query.length; i += 2) {
                // sep becomes '&' only after a pair is written, so getDeviceEventsV2(r, null,
                // true) produces ?filterFlag=true, with endTime left out.
                if (query[i + 1] != null) {
                    // Only values are encoded, as UTF-8 form data: "a b" becomes a+b and a boolean
                    // becomes true or false; names go into the URL raw.
                    url.append(sep).append(query[i]).append('=').append(URLEncoder.encode(String.valueOf(query[i + 1]), "UTF-8"));
                    sep = '&';
                }
            }
            // A new connection for each call; nothing is kept in fields.
            con = (HttpURLConnection) new URL(url.toString()).openConnection();
            con.setRequestMethod("POST");
            // 10 seconds to connect and 30 seconds to read; a timeout is an IOException, so it
            // ends as status -1.
            con.setConnectTimeout(10000);
            con.setReadTimeout(30000);
            // Without a request object, neither a body nor a Content-Type is sent, so getAlarmInfo
            // and the query-only methods post with no body.
            if (request != null) {
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // try-with-resources closes the output stream even when serialization throws.
                try (OutputStream out = con.getOutputStream()) {
                    out.write(MAPPER.writeValueAsBytes(request));
                }
            }
            // getResponseCode sends the request with its body and waits for the status line.
            int status = con.getResponseCode();
            // Any status outside 200 to 299 is an error, and that status is kept in the exception.
            if (status < 200 || status > 299) {
                InputStream err = con.getErrorStream();
                // getErrorStream is null when the server sent no error body, which gives empty
                // text; otherwise the body is decoded as UTF-8 and appended to the reason text
                // after ": ".
                String body = err == null ? "" : new String(ByteStreams.toByteArray(err), "UTF-8");
                throw new NVAPIException(status, con.getResponseMessage() + (body.isEmpty() ? "" : ": " + body));
            }
            try (InputStream in = con.getInputStream()) {
                // The stream is opened and closed even for void calls; with a type, an empty or
                // malformed body fails in Jackson, whose exceptions are IOExceptions, so it
                // becomes status -1.
                return type == null ? null : MAPPER.readValue(in, type);
            }
        } catch (IOException e) {
            // The text is e.toString(), which holds the exception class and its message.
            throw new NVAPIException(-1, e.toString());
        } finally {
            if (con != null) {
                // Runs on success and on every thrown path, releasing the connection.
                con.disconnect();
            }
        }
    }

    /**
     * Posts the request as JSON and maps the answer to NVRestAPICreateUserResponse.
     */
    @Override
    public NVRestAPICreateUserResponse createUser(NVRestAPICreateUserRequest request) throws NVAPIException {
        return call("createUser", request, NVRestAPICreateUserResponse.class);
    }

    /**
     * Same shape as createUser: the request is the body, and the answer is mapped to
     * NVRestAPICreateUserTokenResponse.
     */
    @Override
    public NVRestAPICreateUserTokenResponse createUserToken(NVRestAPICreateUserTokenRequest request) throws NVAPIException {
        return call("createUserToken", request, NVRestAPICreateUserTokenResponse.class);
    }

    /**
     * Takes the same request and response types as createUserToken and differs only in its path,
     * createBMUserToken.
     */
    @Override
    public NVRestAPICreateUserTokenResponse createBMUserToken(NVRestAPICreateUserTokenRequest request) throws NVAPIException {
        return call("createBMUserToken", request, NVRestAPICreateUserTokenResponse.class);
    }

    /**
     * Posts the reset request and maps the answer to NVRestAPICreateUserPasswordResetResponse.
     */
    @Override
    public NVRestAPICreateUserPasswordResetResponse createUserPasswordReset(NVRestAPICreateUserPasswordResetRequest request) throws NVAPIException {
        return call("createUserPasswordReset", request, NVRestAPICreateUserPasswordResetResponse.class);
    }

    /**
     * Void methods pass a null type, so the body of a 2xx answer is read, closed and discarded.
     */
    @Override
    public void updateUserPasswordWithCode(NVRestAPIUpdateUserPasswordWithCodeRequest request) throws NVAPIException {
        call("updateUserPasswordWithCode", request, null);
    }

    /**
     * Returns normally on any 2xx status; the answer body is not parsed.
     */
    @Override
    public void updateUser(NVRestAPIUpdateUserRequest request) throws NVAPIException {
        call("updateUser", request, null);
    }

    /**
     * Sends only the request body; there are no query pairs.
     */
    @Override
    public void addDevice(NVRestAPIAddDeviceRequest request) throws NVAPIException {
        call("addDevice", request, null);
    }

    /**
     * A failure, including a non-2xx status, throws NVAPIException instead of returning a flag.
     */
    @Override
    public void removeDevice(NVRestAPIRemoveDeviceRequest request) throws NVAPIException {
        call("removeDevice", request, null);
    }

    /**
     * A void update: success means returning without an exception.
     */
    @Override
    public void updateDevice(NVRestAPIUpdateDeviceRequest request) throws NVAPIException {
        call("updateDevice", request, null);
    }

    /**
     * Maps the answer into NVRestAPIGetAWSCredentialResponse; the mapper ignores any fields that
     * class lacks.
     */
    @Override
    public NVRestAPIGetAWSCredentialResponse getAWSCredential(NVRestAPIGetAWSCredentialRequest request) throws NVAPIException {
        return call("getAWSCredential", request, NVRestAPIGetAWSCredentialResponse.class);
    }

    /**
     * Looks up a single event; getDeviceEvent2 sends the same request type but maps a V2 response.
     */
    @Override
    public NVRestAPIGetDeviceEventResponse getDeviceEvent(NVRestAPIGetDeviceEventRequest request) throws NVAPIException {
        return call("getDeviceEvent", request, NVRestAPIGetDeviceEventResponse.class);
    }

    /**
     * Same request as getDeviceEvent, posted to getDeviceEvent2 and read as
     * NVRestAPIGetDeviceEventResponseV2.
     */
    @Override
    public NVRestAPIGetDeviceEventResponseV2 getDeviceEvent2(NVRestAPIGetDeviceEventRequest request) throws NVAPIException {
        return call("getDeviceEvent2", request, NVRestAPIGetDeviceEventResponseV2.class);
    }

    /**
     * Lists events with the request as the only input; getDeviceEventsV2 adds query pairs to the
     * same request.
     */
    @Override
    public NVRestAPIGetDeviceEventsResponse getDeviceEvents(NVRestAPIGetDeviceEventsRequest request) throws NVAPIException {
        return call("getDeviceEvents", request, NVRestAPIGetDeviceEventsResponse.class);
    }

    /**
     * endTime is a nullable Long and is dropped from the query when null; filterFlag is primitive
     * and always sent, so (r, 7L, false) gives ?endTime=7&filterFlag=false.
     */
    @Override
    public NVRestAPIGetDeviceEventsResponseV2 getDeviceEventsV2(NVRestAPIGetDeviceEventsRequest request, Long endTime, boolean filterFlag) throws NVAPIException {
        return call("getDeviceEventsV2", request, NVRestAPIGetDeviceEventsResponseV2.class, "endTime", endTime, "filterFlag", filterFlag);
    }

    /**
     * Shares its request type with deleteDeviceEvents; a null endTime leaves the query empty.
     */
    @Override
    public void deleteEventsV3(NVRestAPIDeleteDeviceEventsRequest request, Long endTime) throws NVAPIException {
        call("deleteEventsV3", request, null, "endTime", endTime);
    }

    /**
     * Deletes using the request body alone.
     */
    @Override
    public void deleteDeviceEvent(NVRestAPIDeleteDeviceEventRequest request) throws NVAPIException {
        call("deleteDeviceEvent", request, null);
    }

    /**
     * Same inputs as deleteEventsV3 under a different path; endTime appears in the query only when
     * it is not null.
     */
    @Override
    public void deleteDeviceEvents(NVRestAPIDeleteDeviceEventsRequest request, Long endTime) throws NVAPIException {
        call("deleteDeviceEvents", request, null, "endTime", endTime);
    }

    /**
     * Registers push info and discards the answer body; V2 to V4 return an endpoint response
     * instead.
     */
    @Override
    public void createUserPNSInfo(NVRestAPICreateUserPNSInfoRequest request) throws NVAPIException {
        call("createUserPNSInfo", request, null);
    }

    /**
     * Reads the answer as NVRestAPIGetDeviceSNSEndpointResponse, the type that V3 and V4 also
     * return.
     */
    @Override
    public NVRestAPIGetDeviceSNSEndpointResponse createUserPNSInfoV2(NVRestAPICreateUserPNSInfoV2Request request) throws NVAPIException {
        return call("createUserPNSInfoV2", request, NVRestAPIGetDeviceSNSEndpointResponse.class);
    }

    /**
     * Uses the V3 request type, as V4 below does too.
     */
    @Override
    public NVRestAPIGetDeviceSNSEndpointResponse createUserPNSInfoV3(NVRestAPICreateUserPNSInfoV3Request request) throws NVAPIException {
        return call("createUserPNSInfoV3", request, NVRestAPIGetDeviceSNSEndpointResponse.class);
    }

    /**
     * Sends an NVRestAPICreateUserPNSInfoV3Request; only the path, createUserPNSInfoV4, sets it
     * apart from V3.
     */
    @Override
    public NVRestAPIGetDeviceSNSEndpointResponse createUserPNSInfoV4(NVRestAPICreateUserPNSInfoV3Request request) throws NVAPIException {
        return call("createUserPNSInfoV4", request, NVRestAPIGetDeviceSNSEndpointResponse.class);
    }

    /**
     * The four delete variants share one request type and differ only in their path.
     */
    @Override
    public void deleteUserPNSInfo(NVRestAPIDeleteUserPNSInfoRequest request) throws NVAPIException {
        call("deleteUserPNSInfo", request, null);
    }

    @Override
    public void deleteUserPNSInfoV2(NVRestAPIDeleteUserPNSInfoRequest request) throws NVAPIException {
        call("deleteUserPNSInfoV2", request, null);
    }

    /**
     * Declared before V3, which has no effect on how either behaves.
     */
    @Override
    public void deleteUserPNSInfoV4(NVRestAPIDeleteUserPNSInfoRequest request) throws NVAPIException {
        call("deleteUserPNSInfoV4", request, null);
    }

    @Override
    public void deleteUserPNSInfoV3(NVRestAPIDeleteUserPNSInfoRequest request) throws NVAPIException {
        call("deleteUserPNSInfoV3", request, null);
    }

    /**
     * Looks up through the body and returns the mapped NVRestAPIGetDeviceIDResponse.
     */
    @Override
    public NVRestAPIGetDeviceIDResponse getDeviceID(NVRestAPIGetDeviceIDRequest request) throws NVAPIException {
        return call("getDeviceID", request, NVRestAPIGetDeviceIDResponse.class);
    }

    /**
     * A void send; the answer body is discarded after a 2xx status.
     */
    @Override
    public void createMessageToDevice(NVRestAPICreateMessageToDeviceRequest request) throws NVAPIException {
        call("createMessageToDevice", request, null);
    }

    /**
     * Same void pattern as createMessageToDevice, with the upgrade request as the body.
     */
    @Override
    public void createUpgradeMessageToDevice(NVRestAPICreateUpgradeMessageToDeviceRequest request) throws NVAPIException {
        call("createUpgradeMessageToDevice", request, null);
    }

    /**
     * Returns the mapped open-info answer; an empty answer body with this type fails and reports
     * status -1.
     */
    @Override
    public NVRestAPIGetDeviceOpenInfoResponse getDeviceOpenInfo(NVRestAPIGetDeviceOpenInfoRequest request) throws NVAPIException {
        return call("getDeviceOpenInfo", request, NVRestAPIGetDeviceOpenInfoResponse.class);
    }

    /**
     * Live-info lookup in the same shape: request body in, mapped object out.
     */
    @Override
    public NVRestAPIGetDeviceLiveinfoResponse getDeviceLiveinfo(NVRestAPIGetDeviceLiveinfoRequest request) throws NVAPIException {
        return call("getDeviceLiveinfo", request, NVRestAPIGetDeviceLiveinfoResponse.class);
    }

    /**
     * Returns the created sharing as Jackson maps it.
     */
    @Override
    public NVRestAPICreateDeviceSharingResponse createDeviceSharing(NVRestAPICreateDeviceSharingRequest request) throws NVAPIException {
        return call("createDeviceSharing", request, NVRestAPICreateDeviceSharingResponse.class);
    }

    /**
     * Updating and deleting a sharing are both void: success is the absence of NVAPIException.
     */
    @Override
    public void updateDeviceSharing(NVRestAPIUpdateDeviceSharingRequest request) throws NVAPIException {
        call("updateDeviceSharing", request, null);
    }

    @Override
    public void deleteDeviceSharing(NVRestAPIDeleteDeviceSharingRequest request) throws NVAPIException {
        call("deleteDeviceSharing", request, null);
    }

    /**
     * Reads the list answer into NVRestAPIGetDeviceSharingsResponse.
     */
    @Override
    public NVRestAPIGetDeviceSharingsResponse getDeviceSharings(NVRestAPIGetDeviceSharingsRequest request) throws NVAPIException {
        return call("getDeviceSharings", request, NVRestAPIGetDeviceSharingsResponse.class);
    }

    @Override
    public NVRestAPICreateDeviceSharingCodeResponse createDeviceSharingCode(NVRestAPICreateDeviceSharingCodeRequest request) throws NVAPIException {
        return call("createDeviceSharingCode", request, NVRestAPICreateDeviceSharingCodeResponse.class);
    }

    /**
     * Function settings are read here and written back through updateDeviceFunctionSetting, each
     * as a separate POST.
     */
    @Override
    public NVRestAPIGetDeviceFunctionSettingResponse getDeviceFunctionSetting(NVRestAPIGetDeviceFunctionSettingRequest request) throws NVAPIException {
        return call("getDeviceFunctionSetting", request, NVRestAPIGetDeviceFunctionSettingResponse.class);
    }

    @Override
    public void updateDeviceFunctionSetting(NVRestAPIUpdateDeviceFunctionSettingRequest request) throws NVAPIException {
        call("updateDeviceFunctionSetting", request, null);
    }

    /**
     * PNS settings follow the same get and update pairing as function settings.
     */
    @Override
    public NVRestAPIGetDevicePNSSettingResponse getDevicePNSSetting(NVRestAPIGetDevicePNSSettingRequest request) throws NVAPIException {
        return call("getDevicePNSSetting", request, NVRestAPIGetDevicePNSSettingResponse.class);
    }

    @Override
    public void updateDevicePNSSetting(NVRestAPIUpdateDevicePNSSettingRequest request) throws NVAPIException {
        call("updateDevicePNSSetting", request, null);
    }

    /**
     * Deletes alarm info using only the request body.
     */
    @Override
    public void deleteAlarmInfo(NVRestAPIDeleteAlarmInfosRequest request) throws NVAPIException {
        call("deleteAlarmInfo", request, null);
    }

    /**
     * Both times are primitive longs, so both always appear in the query: endTime 5 and timeToken
     * 9 give ?endTime=5&timeToken=9.
     */
    @Override
    public void deleteAlarms(NVRestAPIDeleteAlarmEventsRequest request, long endTime, long timeToken) throws NVAPIException {
        call("deleteAlarms", request, null, "endTime", endTime, "timeToken", timeToken);
    }

    /**
     * endTime is primitive and always sent, while the request travels as the body.
     */
    @Override
    public NVRestAPIGetAlarmsResponse getAlamList(NVRestAPIGetDeviceEventsRequest request, long endTime) throws NVAPIException {
        return call("getAlamList", request, NVRestAPIGetAlarmsResponse.class, "endTime", endTime);
    }

    /**
     * No body and no query: a bare POST whose answer is mapped to
     * NVRestAPIGetDeviceAlarmInfoResponse.
     */
    @Override
    public NVRestAPIGetDeviceAlarmInfoResponse getAlarmInfo() throws NVAPIException {
        return call("getAlarmInfo", null, NVRestAPIGetDeviceAlarmInfoResponse.class);
    }

    /**
     * A null clientId is dropped from the query, which makes this call identical to the
     * no-argument overload below.
     */
    @Override
    public NVRestAPIGetClientUpdateResponse getClientUpdate(String clientId) throws NVAPIException {
        return call("getClientUpdate", null, NVRestAPIGetClientUpdateResponse.class, "clientId", clientId);
    }

    /**
     * Posts to getClientUpdate with no body and no query.
     */
    @Override
    public NVRestAPIGetClientUpdateResponse getClientUpdate() throws NVAPIException {
        return call("getClientUpdate", null, NVRestAPIGetClientUpdateResponse.class);
    }

    /**
     * clientId goes only in the query, URL-encoded; there is no body.
     */
    @Override
    public NVRestAPIGetDefaultClientDelayResponse getClientDelay(String clientId) throws NVAPIException {
        return call("getClientDelay", null, NVRestAPIGetDefaultClientDelayResponse.class, "clientId", clientId);
    }

    /**
     * Writes a delay back with the request as the body; no answer is read.
     */
    @Override
    public void updateClientDelay(NVRestAPIUpdateClientDelayRequest request) throws NVAPIException {
        call("updateClientDelay", request, null);
    }

    /**
     * A null cameraId is dropped, but startTime and all always appear, so (5L, 100, false) gives
     * ?cameraId=5&startTime=100&all=false.
     */
    @Override
    public NVRestAPIGetTimeAlbumEventResponse getTimeAlbumEvents(Long cameraId, long startTime, boolean all) throws NVAPIException {
        return call("getTimeAlbumEvents", null, NVRestAPIGetTimeAlbumEventResponse.class, "cameraId", cameraId, "startTime", startTime, "all", all);
    }

    /**
     * Request body in, doorbell events response out.
     */
    @Override
    public NVRestAPIGetDoorBellEventsResponse getDoorBellEvents(NVRestAPIGetDoorBellEventsRequest request) throws NVAPIException {
        return call("getDoorBellEvents", request, NVRestAPIGetDoorBellEventsResponse.class);
    }

    /**
     * Another bare POST with neither body nor query.
     */
    @Override
    public NVRestAPIGetTimeAlbumResponse getTimeAlbums() throws NVAPIException {
        return call("getTimeAlbums", null, NVRestAPIGetTimeAlbumResponse.class);
    }

    /**
     * Fetches the device list with the request as the body.
     */
    @Override
    public NVRestAPIGetDevicesResponse getDevices(NVRestAPIGetDevicesRequest request) throws NVAPIException {
        return call("getDevices", request, NVRestAPIGetDevicesResponse.class);
    }

    /**
     * Both names go in the query; a null one is dropped, and the others are form-encoded, with
     * each space becoming +.
     */
    @Override
    public NVRestAPIBMGetFirmwareUpgradePathResponse getFirmwareUpgradePath(String modelName, String currentVersion) throws NVAPIException {
        return call("getFirmwareUpgradePath", null, NVRestAPIBMGetFirmwareUpgradePathResponse.class, "modelName", modelName, "currentVersion", currentVersion);
    }

    /**
     * Same query-only pattern, with the keys model and version.
     */
    @Override
    public NVRestAPIBMGetFullFirmwareUpgradeTestResponse getFirmwareUpgradeTestResult(String model, String version) throws NVAPIException {
        return call("getFirmwareUpgradeTestResult", null, NVRestAPIBMGetFullFirmwareUpgradeTestResponse.class, "model", model, "version", version);
    }

    /**
     * The param object is the JSON body; the answer body is discarded.
     */
    @Override
    public void createFirmwareUpgradeTest(NVBMFirmwareUpgradeParam param) throws NVAPIException {
        call("createFirmwareUpgradeTest", param, null);
    }
}
