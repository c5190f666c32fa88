/*
 * Connects script calls from the app page to the shared TRTCCloud instance and sends the SDK's
 * events back to script. Each @UniJSMethod takes plain values or JSONObjects, turns the JSON into
 * SDK parameter classes with fastjson's JSON.toJavaObject, and calls the matching method on the
 * instance from getTRTCCloud. Events travel the other way: setListener stores one callback and
 * registers a single TRTCCloudListener, whose overrides pack the SDK arguments and hand them,
 * labelled with an event name, to CallbackUtil.onKeepAliveCallback. The stored callback is the
 * state they share: it is set by setListener and cleared by onActivityDestroy. Permission results
 * are routed to PermissionUtil, and the manager getters store SDK managers in TXCommonManager
 * instead of returning them.
 */
package com.velrotor.trtc.trtc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;
import com.velrotor.trtc.common.TXCommonManager;
import com.velrotor.trtc.common.util.CallbackUtil;
import com.velrotor.trtc.common.util.CheckUtil;
import com.velrotor.trtc.common.util.ConvertUtil;
import com.velrotor.trtc.common.util.PermissionUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;

public class TRTCModule extends UniModule {

    /**
     * The shared instance is looked up with the page's context on every call instead of being kept
     * in a field, so each bridged method, the listener registration and the teardown in
     * onActivityDestroy all act on the same TRTCCloud.
     */
    private TRTCCloud getTRTCCloud() {
        return TRTCCloud.sharedInstance(mWXSDKInstance.getContext());
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // The JS callback is dropped and the listener taken off the shared TRTCCloud, so the SDK
        // keeps no reference to this module; setListener registers it again.
        mEventCallback = null;
        getTRTCCloud().setListener(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Calling the base class first keeps the module's own handling. The same arrays then go to
        // the PermissionUtil singleton, which is the object checkPermission asked to request
        // permissions.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The result is reported through CallbackUtil as code 0 when PermissionUtil says the request
     * succeeded and -1 otherwise, together with PermissionUtil's message. The request needs an
     * Activity, so with any other kind of context nothing is requested and jsCallback is never
     * called.
     */
    @UniJSMethod
    public void checkPermission(final UniJSCallback jsCallback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            PermissionUtil.getInstance().requestPermissions(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onCompleted(boolean result, String message) {
                    CallbackUtil.onCallback(result ? 0 : -1, message, jsCallback);
                }
            });
        }
    }

    /**
     * This is the one callback that every listener event goes through. Each override reads the
     * field when its event fires rather than capturing it, so a later setListener call redirects
     * all events without building a new listener. It stays null until setListener runs.
     */
    private UniJSCallback mEventCallback = null;

    /**
     * Only one listener object exists per module and it is reused on every setListener call. Each
     * override turns one SDK event into a payload. Several arguments become a JSONObject keyed by
     * parameter name, a single value such as elapsed, reason, userId or streamType is sent bare,
     * and events without arguments send null. The event name string given to onKeepAliveCallback
     * is the only label a payload carries, so renaming it changes what the script side receives.
     */
    private TRTCCloudListener mTRTCCloudListener = new TRTCCloudListener() {
        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            JSONObject result = new JSONObject();
            result.put("errCode", errCode);
            result.put("errMsg", errMsg);
            // A Bundle cannot go into JSON as it is, so ConvertUtil.convertBundle turns extraInfo
            // into a form the JSONObject can hold. onWarning below does the same.
            result.put("extraInfo", ConvertUtil.convertBundle(extraInfo));
            CallbackUtil.onKeepAliveCallback("onError", result, mEventCallback);
        }

        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
            JSONObject result = new JSONObject();
            result.put("warningCode", warningCode);
            result.put("warningMsg", warningMsg);
            result.put("extraInfo", ConvertUtil.convertBundle(extraInfo));
            CallbackUtil.onKeepAliveCallback("onWarning", result, mEventCallback);
        }

        @Override
        public void onEnterRoom(long elapsed) {
            // elapsed is sent as a bare long rather than wrapped in an object, so the payload is
            // the number itself.
            CallbackUtil.onKeepAliveCallback("onEnterRoom", elapsed, mEventCallback);
        }

        @Override
        public void onExitRoom(int reason) {
            // reason is sent as a bare int with no field name around it.
            CallbackUtil.onKeepAliveCallback("onExitRoom", reason, mEventCallback);
        }

        @Override
        public void onSwitchRole(int errCode, String errMsg) {
            JSONObject result = new JSONObject();
            result.put("errCode", errCode);
            result.put("errMsg", errMsg);
            CallbackUtil.onKeepAliveCallback("onSwitchRole", result, mEventCallback);
        }

        @Override
        public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
            JSONObject result = new JSONObject();
            result.put("userId", userId);
            result.put("errCode", errCode);
            result.put("errMsg", errMsg);
            CallbackUtil.onKeepAliveCallback("onConnectOtherRoom", result, mEventCallback);
        }

        @Override
        public void onDisConnectOtherRoom(int errCode, String errMsg) {
            JSONObject result = new JSONObject();
            result.put("errCode", errCode);
            result.put("errMsg", errMsg);
            CallbackUtil.onKeepAliveCallback("onDisConnectOtherRoom", result, mEventCallback);
        }

        @Override
        public void onSwitchRoom(int errCode, String errMsg) {
            JSONObject result = new JSONObject();
            result.put("errCode", errCode);
            result.put("errMsg", errMsg);
            CallbackUtil.onKeepAliveCallback("onSwitchRoom", result, mEventCallback);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            // The whole payload is the userId string. In contrast, onRemoteUserLeaveRoom below
            // wraps userId and reason in an object.
            CallbackUtil.onKeepAliveCallback("onRemoteUserEnterRoom", userId, mEventCallback);
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            JSONObject result = new JSONObject();
            result.put("userId", userId);
            result.put("reason", reason);

            CallbackUtil.onKeepAliveCallback("onRemoteUserLeaveRoom", result, mEventCallback);
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            JSONObject result = new JSONObject();
            result.put("userId", userId);
            result.put("available", available);

            CallbackUtil.onKeepAliveCallback("onUserVideoAvailable", result, mEventCallback);
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            JSONObject result = new JSONObject();
            result.put("userId", userId);
            result.put("available", available);

            CallbackUtil.onKeepAliveCallback("onUserSubStreamAvailable", result, mEventCallback);
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            JSONObject result = new JSONObject();
            result.put("userId", userId);
            result.put("available", available);

            CallbackUtil.onKeepAliveCallback("onUserAudioAvailable", result, mEventCallback);
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            // streamType, width and height are passed through as the int values the SDK supplies,
            // with no conversion.
            JSONObject result = new JSONObject();
            result.put("userId", userId);
            result.put("streamType", streamType);
            result.put("width", width);
            result.put("height", height);

            CallbackUtil.onKeepAliveCallback("onFirstVideoFrame", result, mEventCallback);
        }

        @Override
        public void onFirstAudioFrame(String userId) {
            CallbackUtil.onKeepAliveCallback("onFirstAudioFrame", userId, mEventCallback);
        }

        @Override
        public void onSendFirstLocalVideoFrame(int streamType) {
            CallbackUtil.onKeepAliveCallback("onSendFirstLocalVideoFrame", streamType, mEventCallback);
        }

        @Override
        public void onSendFirstLocalAudioFrame() {
            // The SDK gives no arguments here, so the payload is null and only the event name
            // tells the callback what happened.
            CallbackUtil.onKeepAliveCallback("onSendFirstLocalAudioFrame", null, mEventCallback);
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
            JSONObject result = new JSONObject();
            // fastjson's JSON.toJSON converts the SDK quality object into a JSON structure built
            // from its fields and getters. For the remote list it builds an array with one entry
            // per remote quality.
            result.put("localQuality", JSON.toJSON(localQuality));
            result.put("remoteQuality", JSON.toJSON(remoteQuality));
            CallbackUtil.onKeepAliveCallback("onNetworkQuality", result, mEventCallback);
        }

        @Override
        public void onStatistics(TRTCStatistics statistics) {
            // The statistics object is converted as a whole and sent as the payload itself, not
            // nested under a key.
            CallbackUtil.onKeepAliveCallback("onStatistics", JSON.toJSON(statistics), mEventCallback);
        }

        @Override
        public void onConnectionLost() {
            CallbackUtil.onKeepAliveCallback("onConnectionLost", null, mEventCallback);
        }

        @Override
        public void onTryToReconnect() {
            CallbackUtil.onKeepAliveCallback("onTryToReconnect", null, mEventCallback);
        }

        @Override
        public void onConnectionRecovery() {
            CallbackUtil.onKeepAliveCallback("onConnectionRecovery", null, mEventCallback);
        }

        @Override
        public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount) {
            JSONObject result = new JSONObject();
            // currentResult goes through the same JSON.toJSON conversion. The two counts are added
            // beside it as plain ints.
            result.put("currentResult", JSON.toJSON(currentResult));
            result.put("finishedCount", finishedCount);
            result.put("totalCount", totalCount);
            CallbackUtil.onKeepAliveCallback("onSpeedTest", result, mEventCallback);
        }

        @Override
        public void onCameraDidReady() {
            CallbackUtil.onKeepAliveCallback("onCameraDidReady", null, mEventCallback);
        }

        @Override
        public void onMicDidReady() {
            CallbackUtil.onKeepAliveCallback("onMicDidReady", null, mEventCallback);
        }

        @Override
        public void onAudioRouteChanged(int newRoute, int oldRoute) {
            JSONObject result = new JSONObject();
            result.put("newRoute", newRoute);
            result.put("oldRoute", oldRoute);
            CallbackUtil.onKeepAliveCallback("onAudioRouteChanged", result, mEventCallback);
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            JSONObject result = new JSONObject();
            // The list of volume infos becomes a JSON array through JSON.toJSON. totalVolume stays
            // a plain int next to it.
            result.put("userVolumes", JSON.toJSON(userVolumes));
            result.put("totalVolume", totalVolume);
            CallbackUtil.onKeepAliveCallback("onUserVoiceVolume", result, mEventCallback);
        }

        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdId, int seq, byte[] message) {
            JSONObject result = new JSONObject();
            result.put("userId", userId);
            // The key is spelled "cmdID" even though the parameter is cmdId, so readers of this
            // payload must use that exact spelling. onMissCustomCmdMsg uses the same key.
            result.put("cmdID", cmdId);
            result.put("seq", seq);
            // new String(byte[]) decodes with the platform default charset. That is the same
            // charset sendCustomCmdMsg uses when it encodes with getBytes, so text sent from this
            // module and received here is encoded and decoded the same way.
            result.put("message", new String(message));
            CallbackUtil.onKeepAliveCallback("onRecvCustomCmdMsg", result, mEventCallback);
        }

        @Override
        public void onMissCustomCmdMsg(String userId, int cmdId, int errCode, int missed) {
            JSONObject result = new JSONObject();
            result.put("userId", userId);
            result.put("cmdID", cmdId);
            result.put("errCode", errCode);
            result.put("missed", missed);
            CallbackUtil.onKeepAliveCallback("onMissCustomCmdMsg", result, mEventCallback);
        }

        @Override
        public void onRecvSEIMsg(String userId, byte[] data) {
            JSONObject result = new JSONObject();
            result.put("userId", userId);
            // SEI bytes are decoded with the default charset, mirroring the getBytes call in
            // sendSEIMsg.
            result.put("data", new String(data));
            CallbackUtil.onKeepAliveCallback("onRecvSEIMsg", result, mEventCallback);
        }

        @Override
        public void onStartPublishing(int err, String errMsg) {
            JSONObject result = new JSONObject();
            // The publishing and CDN results use the key "err" rather than the "errCode" key that
            // onError and onSwitchRole use. The same holds for the four handlers that follow.
            result.put("err", err);
            result.put("errMsg", errMsg);
            CallbackUtil.onKeepAliveCallback("onStartPublishing", result, mEventCallback);
        }

        @Override
        public void onStopPublishing(int err, String errMsg) {
            JSONObject result = new JSONObject();
            result.put("err", err);
            result.put("errMsg", errMsg);
            CallbackUtil.onKeepAliveCallback("onStopPublishing", result, mEventCallback);
        }

        @Override
        public void onStartPublishCDNStream(int err, String errMsg) {
            JSONObject result = new JSONObject();
            result.put("err", err);
            result.put("errMsg", errMsg);
            CallbackUtil.onKeepAliveCallback("onStartPublishCDNStream", result, mEventCallback);
        }

        @Override
        public void onStopPublishCDNStream(int err, String errMsg) {
            JSONObject result = new JSONObject();
            result.put("err", err);
            result.put("errMsg", errMsg);
            CallbackUtil.onKeepAliveCallback("onStopPublishCDNStream", result, mEventCallback);
        }

        @Override
        public void onSetMixTranscodingConfig(int err, String errMsg) {
            JSONObject result = new JSONObject();
            result.put("err", err);
            result.put("errMsg", errMsg);
            CallbackUtil.onKeepAliveCallback("onSetMixTranscodingConfig", result, mEventCallback);
        }

        @Override
        public void onScreenCaptureStarted() {
            CallbackUtil.onKeepAliveCallback("onScreenCaptureStarted", null, mEventCallback);
        }

        @Override
        public void onScreenCapturePaused() {
            CallbackUtil.onKeepAliveCallback("onScreenCapturePaused", null, mEventCallback);
        }

        @Override
        public void onScreenCaptureResumed() {
            CallbackUtil.onKeepAliveCallback("onScreenCaptureResumed", null, mEventCallback);
        }

        @Override
        public void onScreenCaptureStopped(int reason) {
            // reason is sent as a bare int, like onExitRoom.
            CallbackUtil.onKeepAliveCallback("onScreenCaptureStopped", reason, mEventCallback);
        }

        @Override
        public void onLocalRecordBegin(int errCode, String storagePath) {
            JSONObject result = new JSONObject();
            result.put("errCode", errCode);
            result.put("storagePath", storagePath);
            CallbackUtil.onKeepAliveCallback("onLocalRecordBegin", result, mEventCallback);
        }

        @Override
        public void onLocalRecording(long duration, String storagePath) {
            JSONObject result = new JSONObject();
            // duration is a long sent under its own key next to storagePath. onLocalRecordBegin
            // and onLocalRecordComplete put errCode in that position.
            result.put("duration", duration);
            result.put("storagePath", storagePath);
            CallbackUtil.onKeepAliveCallback("onLocalRecording", result, mEventCallback);
        }

        @Override
        public void onLocalRecordComplete(int errCode, String storagePath) {
            JSONObject result = new JSONObject();
            result.put("errCode", errCode);
            result.put("storagePath", storagePath);
            CallbackUtil.onKeepAliveCallback("onLocalRecordComplete", result, mEventCallback);
        }
    };

    @UniJSMethod
    public void setListener(UniJSCallback eventCallback) {
        // The callback is stored before the listener is registered, so an event fired right after
        // registration already finds a target. Calling this again replaces the callback and
        // registers the same listener object once more.
        mEventCallback = eventCallback;

        getTRTCCloud().setListener(mTRTCCloudListener);
    }

    @UniJSMethod
    public void enterRoom(JSONObject param, int appScene) {
        // The call runs only when CheckUtil.enable is true. Otherwise it does nothing at all:
        // nothing is converted, the SDK is not called and no event follows. switchRoom is gated
        // the same way.
        if (CheckUtil.enable) {
            // fastjson matches the JSON keys to the field names of TRTCCloudDef.TRTCParams.
            // appScene is passed through unchanged. The outcome arrives later through the
            // listener, so events are only seen if setListener was called first.
            getTRTCCloud().enterRoom(JSON.toJavaObject(param, TRTCCloudDef.TRTCParams.class), appScene);
        }
    }

    @UniJSMethod
    public void exitRoom() {
        getTRTCCloud().exitRoom();
    }

    @UniJSMethod
    public void switchRole(int role) {
        getTRTCCloud().switchRole(role);
    }

    @UniJSMethod
    public void ConnectOtherRoom(String param) {
        // param is handed to the SDK as the same string the caller gave, with no conversion or
        // check here. The result comes back through onConnectOtherRoom.
        getTRTCCloud().ConnectOtherRoom(param);
    }

    @UniJSMethod
    public void DisconnectOtherRoom() {
        getTRTCCloud().DisconnectOtherRoom();
    }

    @UniJSMethod
    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
        getTRTCCloud().setDefaultStreamRecvMode(autoRecvAudio, autoRecvVideo);
    }

    @UniJSMethod
    public void switchRoom(JSONObject param) {
        if (CheckUtil.enable) {
            // The config JSON is converted to TRTCSwitchRoomConfig by field name. Results arrive
            // later as onSwitchRoom events.
            getTRTCCloud().switchRoom(JSON.toJavaObject(param, TRTCCloudDef.TRTCSwitchRoomConfig.class));
        }
    }

    @UniJSMethod
    public void startPublishing(String streamId, int streamType) {
        getTRTCCloud().startPublishing(streamId, streamType);
    }

    @UniJSMethod
    public void stopPublishing() {
        getTRTCCloud().stopPublishing();
    }

    @UniJSMethod
    public void startPublishCDNStream(JSONObject param) {
        // The CDN parameters are converted to TRTCPublishCDNParam. Success or failure is reported
        // through onStartPublishCDNStream, not through a return value.
        getTRTCCloud().startPublishCDNStream(JSON.toJavaObject(param, TRTCCloudDef.TRTCPublishCDNParam.class));
    }

    @UniJSMethod
    public void stopPublishCDNStream() {
        getTRTCCloud().stopPublishCDNStream();
    }

    @UniJSMethod
    public void setMixTranscodingConfig(JSONObject config) {
        // The config is converted to TRTCTranscodingConfig, and the SDK's answer comes back as
        // onSetMixTranscodingConfig.
        getTRTCCloud().setMixTranscodingConfig(JSON.toJavaObject(config, TRTCCloudDef.TRTCTranscodingConfig.class));
    }

    @UniJSMethod
    public void startLocalPreview(boolean frontCamera) {
        // Stopping first means a repeated call, for example to switch between the front and back
        // camera, restarts capture with the new choice instead of calling start on a preview that
        // is already running.
        getTRTCCloud().stopLocalPreview();
        // The view argument is null, so this method binds no Android view to the preview.
        getTRTCCloud().startLocalPreview(frontCamera, null);
    }

    @UniJSMethod
    public void stopLocalPreview() {
        getTRTCCloud().stopLocalPreview();
    }

    @UniJSMethod
    public void muteLocalVideo(boolean mute) {
        getTRTCCloud().muteLocalVideo(mute);
    }

    // 直播
    @UniJSMethod
    public void setVideoMuteImage(String path, int fps) {
        // ConvertUtil turns the path into a Bitmap, and that bitmap is passed to the SDK with fps
        // without any check in between.
        Bitmap bitmap = ConvertUtil.convertToBitmap(path);
        getTRTCCloud().setVideoMuteImage(bitmap, fps);
    }

    @UniJSMethod
    public void startRemoteView(String userId, int streamType) {
        // The same stop-then-start pattern as startLocalPreview makes a second call for the same
        // user and stream type restart that view. Again no view is passed.
        getTRTCCloud().stopRemoteView(userId, streamType);
        getTRTCCloud().startRemoteView(userId, streamType, null);
    }

    @UniJSMethod
    public void stopRemoteView(String userId, int streamType) {
        getTRTCCloud().stopRemoteView(userId, streamType);
    }

    @UniJSMethod
    public void stopAllRemoteView() {
        getTRTCCloud().stopAllRemoteView();
    }

    @UniJSMethod
    public void muteRemoteVideoStream(String userId, boolean mute) {
        getTRTCCloud().muteRemoteVideoStream(userId, mute);
    }

    @UniJSMethod
    public void muteAllRemoteVideoStreams(boolean mute) {
        getTRTCCloud().muteAllRemoteVideoStreams(mute);
    }

    @UniJSMethod
    public void setVideoEncoderParam(JSONObject param) {
        // The main and sub stream encoder settings both convert to TRTCVideoEncParam, so the same
        // JSON shape works for either.
        getTRTCCloud().setVideoEncoderParam(JSON.toJavaObject(param, TRTCCloudDef.TRTCVideoEncParam.class));
    }

    @UniJSMethod
    public void setSubStreamEncoderParam(JSONObject param) {
        getTRTCCloud().setSubStreamEncoderParam(JSON.toJavaObject(param, TRTCCloudDef.TRTCVideoEncParam.class));
    }

    @UniJSMethod
    public void setNetworkQosParam(JSONObject param) {
        getTRTCCloud().setNetworkQosParam(JSON.toJavaObject(param, TRTCCloudDef.TRTCNetworkQosParam.class));
    }

    @UniJSMethod
    public void setLocalRenderParams(JSONObject param) {
        getTRTCCloud().setLocalRenderParams(JSON.toJavaObject(param, TRTCCloudDef.TRTCRenderParams.class));
    }

    @UniJSMethod
    public void setRemoteRenderParams(String userId, int streamType, JSONObject param) {
        // Only the JSON render parameters are converted. userId and streamType pass straight
        // through.
        getTRTCCloud().setRemoteRenderParams(userId, streamType, JSON.toJavaObject(param, TRTCCloudDef.TRTCRenderParams.class));
    }

    @UniJSMethod
    public void setLocalViewFillMode(int mode) {
        getTRTCCloud().setLocalViewFillMode(mode);
    }

    @UniJSMethod
    public void setRemoteViewFillMode(String userId, int mode) {
        getTRTCCloud().setRemoteViewFillMode(userId, mode);
    }

    @UniJSMethod
    public void setLocalViewRotation(int rotation) {
        getTRTCCloud().setLocalViewRotation(rotation);
    }

    @UniJSMethod
    public void setRemoteViewRotation(String userId, int rotation) {
        getTRTCCloud().setRemoteViewRotation(userId, rotation);
    }

    @UniJSMethod
    public void setVideoEncoderRotation(int rotation) {
        getTRTCCloud().setVideoEncoderRotation(rotation);
    }

    @UniJSMethod
    public void setLocalViewMirror(int mirrorType) {
        getTRTCCloud().setLocalViewMirror(mirrorType);
    }

    @UniJSMethod
    public void setVideoEncoderMirror(boolean mirror) {
        getTRTCCloud().setVideoEncoderMirror(mirror);
    }

    @UniJSMethod
    public void setGSensorMode(int mode) {
        getTRTCCloud().setGSensorMode(mode);
    }

    /**
     * With uiThread = false the int the SDK returns goes back to the caller as the call's result.
     * The small-stream config uses the same TRTCVideoEncParam shape as setVideoEncoderParam.
     */
    @UniJSMethod(uiThread = false)
    public int enableEncSmallVideoStream(boolean enable, JSONObject smallVideoConfig) {
        return getTRTCCloud().enableEncSmallVideoStream(enable, JSON.toJavaObject(smallVideoConfig, TRTCCloudDef.TRTCVideoEncParam.class));
    }

    @UniJSMethod(uiThread = false)
    public int setRemoteVideoStreamType(String userId, int streamType) {
        // The SDK's int result is returned directly to the caller, as in the next method.
        return getTRTCCloud().setRemoteVideoStreamType(userId, streamType);
    }

    @UniJSMethod(uiThread = false)
    public int setPriorRemoteVideoStreamType(int streamType) {
        return getTRTCCloud().setPriorRemoteVideoStreamType(streamType);
    }

    @UniJSMethod
    public void snapshotVideo(String userId, int streamType, final UniJSCallback jsCallback) {
        // The snapshot arrives asynchronously in the listener. jsCallback is checked for null
        // there because a caller may pass no callback. The bitmap is converted by
        // ConvertUtil.convertBitmap and delivered with a single invoke, not the keep-alive helper
        // that events use.
        getTRTCCloud().snapshotVideo(userId, streamType, new TRTCCloudListener.TRTCSnapshotListener() {
            @Override
            public void onSnapshotComplete(Bitmap bitmap) {
                if (jsCallback != null) {
                    jsCallback.invoke(ConvertUtil.convertBitmap(bitmap));
                }
            }
        });
    }

    // 语音
    @UniJSMethod
    public void setAudioQuality(int audioQuality) {
        getTRTCCloud().setAudioQuality(audioQuality);
    }

    @UniJSMethod
    public void startLocalAudio(int quality) {
        // Stopping first makes a new quality value take effect even when local audio is already
        // running, instead of leaving the earlier capture in place.
        getTRTCCloud().stopLocalAudio();
        getTRTCCloud().startLocalAudio(quality);
    }

    @UniJSMethod
    public void stopLocalAudio() {
        getTRTCCloud().stopLocalAudio();
    }

    @UniJSMethod
    public void muteLocalAudio(boolean mute) {
        getTRTCCloud().muteLocalAudio(mute);
    }

    @UniJSMethod
    public void setAudioRoute(int route) {
        getTRTCCloud().setAudioRoute(route);
    }

    @UniJSMethod
    public void muteRemoteAudio(String userId, boolean mute) {
        getTRTCCloud().muteRemoteAudio(userId, mute);
    }

    @UniJSMethod
    public void muteAllRemoteAudio(boolean mute) {
        getTRTCCloud().muteAllRemoteAudio(mute);
    }

    @UniJSMethod
    public void setRemoteAudioVolume(String userId, int volume) {
        getTRTCCloud().setRemoteAudioVolume(userId, volume);
    }

    @UniJSMethod
    public void setAudioCaptureVolume(int volume) {
        getTRTCCloud().setAudioCaptureVolume(volume);
    }

    @UniJSMethod(uiThread = false)
    public int getAudioCaptureVolume() {
        // This getter runs with uiThread = false so it can return the SDK's current capture volume
        // directly. getAudioPlayoutVolume works the same way.
        return getTRTCCloud().getAudioCaptureVolume();
    }

    @UniJSMethod
    public void setAudioPlayoutVolume(int volume) {
        getTRTCCloud().setAudioPlayoutVolume(volume);
    }

    @UniJSMethod(uiThread = false)
    public int getAudioPlayoutVolume() {
        return getTRTCCloud().getAudioPlayoutVolume();
    }

    @UniJSMethod
    public void enableAudioVolumeEvaluation(int interval) {
        getTRTCCloud().enableAudioVolumeEvaluation(interval);
    }

    @UniJSMethod(uiThread = false)
    public int startAudioRecording(JSONObject param) {
        // The recording parameters are converted to TRTCAudioRecordingParams, and the SDK's int
        // result is returned to the caller as it is.
        return getTRTCCloud().startAudioRecording(JSON.toJavaObject(param, TRTCCloudDef.TRTCAudioRecordingParams.class));
    }

    @UniJSMethod
    public void stopAudioRecording() {
        getTRTCCloud().stopAudioRecording();
    }

    @UniJSMethod
    public void setSystemVolumeType(int type) {
        getTRTCCloud().setSystemVolumeType(type);
    }

    @UniJSMethod
    public void enableAudioEarMonitoring(boolean enable) {
        getTRTCCloud().enableAudioEarMonitoring(enable);
    }

    // 录制
    @UniJSMethod
    public void startLocalRecording(JSONObject param) {
        // Local recording progress is reported through onLocalRecordBegin, onLocalRecording and
        // onLocalRecordComplete, not through this call.
        getTRTCCloud().startLocalRecording(JSON.toJavaObject(param, TRTCCloudDef.TRTCLocalRecordingParams.class));
    }

    @UniJSMethod
    public void stopLocalRecording() {
        getTRTCCloud().stopLocalRecording();
    }

    // 设备管理 美颜
    @UniJSMethod
    public void getDeviceManager() {
        // Nothing is returned to the caller. The SDK's device manager is stored in the
        // TXCommonManager singleton, where other code can read it. The beauty and audio effect
        // getters follow the same pattern.
        TXCommonManager.getInstance().setDeviceManager(getTRTCCloud().getDeviceManager());
    }

    @UniJSMethod
    public void getBeautyManager() {
        TXCommonManager.getInstance().setBeautyManager(getTRTCCloud().getBeautyManager());
    }

    // 图片水印

    @UniJSMethod
    public void setWatermark(String path, int streamType, float x, float y, float width) {
        // The image path goes through the same ConvertUtil.convertToBitmap step as
        // setVideoMuteImage. x, y and width are passed on as the floats given.
        Bitmap bitmap = ConvertUtil.convertToBitmap(path);
        getTRTCCloud().setWatermark(bitmap, streamType, x, y, width);
    }

    // 混音
    @UniJSMethod
    public void getAudioEffectManager() {
        // The audio effect manager is stored in TXCommonManager rather than returned, like the
        // device and beauty managers.
        TXCommonManager.getInstance().setAudioEffectManager(getTRTCCloud().getAudioEffectManager());
    }

    // 屏幕分享
    @UniJSMethod
    public void startScreenCapture(JSONObject encParam, JSONObject shareParam) {
        // Two separate JSON objects are converted: the encoder part reuses TRTCVideoEncParam and
        // the share part becomes TRTCScreenShareParams. Capture state changes come back as the
        // onScreenCapture events.
        getTRTCCloud().startScreenCapture(
                JSON.toJavaObject(encParam, TRTCCloudDef.TRTCVideoEncParam.class),
                JSON.toJavaObject(shareParam, TRTCCloudDef.TRTCScreenShareParams.class)
        );
    }

    @UniJSMethod
    public void stopScreenCapture() {
        getTRTCCloud().stopScreenCapture();
    }

    @UniJSMethod
    public void pauseScreenCapture() {
        getTRTCCloud().pauseScreenCapture();
    }

    @UniJSMethod
    public void resumeScreenCapture() {
        getTRTCCloud().resumeScreenCapture();
    }

    @UniJSMethod
    public void stopRemoteSubStreamView(String userId) {
        getTRTCCloud().stopRemoteSubStreamView(userId);
    }

    @UniJSMethod
    public void setRemoteSubStreamViewFillMode(String userId, int mode) {
        getTRTCCloud().setRemoteSubStreamViewFillMode(userId, mode);
    }

    @UniJSMethod
    public void setRemoteSubStreamViewRotation(String userId, int rotation) {
        getTRTCCloud().setRemoteSubStreamViewRotation(userId, rotation);
    }

    @UniJSMethod(uiThread = false)
    public boolean sendCustomCmdMsg(int cmdId, String data, boolean reliable, boolean ordered) {
        // A null string is passed as null bytes. Otherwise getBytes encodes with the platform
        // default charset, which is the one onRecvCustomCmdMsg decodes with. The SDK's boolean is
        // returned to the caller.
        return getTRTCCloud().sendCustomCmdMsg(cmdId, data != null ? data.getBytes() : null, reliable, ordered);
    }

    @UniJSMethod(uiThread = false)
    public boolean sendSEIMsg(String data, int repeatCount) {
        // The same encoding is used as in sendCustomCmdMsg. The receiving side decodes it in
        // onRecvSEIMsg with new String.
        return getTRTCCloud().sendSEIMsg(data != null ? data.getBytes() : null, repeatCount);
    }

    @UniJSMethod
    public void startSpeedTest(int sdkAppId, String userId, String userSig) {
        getTRTCCloud().startSpeedTest(sdkAppId, userId, userSig);
    }

    @UniJSMethod
    public void stopSpeedTest() {
        getTRTCCloud().stopSpeedTest();
    }

    @UniJSMethod(uiThread = false)
    public String getSDKVersion() {
        // This is a static call, so it needs no shared instance and works before any other method
        // has run.
        return TRTCCloud.getSDKVersion();
    }

    @UniJSMethod
    public void setLogLevel(int logLevel) {
        // The log settings here and in the next three methods are static calls on TRTCCloud. They
        // apply at class level, independent of the shared instance and of this page's context.
        TRTCCloud.setLogLevel(logLevel);
    }

    @UniJSMethod
    public void setConsoleEnabled(boolean enabled) {
        TRTCCloud.setConsoleEnabled(enabled);
    }

    @UniJSMethod
    public void setLogCompressEnabled(boolean enabled) {
        TRTCCloud.setLogCompressEnabled(enabled);
    }

    @UniJSMethod
    public void setLogDirPath(String path) {
        TRTCCloud.setLogDirPath(path);
    }

    @UniJSMethod
    public void setLogListener(final UniJSCallback jsCallback) {
        // Registered on the TRTCCloud class, not the shared instance, so it is not tied to this
        // module or to setListener. Each log line goes through the keep-alive helper, as room
        // events do.
        TRTCCloud.setLogListener(new TRTCCloudListener.TRTCLogListener() {
            @Override
            public void onLog(String log, int level, String module) {
                // The payload carries log, level and module. It goes to the jsCallback captured
                // here, not to mEventCallback, so onActivityDestroy does not clear it.
                JSONObject result = new JSONObject();
                result.put("log", log);
                result.put("level", level);
                result.put("module", module);
                CallbackUtil.onKeepAliveCallback("onLog", result, jsCallback);
            }
        });
    }

    @UniJSMethod
    public void showDebugView(int showLevel) {
        getTRTCCloud().showDebugView(showLevel);
    }

    @UniJSMethod
    public void setDebugViewMargin(String userId, JSONObject margin) {
        // The margin JSON is converted to TRTCCloud.TRTCViewMargin, a class nested in TRTCCloud
        // rather than in TRTCCloudDef like the other parameter types.
        getTRTCCloud().setDebugViewMargin(userId, JSON.toJavaObject(margin, TRTCCloud.TRTCViewMargin.class));
    }

    @UniJSMethod
    public void callExperimentalAPI(String jsonStr) {
        // jsonStr is forwarded as the raw string without being parsed or checked, unlike the
        // JSONObject parameters elsewhere.
        getTRTCCloud().callExperimentalAPI(jsonStr);
    }
}
