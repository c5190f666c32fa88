/*
 * Exercises the beauty, audio-effect and device modules against the stubbed SDK managers, calling
 * them either through js lines run by the host fixture or directly on the module objects. Each
 * effect is read back from sdkLog, the lines that the stub TRTCCloud.log writes, so a check names
 * a manager method and its arguments as that log formats them. A module reaches a manager only
 * after the matching TRTC.get...Manager() call has run; before that it answers with -1 or false
 * and logs nothing. Music tests write silent WAV files into the temporary folder and move the main
 * looper's clock with play(), since the stub audio manager times music on that clock.
 */
package com.velrotor.trtc;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.liteav.audio.TXAudioEffectManager.TXVoiceChangerType;
import com.tencent.liteav.audio.TXAudioEffectManager.TXVoiceReverbType;
import com.tencent.liteav.device.TXDeviceManager.TXAudioRoute;
import com.tencent.liteav.device.TXDeviceManager.TXSystemVolumeType;
import com.velrotor.trtc.common.TXAudioEffectModule;
import com.velrotor.trtc.common.TXBeautyModule;
import com.velrotor.trtc.common.TXDeviceModule;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TXModulesTest extends HostFixture {
    /**
     * Each name X stands for a pair of methods, setXLevel on TX-Beauty and on TXBeautyManager, so
     * a name here must be spelled exactly as both of them spell it, PounchRemove included.
     */
    private static final String[] FACE_LEVELS = {"EyeScale", "FaceSlim", "FaceV", "Chin", "FaceShort", "NoseSlim", "EyeLighten",
            "ToothWhiten", "WrinkleRemove", "PounchRemove", "SmileLinesRemove", "Forehead", "EyeDistance", "EyeAngle",
            "MouthShape", "NoseWing", "NosePosition", "LipsThickness", "FaceBeauty"};

    private TXBeautyModule beauty() throws Exception {
        return host.module("TX-Beauty");
    }

    private TXAudioEffectModule audio() throws Exception {
        return host.module("TX-AudioEffect");
    }

    private TXDeviceModule device() throws Exception {
        return host.module("TX-Device");
    }

    /** A silent WAV file of the given length. */
    private String music(String name, int ms) throws Exception {
        File file = folder.newFile(name);
        // At 8000 one-byte mono frames a second, 8 bytes make one millisecond: 2500 ms gives 20000
        // bytes, which the stub reads back as 20000 * 1000 / 8000 = 2500 ms.
        byte[] samples = new byte[8 * ms];
        // The stream length is counted in frames, which equal bytes here because each frame is a
        // single 8-bit sample.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), new AudioFormat(8000, 8, 1, true, false), samples.length),
                AudioFileFormat.Type.WAVE, file);
        return file.getPath();
    }

    private static void play(long ms) {
        // Robolectric's paused main looper moves SystemClock forward by the given time and runs
        // the Handler callbacks that fall due on the way, so the stub's music position, progress
        // and completion advance without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void modulesActOnceTheManagersAreHandedOver() throws Exception {
        // With no device manager handed over yet, the module refuses the call with -1.
        assertEquals(-1, device().switchCamera(false));
        // These calls come before the hand-over, and the check below proves they are dropped
        // rather than queued and replayed once the managers arrive.
        js("TX-Beauty.setBeautyLevel(5)", "TX-AudioEffect.setVoiceCaptureVolume(70)");

        // One js batch runs in order, so the three getters hand the managers over before the two
        // setters, which then do reach the SDK.
        js("TRTC.getDeviceManager()", "TRTC.getBeautyManager()", "TRTC.getAudioEffectManager()",
                "TX-Beauty.setBeautyLevel(6)", "TX-AudioEffect.setVoiceCaptureVolume(80)");
        assertEquals(0, device().switchCamera(false));
        // Neither the early 5 nor the early 70 may appear anywhere in the log, not even after the
        // hand-over.
        assertFalse(sdkLog.stream().anyMatch(line -> line.endsWith("(5)") || line.endsWith("(70)")));
        assertLogged("TXBeautyManager.setBeautyLevel(6)", "TXAudioEffectManager.setVoiceCaptureVolume(80)");
    }

    @Test
    public void beforeTheHandOverModulesFallBack() throws Exception {
        js("TX-Beauty.setBeautyStyle(1)", "TX-Beauty.setFilter(\"" + image() + "\")", "TX-AudioEffect.setVoiceReverbType(1)");
        // Every stub manager logs with a TX prefix, so no such line means no manager method ran.
        assertFalse(sdkLog.stream().anyMatch(line -> line.startsWith("TX")));
        // Even a readable file is refused while the module has no audio-effect manager.
        assertFalse(audio().startPlayMusic(JSON.parseObject("{\"id\":1,\"path\":\"" + music("a.wav", 100) + "\"}")));
        assertEquals(-1, audio().getMusicCurrentPosInMS(1));
        assertEquals(-1, audio().getMusicDurationInMS("a.wav"));
        assertFalse(device().isFrontCamera());
        // The zero delta demands exactly -1 from the float result.
        assertEquals(-1, device().getCameraZoomMaxRatio(), 0);
        assertEquals(-1, device().setCameraZoomRatio(2));
        assertEquals(-1, device().enableCameraAutoFocus(true));
        assertFalse(device().isAutoFocusEnabled());
        assertEquals(-1, device().setCameraFocusPosition(1, 1));
        assertFalse(device().enableCameraTorch(true));
        assertFalse(device().isCameraTorchSupported());
        assertFalse(device().isCameraZoomSupported());
        assertEquals(-1, device().setSystemVolumeType(1));
        assertEquals(-1, device().setAudioRoute(1));
    }

    @Test
    public void beautyLevelsReachTheSdk() throws Exception {
        js("TRTC.getBeautyManager()", "TX-Beauty.setBeautyStyle(1)", "TX-Beauty.setBeautyLevel(5)", "TX-Beauty.setWhitenessLevel(4)",
                "TX-Beauty.setRuddyLevel(3)", "TX-Beauty.enableSharpnessEnhancement(true)");
        assertLogged("setBeautyStyle(1)", "setBeautyLevel(5)", "setWhitenessLevel(4)", "setRuddyLevel(3)", "enableSharpnessEnhancement(true)");
        // The beauty manager was handed over once above, so each face level is set and checked in
        // turn through that same manager.
        for (String level : FACE_LEVELS) {
            js("TX-Beauty.set" + level + "Level(2)");
            assertLogged("TXBeautyManager.set" + level + "Level(2)");
        }
    }

    @Test
    public void filtersAndEffectsReachTheSdk() throws Exception {
        js("TRTC.getBeautyManager()", "TX-Beauty.setFilter(\"" + image() + "\")", "TX-Beauty.setFilterStrength(0.5)",
                "TX-Beauty.setGreenScreenFile(\"green.mp4\")", "TX-Beauty.setMotionTmpl(\"motion\")", "TX-Beauty.setMotionMute(true)");
        // log writes a Bitmap argument as width x height, so 32x16 is the size of the image that
        // the module decoded from image() and passed on.
        assertLogged("TXBeautyManager.setFilter(32x16)", "setFilterStrength(0.5)", "setGreenScreenFile(green.mp4)",
                "setMotionTmpl(motion)", "setMotionMute(true)");
    }

    @Test
    public void voiceEffectsReachTheSdk() throws Exception {
        js("TRTC.getAudioEffectManager()", "TX-AudioEffect.enableVoiceEarMonitor(true)", "TX-AudioEffect.setVoiceEarMonitorVolume(80)",
                "TX-AudioEffect.setVoiceReverbType(3)", "TX-AudioEffect.setVoiceChangerType(4)", "TX-AudioEffect.setVoiceCaptureVolume(90)");
        // The module turns js numbers into enum constants, which log writes by name: 3 becomes
        // TXLiveVoiceReverbType_3 and 4 becomes TXLiveVoiceChangerType_4.
        assertLogged("enableVoiceEarMonitor(true)", "setVoiceEarMonitorVolume(80)", "setVoiceReverbType(TXLiveVoiceReverbType_3)",
                "setVoiceChangerType(TXLiveVoiceChangerType_4)", "setVoiceCaptureVolume(90)");
    }

    @Test
    public void jsNumbersMapToTheSdkTypesAtTheirEdges() {
        // Each converter is tried at its last valid value and just past both ends: 7 is the
        // highest reverb type, and 8 or -1 falls back to the first constant.
        assertEquals(TXVoiceReverbType.TXLiveVoiceReverbType_7, TXAudioEffectModule.convertToTXVoiceReverbType(7));
        assertEquals(TXVoiceReverbType.TXLiveVoiceReverbType_0, TXAudioEffectModule.convertToTXVoiceReverbType(8));
        assertEquals(TXVoiceReverbType.TXLiveVoiceReverbType_0, TXAudioEffectModule.convertToTXVoiceReverbType(-1));
        assertEquals(TXVoiceChangerType.TXLiveVoiceChangerType_11, TXAudioEffectModule.convertToTXVoiceChangerType(11));
        assertEquals(TXVoiceChangerType.TXLiveVoiceChangerType_0, TXAudioEffectModule.convertToTXVoiceChangerType(12));
        assertEquals(TXVoiceChangerType.TXLiveVoiceChangerType_0, TXAudioEffectModule.convertToTXVoiceChangerType(-1));
        // Volume type 2 is VOIP while 3 and -1 fall back to Auto; for the route, 1 is the earpiece
        // and anything else, 2 or -1, the speakerphone.
        assertEquals(TXSystemVolumeType.TXSystemVolumeTypeVOIP, TXDeviceModule.convertToTXSystemVolumeType(2));
        assertEquals(TXSystemVolumeType.TXSystemVolumeTypeAuto, TXDeviceModule.convertToTXSystemVolumeType(3));
        assertEquals(TXSystemVolumeType.TXSystemVolumeTypeAuto, TXDeviceModule.convertToTXSystemVolumeType(-1));
        assertEquals(TXAudioRoute.TXAudioRouteEarpiece, TXDeviceModule.convertToTXAudioRoute(1));
        assertEquals(TXAudioRoute.TXAudioRouteSpeakerphone, TXDeviceModule.convertToTXAudioRoute(2));
        assertEquals(TXAudioRoute.TXAudioRouteSpeakerphone, TXDeviceModule.convertToTXAudioRoute(-1));
    }

    @Test
    public void backgroundMusicPlaysToItsEnd() throws Exception {
        String path = music("song.wav", 2500);
        js("TRTC.getAudioEffectManager()");
        PluginHost.Answers observer = new PluginHost.Answers(null);
        audio().setMusicObserver(1, observer);
        assertTrue(audio().startPlayMusic(JSON.parseObject("{\"id\":1,\"path\":\"" + path + "\",\"publish\":true}")));
        // The stub calls onStart inside startPlayMusic, so this answer is there before the clock
        // moves.
        assertEquals(0, ((JSONObject) event(observer, "onStart")).getIntValue("errCode"));
        assertEquals(2500, audio().getMusicDurationInMS(path));
        // Starting at 0 posts the first callback after min(1000, 2500 - 0) = 1000 ms, so it
        // reports curPtsMS 1000.
        play(1000);
        assertEquals(1000, ((JSONObject) event(observer, "onPlayProgress")).getLongValue("curPtsMS"));
        // Pausing freezes the position at 1000, and the next second of clock leaves it there.
        audio().pausePlayMusic(1);
        play(1000);
        assertEquals(1000, audio().getMusicCurrentPosInMS(1));
        audio().resumePlayMusic(1);
        // Seeking keeps the music playing and moves it to 2000, leaving 500 ms, so the next
        // callback is posted after min(1000, 500) = 500 ms.
        audio().seekMusicToPosInMS(1, 2000);
        assertEquals(2000, audio().getMusicCurrentPosInMS(1));
        js("TX-AudioEffect.setMusicPublishVolume(1, 50)", "TX-AudioEffect.setMusicPlayoutVolume(1, 60)", "TX-AudioEffect.setAllMusicVolume(70)",
                "TX-AudioEffect.setMusicPitch(1, 0.5)", "TX-AudioEffect.setMusicSpeedRate(1, 1.5)");
        // The start call's parameter object is logged as JSON, which is where "publish":true shows
        // up.
        assertLogged("\"publish\":true", "setMusicPublishVolume(1, 50)", "setMusicPlayoutVolume(1, 60)", "setAllMusicVolume(70)",
                "setMusicPitch(1, 0.5)", "setMusicSpeedRate(1, 1.5)");
        // 500 ms into this second the position reaches 2500, the stub drops the music and
        // onComplete fires with 0.
        play(1000);
        assertEquals(0, ((JSONObject) event(observer, "onComplete")).getIntValue("errCode"));
        // Stopping after completion is still passed to the SDK and logged, though the stub no
        // longer holds this music.
        audio().stopPlayMusic(1);
        assertLogged("stopPlayMusic(1)");
    }

    @Test
    public void musicCompletionAnswersOnceAndUnreadableMusicIsRefused() throws Exception {
        // A 500 ms file ends well within the one second of clock moved below.
        String path = music("short.wav", 500);
        js("TRTC.getAudioEffectManager()");
        PluginHost.Answers observer = new PluginHost.Answers(null);
        audio().setMusicObserver(1, observer);
        audio().startPlayMusic(JSON.parseObject("{\"id\":1,\"path\":\"" + path + "\"}"));
        play(1000);
        int answers = observer.got.size();
        assertEquals("onComplete", observer.last().getString("type"));
        // Once completed, the module passes nothing more to this observer, not even the onStart of
        // a fresh play with the same id.
        audio().startPlayMusic(JSON.parseObject("{\"id\":1,\"path\":\"" + path + "\"}"));
        assertEquals(answers, observer.got.size());

        PluginHost.Answers missing = new PluginHost.Answers(null);
        audio().setMusicObserver(2, missing);
        // An unreadable path gives the stub a duration of -1, so it refuses and reports onStart
        // with -1.
        assertFalse(audio().startPlayMusic(JSON.parseObject("{\"id\":2,\"path\":\"missing.wav\"}")));
        assertEquals(-1, ((JSONObject) event(missing, "onStart")).getIntValue("errCode"));
    }

    @Test
    public void cameraIsControlled() throws Exception {
        js("TRTC.getDeviceManager()");
        // The stub starts on the front camera, which it treats as having no torch.
        assertTrue(device().isFrontCamera());
        assertFalse(device().isCameraTorchSupported());
        // Switching to the back camera makes the torch supported and lets enableCameraTorch(true)
        // succeed.
        assertEquals(0, device().switchCamera(false));
        assertFalse(device().isFrontCamera());
        assertTrue(device().isCameraTorchSupported());
        assertTrue(device().enableCameraTorch(true));
        assertTrue(device().isCameraZoomSupported());
        // The stub's zoom limit is a fixed 5, and 2 lies inside its 1 to 5 range.
        assertEquals(5, device().getCameraZoomMaxRatio(), 0);
        assertEquals(0, device().setCameraZoomRatio(2));
        assertEquals(0, device().enableCameraAutoFocus(false));
        assertFalse(device().isAutoFocusEnabled());
        assertEquals(0, device().setCameraFocusPosition(10, 20));
    }

    @Test
    public void audioDeviceIsSet() throws Exception {
        js("TRTC.getDeviceManager()");
        // The js numbers arrive as enum constants, volume type 2 as VOIP and route 1 as the
        // earpiece, which is how the log names them.
        assertEquals(0, device().setSystemVolumeType(2));
        assertEquals(0, device().setAudioRoute(1));
        assertLogged("setSystemVolumeType(TXSystemVolumeTypeVOIP)", "setAudioRoute(TXAudioRouteEarpiece)");
    }
}
