/*
 * Declares the operations a client of this web API can call, grouped by their request and response
 * types: user accounts, tokens and password resets, devices, device events, push-notification
 * registrations, device sharing, device settings, alarms, client update and delay, time albums,
 * doorbell events and firmware upgrades. Every method declares NVAPIException, so callers handle
 * failure the same way for every operation. Most methods take one request object and return a
 * response object or nothing. A few take extra time and flag arguments, or plain strings instead
 * of a request. The interface holds no state and fixes no order of calls.
 */
package com.melsatra.clientj.webapi;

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

/**
 * Members are implicitly public and abstract, so an implementing class must supply every one,
 * including each numbered variant. Adding a method here breaks existing implementations unless it
 * is given a default body.
 */
public interface NVRestClient {
    NVRestAPICreateUserResponse createUser(NVRestAPICreateUserRequest request) throws NVAPIException;
    /**
     * createUserToken and createBMUserToken take the same request type and return the same
     * response type, so only the method chosen tells them apart.
     */
    NVRestAPICreateUserTokenResponse createUserToken(NVRestAPICreateUserTokenRequest request) throws NVAPIException;
    NVRestAPICreateUserTokenResponse createBMUserToken(NVRestAPICreateUserTokenRequest request) throws NVAPIException;
    NVRestAPICreateUserPasswordResetResponse createUserPasswordReset(NVRestAPICreateUserPasswordResetRequest request) throws NVAPIException;
    /**
     * A void method returns no data, so success is shown only by returning without throwing
     * NVAPIException; the same holds for every void method below.
     */
    void updateUserPasswordWithCode(NVRestAPIUpdateUserPasswordWithCodeRequest request) throws NVAPIException;
    void updateUser(NVRestAPIUpdateUserRequest request) throws NVAPIException;
    void addDevice(NVRestAPIAddDeviceRequest request) throws NVAPIException;
    void removeDevice(NVRestAPIRemoveDeviceRequest request) throws NVAPIException;
    void updateDevice(NVRestAPIUpdateDeviceRequest request) throws NVAPIException;
    NVRestAPIGetAWSCredentialResponse getAWSCredential(NVRestAPIGetAWSCredentialRequest request) throws NVAPIException;
    /**
     * getDeviceEvent and getDeviceEvent2 take the same request type but return different response
     * types, so switching between them changes only which result class the caller reads.
     */
    NVRestAPIGetDeviceEventResponse getDeviceEvent(NVRestAPIGetDeviceEventRequest request) throws NVAPIException;
    NVRestAPIGetDeviceEventResponseV2 getDeviceEvent2(NVRestAPIGetDeviceEventRequest request) throws NVAPIException;
    NVRestAPIGetDeviceEventsResponse getDeviceEvents(NVRestAPIGetDeviceEventsRequest request) throws NVAPIException;
    /**
     * endTime is a boxed Long, so callers may pass null here, unlike the primitive long in
     * deleteAlarms and getAlamList; filterFlag is primitive and always carries true or false.
     */
    NVRestAPIGetDeviceEventsResponseV2 getDeviceEventsV2(NVRestAPIGetDeviceEventsRequest request, Long endTime,boolean filterFlag) throws NVAPIException;
    /**
     * deleteEventsV3 and deleteDeviceEvents have identical parameter lists, the same request type
     * plus a boxed endTime, so only the method name selects between them.
     */
    void deleteEventsV3(NVRestAPIDeleteDeviceEventsRequest request, Long endTime) throws  NVAPIException;
    /**
     * Deleting a single event uses its own request type and takes no time bound, unlike the bulk
     * deletes on either side.
     */
    void deleteDeviceEvent(NVRestAPIDeleteDeviceEventRequest request) throws NVAPIException;
    void deleteDeviceEvents(NVRestAPIDeleteDeviceEventsRequest request, Long endTime) throws NVAPIException;
    /**
     * The first registration variant returns nothing, while the V2, V3 and V4 variants each return
     * an NVRestAPIGetDeviceSNSEndpointResponse.
     */
    void createUserPNSInfo(NVRestAPICreateUserPNSInfoRequest request) throws NVAPIException;
    NVRestAPIGetDeviceSNSEndpointResponse createUserPNSInfoV2(NVRestAPICreateUserPNSInfoV2Request request) throws NVAPIException;
    NVRestAPIGetDeviceSNSEndpointResponse createUserPNSInfoV3(NVRestAPICreateUserPNSInfoV3Request request) throws NVAPIException;
    /**
     * V4 reuses the V3 request type, so a caller can move between the two without building a
     * different request.
     */
    NVRestAPIGetDeviceSNSEndpointResponse createUserPNSInfoV4(NVRestAPICreateUserPNSInfoV3Request request) throws NVAPIException;
    /**
     * All four delete variants take the same NVRestAPIDeleteUserPNSInfoRequest; they are declared
     * in the order 1, 2, 4, 3, which has no effect on how they are called.
     */
    void deleteUserPNSInfo(NVRestAPIDeleteUserPNSInfoRequest request) throws NVAPIException;
    void deleteUserPNSInfoV2(NVRestAPIDeleteUserPNSInfoRequest request) throws NVAPIException;
    void deleteUserPNSInfoV4(NVRestAPIDeleteUserPNSInfoRequest request) throws NVAPIException;
    void deleteUserPNSInfoV3(NVRestAPIDeleteUserPNSInfoRequest request) throws NVAPIException;
    NVRestAPIGetDeviceIDResponse getDeviceID(NVRestAPIGetDeviceIDRequest request) throws NVAPIException;
    void createMessageToDevice(NVRestAPICreateMessageToDeviceRequest request) throws NVAPIException;
    void createUpgradeMessageToDevice(NVRestAPICreateUpgradeMessageToDeviceRequest request) throws NVAPIException;
    NVRestAPIGetDeviceOpenInfoResponse getDeviceOpenInfo(NVRestAPIGetDeviceOpenInfoRequest request) throws NVAPIException;
    NVRestAPIGetDeviceLiveinfoResponse getDeviceLiveinfo(NVRestAPIGetDeviceLiveinfoRequest request) throws NVAPIException;
    /**
     * Creating a sharing returns a response object, while updating and deleting one return
     * nothing.
     */
    NVRestAPICreateDeviceSharingResponse createDeviceSharing(NVRestAPICreateDeviceSharingRequest request) throws NVAPIException;
    void updateDeviceSharing(NVRestAPIUpdateDeviceSharingRequest request) throws NVAPIException;
    void deleteDeviceSharing(NVRestAPIDeleteDeviceSharingRequest request) throws NVAPIException;
    NVRestAPIGetDeviceSharingsResponse getDeviceSharings(NVRestAPIGetDeviceSharingsRequest request) throws NVAPIException;
    NVRestAPICreateDeviceSharingCodeResponse createDeviceSharingCode(NVRestAPICreateDeviceSharingCodeRequest request) throws NVAPIException;
    NVRestAPIGetDeviceFunctionSettingResponse getDeviceFunctionSetting(NVRestAPIGetDeviceFunctionSettingRequest request) throws NVAPIException;
    void updateDeviceFunctionSetting(NVRestAPIUpdateDeviceFunctionSettingRequest request) throws NVAPIException;
    NVRestAPIGetDevicePNSSettingResponse getDevicePNSSetting(NVRestAPIGetDevicePNSSettingRequest request) throws NVAPIException;
    void updateDevicePNSSetting(NVRestAPIUpdateDevicePNSSettingRequest request) throws NVAPIException;
    void deleteAlarmInfo(NVRestAPIDeleteAlarmInfosRequest request) throws NVAPIException;
    /**
     * endTime and timeToken are primitive longs, so they can never be null and the caller must
     * always supply a value.
     */
    void deleteAlarms(NVRestAPIDeleteAlarmEventsRequest request, long endTime, long timeToken) throws NVAPIException;
    /**
     * getAlamList reuses NVRestAPIGetDeviceEventsRequest, the same request type as
     * getDeviceEvents, adds a primitive endTime, and returns an alarms response rather than an
     * events response.
     */
    NVRestAPIGetAlarmsResponse getAlamList(NVRestAPIGetDeviceEventsRequest request, long endTime) throws NVAPIException;
    /**
     * Takes no arguments, so no user or device is passed through this signature.
     */
    NVRestAPIGetDeviceAlarmInfoResponse getAlarmInfo() throws NVAPIException;
    /**
     * This overload and the no-argument one below are chosen by argument count; a call with a
     * literal null resolves here because this is the only overload with a parameter.
     */
    NVRestAPIGetClientUpdateResponse getClientUpdate(String clientId) throws NVAPIException;
    NVRestAPIGetClientUpdateResponse getClientUpdate() throws NVAPIException;
    /**
     * Reading the delay takes a bare clientId string, while updating it takes a request object.
     */
    NVRestAPIGetDefaultClientDelayResponse getClientDelay(String clientId) throws NVAPIException;
    void updateClientDelay(NVRestAPIUpdateClientDelayRequest request) throws NVAPIException;
    /**
     * cameraId is a boxed Long and may be null, whereas startTime and all are primitives and
     * always have values.
     */
    NVRestAPIGetTimeAlbumEventResponse getTimeAlbumEvents(Long cameraId, long startTime, boolean all) throws NVAPIException;
    NVRestAPIGetDoorBellEventsResponse getDoorBellEvents(NVRestAPIGetDoorBellEventsRequest request) throws NVAPIException;
    /**
     * Like getAlarmInfo, takes no arguments and identifies nothing through its parameters.
     */
    NVRestAPIGetTimeAlbumResponse getTimeAlbums() throws NVAPIException;
    NVRestAPIGetDevicesResponse getDevices(NVRestAPIGetDevicesRequest request) throws NVAPIException;
    /**
     * The firmware queries take plain strings instead of request objects and return types from the
     * bm response package. Their parameter names differ (modelName and currentVersion here, model
     * and version below), but callers depend only on the order, which is model first and version
     * second.
     */
    NVRestAPIBMGetFirmwareUpgradePathResponse getFirmwareUpgradePath(String modelName, String currentVersion) throws NVAPIException;
    NVRestAPIBMGetFullFirmwareUpgradeTestResponse getFirmwareUpgradeTestResult(String model, String version) throws NVAPIException;
    /**
     * Takes an NVBMFirmwareUpgradeParam from the bm pojo package rather than a request type and
     * returns nothing.
     */
    void createFirmwareUpgradeTest(NVBMFirmwareUpgradeParam param) throws NVAPIException;
}
