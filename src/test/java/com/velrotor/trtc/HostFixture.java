/*
 * Base class for the module tests. Before each test it starts a PluginHost, which runs the
 * plugin's start hook and opens one page, and it collects every SDK log line into sdkLog. After
 * each test it destroys the shared SDK instance and resets its static log settings and the common
 * manager's beauty, audio-effect and device managers. Those outlive a single test and would
 * otherwise leak into the next one. The helpers reach the TRTC module, register a recording
 * listener, reach the SDK's listener to play remote events, find events by type, run script lines
 * and assert on logged text.
 */
package com.velrotor.trtc;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;
import com.velrotor.trtc.common.TXCommonManager;
import com.velrotor.trtc.trtc.TRTCModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Starts the plugin as the host does for each test, and keeps the stand-in SDK's log lines. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostFixture {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    final PluginHost host = new PluginHost();
    final List<String> sdkLog = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        host.start();
        // The log listener is installed after start, so the lines captured are the ones from calls
        // a test makes. assertLogged searches these lines by substring.
        TRTCCloud.setLogListener((line, level, module) -> sdkLog.add(line));
    }

    @After
    public void resetSdk() {
        TRTCCloud.destroySharedInstance();
        TRTCCloud.setLogLevel(0);
        TRTCCloud.setLogDirPath(null);
        TXCommonManager.getInstance().setBeautyManager(null);
        TXCommonManager.getInstance().setAudioEffectManager(null);
        TXCommonManager.getInstance().setDeviceManager(null);
    }

    TRTCModule trtc() throws Exception {
        return host.module("TRTC");
    }

    /** TRTC.setListener with a JS function that keeps every event. */
    PluginHost.Answers listen() throws Exception {
        // A null call name keeps the answers silent instead of printing each one.
        PluginHost.Answers events = new PluginHost.Answers(null);
        trtc().setListener(events);
        return events;
    }

    /** The stand-in's listener, where a remote user's events are played. */
    TRTCCloudListener remote() {
        // Calling methods on the listener that is set on the shared instance for this page plays
        // events as if they came from the room.
        return TRTCCloud.sharedInstance(host.page).getListener();
    }

    /**
     * Returns the data of the first event with the given type, so a repeated type yields its
     * earliest occurrence. A missing type fails the test and lists every event received.
     */
    static Object event(PluginHost.Answers events, String type) {
        for (Object answer : events.got) {
            if (type.equals(((JSONObject) answer).getString("type"))) {
                return ((JSONObject) answer).get("data");
            }
        }
        throw new AssertionError(type + " not among " + events.got);
    }

    /**
     * Runs each line through PluginHost.run, so script lines in tests behave exactly as in a
     * script file.
     */
    void js(String... lines) throws Exception {
        for (String line : lines) {
            host.run(line);
        }
    }

    void assertLogged(String... parts) {
        for (String part : parts) {
            assertTrue(part + " not in " + sdkLog, sdkLog.stream().anyMatch(line -> line.contains(part)));
        }
    }

    /** A 32x16 PNG file, as JS hands image paths. */
    String image() throws Exception {
        // TemporaryFolder removes the file after the test. newFile fails if the same name is
        // created twice in one test.
        File file = folder.newFile("image.png");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
