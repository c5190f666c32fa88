// Stand-in for the TRTC SDK, whose real build is native code working against Tencent's cloud, which
// can't be reached here. It plays the device and the server on the caller's thread, with no network:
// each call becomes a log line, room calls answer through their events, and events that only a
// remote user or the network causes are played by calling getListener()'s methods.
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class TRTCCloud {
    private static final int LOG_INFO = 2;
    private static final int LOG_ERROR = 4;
    private static final int NOT_IN_ROOM = -1;
    private static final int INVALID_PARAM = -2;
    private static TRTCCloud instance;
    private static int logLevel;
    private static boolean consoleEnabled = true;
    private static String logDirPath;
    private static TRTCCloudListener.TRTCLogListener logListener;

    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private final TXAudioEffectManager audioEffectManager = new TXAudioEffectManager();
    private final Set<String> remoteViews = new HashSet<>();
    private TRTCCloudListener listener = new TRTCCloudListener() {};
    private boolean inRoom;
    private boolean previewing;
    private int[] encoderSize = {640, 360};
    private int audioRoute;
    private int captureVolume = 100;
    private int playoutVolume = 100;
    private String recordingPath;

    /**
     * The context is ignored here, while the SDK uses it to create its instance.
     */
    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        instance = null;
    }

    /** Where the host example and tests play the remote side and the network. */
    public TRTCCloudListener getListener() {
        return listener;
    }

    /** One log line for a call: the method and its arguments. */
    public static void log(String method, Object... args) {
        StringBuilder line = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            line.append(i == 0 ? "" : ", ");
            if (arg instanceof Bitmap) {
                line.append(((Bitmap) arg).getWidth()).append('x').append(((Bitmap) arg).getHeight());
            } else if (arg instanceof byte[]) {
                line.append(((byte[]) arg).length).append(" bytes");
            } else if (arg == null || arg instanceof CharSequence || arg instanceof Number || arg instanceof Boolean || arg instanceof Enum) {
                line.append(arg);
            } else {
                line.append(JSON.toJSONString(arg));
            }
        }
        write(LOG_INFO, line.append(')').toString());
    }

    /** A call that was refused, logged at error level. */
    public static void refuse(String reason) {
        write(LOG_ERROR, reason);
    }

    private static void write(int level, String line) {
        if (level < logLevel) {
            return;
        }
        if (consoleEnabled) {
            System.out.println("SDK: " + line);
        }
        if (logListener != null) {
            logListener.onLog(line, level, "TRTC");
        }
        if (logDirPath != null) {
            try (FileWriter out = new FileWriter(new File(logDirPath, "trtc.log"), true)) {
                out.write(line + "\n");
            } catch (IOException e) {
                System.out.println("TRTC log file: " + e.getMessage());
            }
        }
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    /** 0 in a room with valid arguments, else a negative code, which is logged. */
    private int roomCode(String method, boolean valid) {
        int code = !inRoom ? NOT_IN_ROOM : valid ? 0 : INVALID_PARAM;
        if (code != 0) {
            refuse(method + ": " + reason(code));
        }
        return code;
    }

    private static String reason(int code) {
        return code == 0 ? "" : code == NOT_IN_ROOM ? "not in a room" : "invalid parameter";
    }

    public void setListener(TRTCCloudListener listener) {
        log("setListener");
        this.listener = listener != null ? listener : new TRTCCloudListener() {};
    }

    // 房间
    public void enterRoom(TRTCCloudDef.TRTCParams param, int scene) {
        long start = SystemClock.elapsedRealtime();
        log("enterRoom", param, scene);
        if (param == null || param.sdkAppId == 0 || empty(param.userId) || empty(param.userSig)
                || (param.roomId == 0 && empty(param.strRoomId))) {
            refuse("enterRoom: " + reason(INVALID_PARAM));
            listener.onError(INVALID_PARAM, reason(INVALID_PARAM), null);
            listener.onEnterRoom(INVALID_PARAM);
            return;
        }
        inRoom = true;
        // a positive result is the time that entering took
        listener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
    }

    public void exitRoom() {
        log("exitRoom");
        inRoom = false;
        remoteViews.clear();
        listener.onExitRoom(0);
    }

    public void switchRole(int role) {
        log("switchRole", role);
        int code = roomCode("switchRole", true);
        listener.onSwitchRole(code, reason(code));
    }

    public void switchRoom(TRTCCloudDef.TRTCSwitchRoomConfig config) {
        log("switchRoom", config);
        int code = roomCode("switchRoom", config != null && (config.roomId != 0 || !empty(config.strRoomId)));
        listener.onSwitchRoom(code, reason(code));
    }

    public void ConnectOtherRoom(String param) {
        log("ConnectOtherRoom", param);
        String userId = null;
        try {
            JSONObject json = JSON.parseObject(param);
            userId = json == null ? null : json.getString("userId");
        } catch (RuntimeException e) {
            refuse("ConnectOtherRoom: " + e.getMessage());
        }
        int code = roomCode("ConnectOtherRoom", !empty(userId));
        listener.onConnectOtherRoom(userId, code, reason(code));
    }

    public void DisconnectOtherRoom() {
        log("DisconnectOtherRoom");
        int code = roomCode("DisconnectOtherRoom", true);
        listener.onDisConnectOtherRoom(code, reason(code));
    }

    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) { log("setDefaultStreamRecvMode", autoRecvAudio, autoRecvVideo); }

    // 旁路推流与混流
    public void startPublishing(String streamId, int streamType) {
        log("startPublishing", streamId, streamType);
        int code = roomCode("startPublishing", !empty(streamId));
        listener.onStartPublishing(code, reason(code));
    }

    public void stopPublishing() {
        log("stopPublishing");
        int code = roomCode("stopPublishing", true);
        listener.onStopPublishing(code, reason(code));
    }

    public void startPublishCDNStream(TRTCCloudDef.TRTCPublishCDNParam param) {
        log("startPublishCDNStream", param);
        int code = roomCode("startPublishCDNStream", param != null && !empty(param.url));
        listener.onStartPublishCDNStream(code, reason(code));
    }

    public void stopPublishCDNStream() {
        log("stopPublishCDNStream");
        int code = roomCode("stopPublishCDNStream", true);
        listener.onStopPublishCDNStream(code, reason(code));
    }

    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
        log("setMixTranscodingConfig", config);
        int code = roomCode("setMixTranscodingConfig", true);
        listener.onSetMixTranscodingConfig(code, reason(code));
    }

    // 视频
    public void startLocalPreview(boolean frontCamera, View view) {
        // The view is ignored and nothing is drawn, unlike the SDK, which renders the camera
        // picture into it.
        log("startLocalPreview", frontCamera);
        previewing = true;
        listener.onCameraDidReady();
    }

    public void stopLocalPreview() {
        log("stopLocalPreview");
        previewing = false;
    }

    public void startRemoteView(String userId, int streamType, View view) {
        // Only the user and stream type are kept, for snapshotVideo; the view is never drawn into,
        // unlike the SDK, which renders the remote picture there.
        log("startRemoteView", userId, streamType);
        remoteViews.add(userId + "/" + streamType);
    }

    public void stopRemoteView(String userId, int streamType) {
        log("stopRemoteView", userId, streamType);
        remoteViews.remove(userId + "/" + streamType);
    }

    public void stopAllRemoteView() {
        log("stopAllRemoteView");
        remoteViews.clear();
    }

    public void stopRemoteSubStreamView(String userId) {
        log("stopRemoteSubStreamView", userId);
        remoteViews.remove(userId + "/2");
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        log("setVideoEncoderParam", param);
        switch (param == null ? 0 : param.videoResolution) {
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_540: encoderSize = new int[]{960, 540}; break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720: encoderSize = new int[]{1280, 720}; break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1920_1080: encoderSize = new int[]{1920, 1080}; break;
            default: encoderSize = new int[]{640, 360};
        }
    }

    /** A solid frame of the encoder's size while the stream is shown (userId null or empty: the local preview), else null. */
    public void snapshotVideo(String userId, int streamType, TRTCCloudListener.TRTCSnapshotListener snapshotListener) {
        log("snapshotVideo", userId, streamType);
        boolean shown = empty(userId) ? previewing : remoteViews.contains(userId + "/" + streamType);
        Bitmap frame = null;
        if (shown) {
            // The SDK's snapshot holds the video picture itself; here it is a dark gray fill whose
            // size follows only the last encoder setting, even for a remote stream.
            frame = Bitmap.createBitmap(encoderSize[0], encoderSize[1], Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.DKGRAY);
        }
        snapshotListener.onSnapshotComplete(frame);
    }

    public void muteLocalVideo(boolean mute) { log("muteLocalVideo", mute); }
    public void setVideoMuteImage(Bitmap image, int fps) { log("setVideoMuteImage", image, fps); }
    public void muteRemoteVideoStream(String userId, boolean mute) { log("muteRemoteVideoStream", userId, mute); }
    public void muteAllRemoteVideoStreams(boolean mute) { log("muteAllRemoteVideoStreams", mute); }
    public void setSubStreamEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) { log("setSubStreamEncoderParam", param); }
    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) { log("setNetworkQosParam", param); }
    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams param) { log("setLocalRenderParams", param); }
    public void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams param) { log("setRemoteRenderParams", userId, streamType, param); }
    public void setLocalViewFillMode(int mode) { log("setLocalViewFillMode", mode); }
    public void setRemoteViewFillMode(String userId, int mode) { log("setRemoteViewFillMode", userId, mode); }
    public void setLocalViewRotation(int rotation) { log("setLocalViewRotation", rotation); }
    public void setRemoteViewRotation(String userId, int rotation) { log("setRemoteViewRotation", userId, rotation); }
    public void setVideoEncoderRotation(int rotation) { log("setVideoEncoderRotation", rotation); }
    public void setLocalViewMirror(int mirrorType) { log("setLocalViewMirror", mirrorType); }
    public void setVideoEncoderMirror(boolean mirror) { log("setVideoEncoderMirror", mirror); }
    public void setGSensorMode(int mode) { log("setGSensorMode", mode); }
    public void setRemoteSubStreamViewFillMode(String userId, int mode) { log("setRemoteSubStreamViewFillMode", userId, mode); }
    public void setRemoteSubStreamViewRotation(String userId, int rotation) { log("setRemoteSubStreamViewRotation", userId, rotation); }
    public void setWatermark(Bitmap image, int streamType, float x, float y, float width) { log("setWatermark", image, streamType, x, y, width); }

    public int enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam param) {
        log("enableEncSmallVideoStream", enable, param);
        return 0;
    }

    public int setRemoteVideoStreamType(String userId, int streamType) {
        log("setRemoteVideoStreamType", userId, streamType);
        return 0;
    }

    public int setPriorRemoteVideoStreamType(int streamType) {
        log("setPriorRemoteVideoStreamType", streamType);
        return 0;
    }

    // 音频
    public void startLocalAudio(int quality) {
        log("startLocalAudio", quality);
        listener.onMicDidReady();
    }

    public void setAudioRoute(int route) {
        log("setAudioRoute", route);
        int oldRoute = audioRoute;
        audioRoute = route;
        listener.onAudioRouteChanged(route, oldRoute);
    }

    public void setAudioCaptureVolume(int volume) {
        log("setAudioCaptureVolume", volume);
        captureVolume = volume;
    }

    public int getAudioCaptureVolume() {
        log("getAudioCaptureVolume");
        return captureVolume;
    }

    public void setAudioPlayoutVolume(int volume) {
        log("setAudioPlayoutVolume", volume);
        playoutVolume = volume;
    }

    public int getAudioPlayoutVolume() {
        log("getAudioPlayoutVolume");
        return playoutVolume;
    }

    /** Creates the file at filePath: 0, or a negative code where it can't. */
    public int startAudioRecording(TRTCCloudDef.TRTCAudioRecordingParams param) {
        log("startAudioRecording", param);
        if (param == null || empty(param.filePath)) {
            refuse("startAudioRecording: " + reason(INVALID_PARAM));
            return INVALID_PARAM;
        }
        try {
            // An empty file is created and no sound is ever written to it, unlike the SDK, which
            // records the audio into this file until stopAudioRecording.
            new FileOutputStream(param.filePath).close();
            return 0;
        } catch (IOException e) {
            refuse("startAudioRecording: " + e.getMessage());
            return -3;
        }
    }

    public void stopLocalAudio() { log("stopLocalAudio"); }
    public void setAudioQuality(int quality) { log("setAudioQuality", quality); }
    public void muteLocalAudio(boolean mute) { log("muteLocalAudio", mute); }
    public void muteRemoteAudio(String userId, boolean mute) { log("muteRemoteAudio", userId, mute); }
    public void muteAllRemoteAudio(boolean mute) { log("muteAllRemoteAudio", mute); }
    public void setRemoteAudioVolume(String userId, int volume) { log("setRemoteAudioVolume", userId, volume); }
    public void enableAudioVolumeEvaluation(int interval) { log("enableAudioVolumeEvaluation", interval); }
    public void stopAudioRecording() { log("stopAudioRecording"); }
    public void setSystemVolumeType(int type) { log("setSystemVolumeType", type); }
    public void enableAudioEarMonitoring(boolean enable) { log("enableAudioEarMonitoring", enable); }

    // 录制
    public void startLocalRecording(TRTCCloudDef.TRTCLocalRecordingParams param) {
        log("startLocalRecording", param);
        String path = param == null ? null : param.filePath;
        int code = empty(path) ? INVALID_PARAM : 0;
        // No file is written; only the path is kept so that stopLocalRecording can report it,
        // where the SDK records audio and video into that file.
        recordingPath = code == 0 ? path : null;
        listener.onLocalRecordBegin(code, path);
    }

    public void stopLocalRecording() {
        log("stopLocalRecording");
        if (recordingPath != null) {
            listener.onLocalRecordComplete(0, recordingPath);
            recordingPath = null;
        }
    }

    // 屏幕分享
    public void startScreenCapture(TRTCCloudDef.TRTCVideoEncParam encParam, TRTCCloudDef.TRTCScreenShareParams shareParam) {
        log("startScreenCapture", encParam, shareParam);
        listener.onScreenCaptureStarted();
    }

    public void pauseScreenCapture() {
        log("pauseScreenCapture");
        listener.onScreenCapturePaused();
    }

    public void resumeScreenCapture() {
        log("resumeScreenCapture");
        listener.onScreenCaptureResumed();
    }

    public void stopScreenCapture() {
        log("stopScreenCapture");
        listener.onScreenCaptureStopped(0);
    }

    // 自定义消息
    public boolean sendCustomCmdMsg(int cmdId, byte[] data, boolean reliable, boolean ordered) {
        log("sendCustomCmdMsg", cmdId, data, reliable, ordered);
        // Only room entry is checked: the SDK also refuses a cmdId outside 1 to 10 and messages
        // that are too large or too frequent, all of which pass here.
        return roomCode("sendCustomCmdMsg", true) == 0;
    }

    public boolean sendSEIMsg(byte[] data, int repeatCount) {
        log("sendSEIMsg", data, repeatCount);
        return roomCode("sendSEIMsg", true) == 0;
    }

    /** One result, the stand-in's own: it succeeds when the credentials are given. */
    public void startSpeedTest(int sdkAppId, String userId, String userSig) {
        log("startSpeedTest", sdkAppId, userId, userSig);
        TRTCCloudDef.TRTCSpeedTestResult result = new TRTCCloudDef.TRTCSpeedTestResult();
        result.success = sdkAppId != 0 && !empty(userId) && !empty(userSig);
        result.errMsg = result.success ? "" : reason(INVALID_PARAM);
        listener.onSpeedTest(result, 1, 1);
    }

    public void stopSpeedTest() { log("stopSpeedTest"); }

    // 管理类
    public TXDeviceManager getDeviceManager() {
        log("getDeviceManager");
        return deviceManager;
    }

    public TXBeautyManager getBeautyManager() {
        log("getBeautyManager");
        return beautyManager;
    }

    public TXAudioEffectManager getAudioEffectManager() {
        log("getAudioEffectManager");
        return audioEffectManager;
    }

    // 日志与调试
    public static String getSDKVersion() {
        log("getSDKVersion");
        // A fixed text, where the SDK returns its own build's version.
        return "stand-in 1.0";
    }

    public static void setLogLevel(int level) {
        log("setLogLevel", level);
        logLevel = level;
    }

    public static void setConsoleEnabled(boolean enabled) {
        log("setConsoleEnabled", enabled);
        consoleEnabled = enabled;
    }

    public static void setLogDirPath(String path) {
        log("setLogDirPath", path);
        logDirPath = path;
    }

    public static void setLogListener(TRTCCloudListener.TRTCLogListener listener) {
        log("setLogListener");
        logListener = listener;
    }

    public static void setLogCompressEnabled(boolean enabled) { log("setLogCompressEnabled", enabled); }
    /**
     * The debug view is only logged; the SDK draws its status overlay on the video views.
     */
    public void showDebugView(int showType) { log("showDebugView", showType); }
    public void setDebugViewMargin(String userId, TRTCViewMargin margin) { log("setDebugViewMargin", userId, margin); }
    public void callExperimentalAPI(String jsonStr) { log("callExperimentalAPI", jsonStr); }

    public static class TRTCViewMargin {
        public float leftMargin;
        public float topMargin;
        public float rightMargin;
        public float bottomMargin;
    }
}
