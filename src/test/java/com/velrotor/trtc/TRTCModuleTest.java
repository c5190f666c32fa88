/*
 * Drives the TRTC module the way page JS would, through script lines and direct calls. It checks
 * three things: the events that come back to the registered listener, the values calls return, and
 * the SDK log lines each call leaves. Remote users and network conditions are played by calling
 * the SDK's listener directly. Each test starts from a host freshly started by HostFixture.
 */
package com.velrotor.trtc;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;
import com.velrotor.trtc.common.TXAudioEffectModule;
import com.velrotor.trtc.common.TXBeautyModule;
import com.velrotor.trtc.common.TXDeviceModule;
import com.velrotor.trtc.common.util.CheckUtil;
import com.velrotor.trtc.trtc.TRTCModule;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import io.dcloud.feature.uniapp.UniSDKEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TRTCModuleTest extends HostFixture {
    /**
     * Shared enter-room script line: a params object with app id, user, signature and room 123,
     * then a second argument 0. The room tests find these fields again in the log.
     */
    private static final String ENTER = "TRTC.enterRoom({\"sdkAppId\":1400000001,\"userId\":\"alice\",\"userSig\":\"sig\",\"roomId\":123}, 0)";

    @Test
    public void startRegistersTheModulesAndRecordsTheCheck() {
        // Registration happened in the hooks class's onCreate during host.start, before any test
        // code ran.
        assertEquals(TRTCModule.class, UniSDKEngine.getModule("TRTC"));
        assertEquals(TXBeautyModule.class, UniSDKEngine.getModule("TX-Beauty"));
        assertEquals(TXAudioEffectModule.class, UniSDKEngine.getModule("TX-AudioEffect"));
        assertEquals(TXDeviceModule.class, UniSDKEngine.getModule("TX-Device"));
        // The start hook records the network check, and Robolectric's default network is
        // connected, so enable is true with an empty message.
        assertTrue(CheckUtil.enable);
        assertEquals("", CheckUtil.msg);
    }

    @Test
    public void withoutNetworkRoomCallsReachNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Removing the active network makes the check report "network unavailable".
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Starting the host a second time reruns the start hook, so the recorded check now
        // reflects the missing network.
        host.start();
        assertFalse(CheckUtil.enable);
        assertEquals("network unavailable", CheckUtil.msg);
        PluginHost.Answers events = listen();
        js(ENTER, "TRTC.switchRoom({\"roomId\":456})");
        // With the check failed, neither room call answers the listener or leaves a log line that
        // starts with its name.
        assertTrue(events.got.isEmpty());
        assertFalse(sdkLog.stream().anyMatch(line -> line.startsWith("enterRoom") || line.startsWith("switchRoom")));
    }

    @Test
    public void checkPermissionAnswersTheGrant() throws Exception {
        PluginHost.Answers answer = new PluginHost.Answers(null);
        trtc().checkPermission(answer);
        // Permissions start ungranted under Robolectric, so nothing answers until the prompt is
        // settled.
        assertTrue(answer.got.isEmpty());
        host.answer(true);
        // A full grant answers code 0.
        assertEquals(0, answer.last().getIntValue("code"));
    }

    @Test
    public void checkPermissionDeniedThenAlreadyGranted() throws Exception {
        PluginHost.Answers denied = new PluginHost.Answers(null);
        trtc().checkPermission(denied);
        host.answer(false);
        // A denial answers -1, with a message that names each denied permission.
        assertEquals(-1, denied.last().getIntValue("code"));
        assertTrue(denied.last().getString("msg").contains("android.permission.CAMERA"));

        // With both permissions granted directly, checkPermission finds nothing missing and
        // answers within the call, with no prompt.
        shadowOf(host.page.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        PluginHost.Answers again = new PluginHost.Answers(null);
        trtc().checkPermission(again);
        assertEquals(0, again.last().getIntValue("code"));
    }

    @Test
    public void eventsReachJsUntilThePageIsDestroyed() throws Exception {
        PluginHost.Answers events = listen();
        remote().onRemoteUserEnterRoom("bob");
        remote().onConnectionLost();
        // Each SDK event reaches JS as one {type, data} answer, and an event without arguments
        // carries null data.
        assertEquals(2, events.got.size());
        assertEquals("bob", event(events, "onRemoteUserEnterRoom"));
        assertEquals(null, event(events, "onConnectionLost"));

        // After the page's destroy hook, later events no longer reach the old listener, so the
        // count stays at 2.
        trtc().onActivityDestroy();
        remote().onRemoteUserEnterRoom("carol");
        assertEquals(2, events.got.size());
    }

    @Test
    public void remoteEventsCarryTheirFields() throws Exception {
        PluginHost.Answers events = listen();
        TRTCCloudDef.TRTCQuality local = new TRTCCloudDef.TRTCQuality();
        local.quality = 1;
        TRTCCloudDef.TRTCQuality bob = new TRTCCloudDef.TRTCQuality();
        bob.userId = "bob";
        bob.quality = 3;
        // The quality list, the statistics and the error's Bundle are turned into JSON; the Bundle
        // keys become the nested extraInfo object.
        remote().onNetworkQuality(local, new ArrayList<>(Arrays.asList(bob)));
        TRTCStatistics statistics = new TRTCStatistics();
        statistics.rtt = 42;
        remote().onStatistics(statistics);
        Bundle extra = new Bundle();
        extra.putString("reason", "kicked");
        remote().onError(-100, "error", extra);

        JSONObject quality = (JSONObject) event(events, "onNetworkQuality");
        assertEquals(1, quality.getJSONObject("localQuality").getIntValue("quality"));
        assertEquals("bob", quality.getJSONArray("remoteQuality").getJSONObject(0).getString("userId"));
        assertEquals(42, ((JSONObject) event(events, "onStatistics")).getIntValue("rtt"));
        assertEquals("kicked", ((JSONObject) event(events, "onError")).getJSONObject("extraInfo").getString("reason"));
    }

    @Test
    public void roomIsEnteredSwitchedAndLeft() throws Exception {
        PluginHost.Answers events = listen();
        // Every call leaves a log line or an event: the room calls each answer their own event,
        // and switchRole and setDefaultStreamRecvMode are checked in the log.
        js(ENTER, "TRTC.switchRole(21)", "TRTC.switchRoom({\"roomId\":456})", "TRTC.setDefaultStreamRecvMode(true, false)", "TRTC.exitRoom()");
        // onEnterRoom carries a positive number on success, not an object.
        assertTrue(((Number) event(events, "onEnterRoom")).longValue() > 0);
        assertEquals(0, ((JSONObject) event(events, "onSwitchRole")).getIntValue("errCode"));
        assertEquals(0, ((JSONObject) event(events, "onSwitchRoom")).getIntValue("errCode"));
        // onExitRoom carries the plain number 0.
        assertEquals(0, event(events, "onExitRoom"));
        assertLogged("\"roomId\":123", "\"sdkAppId\":1400000001", "\"userId\":\"alice\"", "switchRole(21)", "setDefaultStreamRecvMode(true, false)");
    }

    @Test
    public void otherRoomIsConnectedAndDisconnected() throws Exception {
        PluginHost.Answers events = listen();
        js(ENTER);
        // These two are called directly with a JSON string, not through a script line.
        trtc().ConnectOtherRoom("{\"roomId\":2,\"userId\":\"bob\"}");
        trtc().DisconnectOtherRoom();
        JSONObject connected = (JSONObject) event(events, "onConnectOtherRoom");
        assertEquals("bob", connected.getString("userId"));
        assertEquals(0, connected.getIntValue("errCode"));
        assertEquals(0, ((JSONObject) event(events, "onDisConnectOtherRoom")).getIntValue("errCode"));
    }

    @Test
    public void streamIsPublishedAndMixed() throws Exception {
        PluginHost.Answers events = listen();
        js(ENTER, "TRTC.startPublishing(\"s1\", 0)", "TRTC.stopPublishing()",
                "TRTC.startPublishCDNStream({\"appId\":1,\"bizId\":2,\"url\":\"rtmp://cdn.test/live/s1\"})",
                "TRTC.stopPublishCDNStream()", "TRTC.setMixTranscodingConfig({\"videoWidth\":640,\"videoHeight\":360})");
        // Each publish and mix call answers its own event, and every one must carry err 0.
        for (String type : new String[]{"onStartPublishing", "onStopPublishing", "onStartPublishCDNStream", "onStopPublishCDNStream", "onSetMixTranscodingConfig"}) {
            assertEquals(type, 0, ((JSONObject) event(events, type)).getIntValue("err"));
        }
        assertLogged("\"url\":\"rtmp://cdn.test/live/s1\"", "\"videoWidth\":640");
    }

    @Test
    public void localVideoCallsReachTheSdk() throws Exception {
        js("TRTC.startLocalPreview(true)", "TRTC.stopLocalPreview()", "TRTC.muteLocalVideo(true)",
                "TRTC.setVideoMuteImage(\"" + image() + "\", 10)", "TRTC.setLocalRenderParams({\"rotation\":90})",
                "TRTC.setLocalViewFillMode(1)", "TRTC.setLocalViewRotation(3)", "TRTC.setLocalViewMirror(2)",
                "TRTC.setVideoEncoderParam({\"videoResolution\":110,\"videoFps\":15})", "TRTC.setVideoEncoderRotation(1)",
                "TRTC.setVideoEncoderMirror(true)", "TRTC.setGSensorMode(2)", "TRTC.setNetworkQosParam({\"preference\":2})");
        // enableEncSmallVideoStream returns the SDK's int result, 0 here, and its log line
        // continues with the params object.
        assertEquals(0, trtc().enableEncSmallVideoStream(true, JSON.parseObject("{\"videoResolution\":108}")));
        // setVideoMuteImage logs the decoded image size, 32x16 as made by image(), which shows
        // that the path was read into a picture.
        assertLogged("startLocalPreview(true)", "stopLocalPreview()", "muteLocalVideo(true)", "setVideoMuteImage(32x16, 10)",
                "\"rotation\":90", "setLocalViewFillMode(1)", "setLocalViewRotation(3)", "setLocalViewMirror(2)",
                "\"videoFps\":15", "setVideoEncoderRotation(1)", "setVideoEncoderMirror(true)", "setGSensorMode(2)",
                "\"preference\":2", "enableEncSmallVideoStream(true, {");
    }

    @Test
    public void remoteVideoCallsReachTheSdk() throws Exception {
        js("TRTC.startRemoteView(\"bob\", 0)", "TRTC.stopRemoteView(\"bob\", 0)", "TRTC.stopAllRemoteView()",
                "TRTC.muteRemoteVideoStream(\"bob\", true)", "TRTC.muteAllRemoteVideoStreams(false)",
                "TRTC.setRemoteRenderParams(\"bob\", 0, {\"fillMode\":1})", "TRTC.setRemoteViewFillMode(\"bob\", 1)",
                "TRTC.setRemoteViewRotation(\"bob\", 2)", "TRTC.stopRemoteSubStreamView(\"bob\")",
                "TRTC.setRemoteSubStreamViewFillMode(\"bob\", 0)", "TRTC.setRemoteSubStreamViewRotation(\"bob\", 3)");
        // Both calls return the SDK's int result, asserted as 0.
        assertEquals(0, trtc().setRemoteVideoStreamType("bob", 1));
        assertEquals(0, trtc().setPriorRemoteVideoStreamType(1));
        assertLogged("startRemoteView(bob, 0)", "stopRemoteView(bob, 0)", "stopAllRemoteView()", "muteRemoteVideoStream(bob, true)",
                "muteAllRemoteVideoStreams(false)", "setRemoteRenderParams(bob, 0, {", "setRemoteViewFillMode(bob, 1)",
                "setRemoteViewRotation(bob, 2)", "stopRemoteSubStreamView(bob)", "setRemoteSubStreamViewFillMode(bob, 0)",
                "setRemoteSubStreamViewRotation(bob, 3)", "setRemoteVideoStreamType(bob, 1)", "setPriorRemoteVideoStreamType(1)");
    }

    @Test
    public void snapshotAnswersThePictureAtTheEncoderSize() throws Exception {
        // The encoder param is set before the snapshot, and the picture decoded back from the data
        // URL must then be 1280x720.
        js("TRTC.startLocalPreview(true)", "TRTC.setVideoEncoderParam({\"videoResolution\":112})");
        PluginHost.Answers snapshot = new PluginHost.Answers(null);
        trtc().snapshotVideo("", 0, snapshot);
        // The first answer is the bare data URL string, not a {type, data} object.
        String url = (String) snapshot.got.get(0);
        assertTrue(url.startsWith("data:image/png;base64,"));
        byte[] png = Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT);
        Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(1280, picture.getWidth());
        assertEquals(720, picture.getHeight());
    }

    @Test
    public void audioCallsReachTheSdk() throws Exception {
        PluginHost.Answers events = listen();
        js("TRTC.setAudioQuality(2)", "TRTC.startLocalAudio(2)", "TRTC.stopLocalAudio()", "TRTC.muteLocalAudio(true)",
                "TRTC.setAudioRoute(1)", "TRTC.muteRemoteAudio(\"bob\", true)", "TRTC.muteAllRemoteAudio(false)",
                "TRTC.setRemoteAudioVolume(\"bob\", 50)", "TRTC.setAudioCaptureVolume(80)", "TRTC.setAudioPlayoutVolume(60)",
                "TRTC.enableAudioVolumeEvaluation(300)", "TRTC.setSystemVolumeType(1)", "TRTC.enableAudioEarMonitoring(true)");
        // The volumes set earlier in the script are read back as 80 and 60.
        assertEquals(80, trtc().getAudioCaptureVolume());
        assertEquals(60, trtc().getAudioPlayoutVolume());
        // event() fails when the type is missing, so this line alone asserts that onMicDidReady
        // arrived.
        event(events, "onMicDidReady");
        assertEquals(1, ((JSONObject) event(events, "onAudioRouteChanged")).getIntValue("newRoute"));
        assertLogged("setAudioQuality(2)", "startLocalAudio(2)", "stopLocalAudio()", "muteLocalAudio(true)",
                "muteRemoteAudio(bob, true)", "muteAllRemoteAudio(false)", "setRemoteAudioVolume(bob, 50)",
                "enableAudioVolumeEvaluation(300)", "setSystemVolumeType(1)", "enableAudioEarMonitoring(true)");
    }

    @Test
    public void recordingWritesAndReportsItsFile() throws Exception {
        PluginHost.Answers events = listen();
        File audio = new File(folder.getRoot(), "audio.aac");
        File video = new File(folder.getRoot(), "local.mp4");
        // startAudioRecording returns 0, and the file already exists when the call returns.
        assertEquals(0, trtc().startAudioRecording(JSON.parseObject("{\"filePath\":\"" + audio + "\"}")));
        assertTrue(audio.exists());
        js("TRTC.stopAudioRecording()", "TRTC.startLocalRecording({\"filePath\":\"" + video + "\"})", "TRTC.stopLocalRecording()");
        // The begin event reports the same path that was passed in.
        assertEquals(video.getPath(), ((JSONObject) event(events, "onLocalRecordBegin")).getString("storagePath"));
        assertEquals(0, ((JSONObject) event(events, "onLocalRecordComplete")).getIntValue("errCode"));
        assertLogged("stopAudioRecording()");
    }

    @Test
    public void watermarkImageReachesTheSdk() throws Exception {
        js("TRTC.setWatermark(\"" + image() + "\", 0, 0.1, 0.2, 0.3)");
        // The image is logged as its size, 32x16, and the numeric arguments are logged unchanged.
        assertLogged("setWatermark(32x16, 0, 0.1, 0.2, 0.3)");
    }

    @Test
    public void screenIsShared() throws Exception {
        PluginHost.Answers events = listen();
        js("TRTC.startScreenCapture({\"videoResolution\":112}, {})", "TRTC.pauseScreenCapture()", "TRTC.resumeScreenCapture()",
                "TRTC.stopScreenCapture()", "TRTC.setSubStreamEncoderParam({\"videoFps\":10})");
        // These events are checked only for presence; the stop event must also carry 0.
        event(events, "onScreenCaptureStarted");
        event(events, "onScreenCapturePaused");
        event(events, "onScreenCaptureResumed");
        assertEquals(0, event(events, "onScreenCaptureStopped"));
        assertLogged("setSubStreamEncoderParam({", "\"videoFps\":10");
    }

    @Test
    public void customMessagesGoOutAndComeIn() throws Exception {
        PluginHost.Answers events = listen();
        js(ENTER);
        // Both send calls return true after entering the room. The log shows payload lengths in
        // bytes: "hi" is 2 and "sei" is 3.
        assertTrue(trtc().sendCustomCmdMsg(1, "hi", true, true));
        assertTrue(trtc().sendSEIMsg("sei", 1));
        assertLogged("sendCustomCmdMsg(1, 2 bytes, true, true)", "sendSEIMsg(3 bytes, 1)");

        // Received bytes are decoded as UTF-8, so non-ASCII text arrives as the same string.
        remote().onRecvCustomCmdMsg("bob", 1, 7, "你好".getBytes(StandardCharsets.UTF_8));
        remote().onMissCustomCmdMsg("bob", 1, -1, 2);
        remote().onRecvSEIMsg("bob", "sei".getBytes(StandardCharsets.UTF_8));
        JSONObject received = (JSONObject) event(events, "onRecvCustomCmdMsg");
        assertEquals(1, received.getIntValue("cmdID"));
        assertEquals(7, received.getIntValue("seq"));
        assertEquals("你好", received.getString("message"));
        // The missed count passed as the last argument is reported as missed.
        assertEquals(2, ((JSONObject) event(events, "onMissCustomCmdMsg")).getIntValue("missed"));
        assertEquals("sei", ((JSONObject) event(events, "onRecvSEIMsg")).getString("data"));
    }

    @Test
    public void speedTestReportsItsResult() throws Exception {
        PluginHost.Answers events = listen();
        js("TRTC.startSpeedTest(1400000001, \"alice\", \"sig\")", "TRTC.stopSpeedTest()");
        JSONObject result = (JSONObject) event(events, "onSpeedTest");
        // The speed test answers one onSpeedTest with a successful current result and a total
        // count of 1.
        assertTrue(result.getJSONObject("currentResult").getBooleanValue("success"));
        assertEquals(1, result.getIntValue("totalCount"));
        assertLogged("stopSpeedTest()");
    }

    @Test
    public void logLinesKeepReachingJs() throws Exception {
        // getSDKVersion must return a non-empty string.
        assertFalse(trtc().getSDKVersion().isEmpty());
        PluginHost.Answers logs = new PluginHost.Answers(null);
        trtc().setLogListener(logs);
        trtc().setConsoleEnabled(true);
        trtc().setLogCompressEnabled(true);
        trtc().setLogDirPath(folder.getRoot().getPath());
        trtc().setLogLevel(4);
        trtc().muteLocalAudio(true);
        // The four log-setting calls after setLogListener each give one onLog answer.
        // muteLocalAudio, called after setLogLevel(4), adds none.
        assertEquals(4, logs.got.size());
        assertEquals("onLog", logs.last().getString("type"));
        assertEquals("setLogLevel(4)", logs.last().getJSONObject("data").getString("log"));
        // setLogDirPath makes the SDK write trtc.log into the folder. The file holds
        // setLogLevel(4) but not the later muteLocalAudio.
        String file = new String(Files.readAllBytes(new File(folder.getRoot(), "trtc.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(file.contains("setLogLevel(4)"));
        assertFalse(file.contains("muteLocalAudio"));
    }

    @Test
    public void debugCallsReachTheSdk() throws Exception {
        // The JSON for callExperimentalAPI is escaped twice, once for Java and once for the
        // script's JSON parse, and must reach the SDK as {"api":"x"}.
        js("TRTC.showDebugView(1)", "TRTC.setDebugViewMargin(\"alice\", {\"leftMargin\":0.1})", "TRTC.callExperimentalAPI(\"{\\\"api\\\":\\\"x\\\"}\")");
        assertLogged("showDebugView(1)", "setDebugViewMargin(alice, {", "\"leftMargin\":0.1", "callExperimentalAPI({\"api\":\"x\"})");
    }
}
