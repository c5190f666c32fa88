/*
 * Keeps one module instance per name for the single page and feeds them script lines. start reads
 * package.json from the working directory, so runs must start at the project root. The hooks
 * class's onCreate registers modules and runs the start checks before the page exists. run parses
 * each line into a module, an annotated method and JSON arguments, then calls the method by
 * reflection. answer settles the last permission prompt and forwards the result to every module
 * already created.
 */
package com.velrotor.trtc;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKEngine;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host example: plays the uni-app host under Robolectric. It starts the plugin from the hooksClass
 * that package.json names, opens one page and runs the JS calls of a file, one a line:
 * {@code mvn -q test -Dtest=PluginHost -Djs=examples/demo.txt}
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHost {
    Activity page;
    /**
     * Filled lazily by module(). Modules never asked for here do not receive forwarded permission
     * results.
     */
    private final Map<String, UniModule> modules = new HashMap<>();

    /** App start, as uni-app does it: the hooksClass's onCreate; then one page. */
    void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The path is relative to the working directory. A missing file or missing keys make start
        // throw before any module is registered.
        JSONObject descriptor = JSON.parseObject(new String(Files.readAllBytes(new File("package.json").toPath()), StandardCharsets.UTF_8));
        String hooksClass = descriptor.getJSONObject("_dp_nativeplugin").getJSONObject("android").getString("hooksClass");
        ((UniAppHookProxy) Class.forName(hooksClass).getDeclaredConstructor().newInstance()).onCreate(application);
        // setup drives the Activity through create, start and resume, so page is a live Activity
        // for permission requests and main-looper work.
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** uni.requireNativePlugin(name): one instance a module for the page. */
    @SuppressWarnings("unchecked")
    <T extends UniModule> T module(String name) throws Exception {
        UniModule module = modules.get(name);
        if (module == null) {
            // Instantiates whatever class the engine holds under name, through its no-argument
            // constructor.
            module = UniSDKEngine.getModule(name).getDeclaredConstructor().newInstance();
            // Gives the module an instance built on the page before any JS call reaches it, as the
            // host would.
            module.mWXSDKInstance = new UniSDKInstance(page);
            modules.put(name, module);
        }
        return (T) module;
    }

    /** The user answers the pending permission prompt, and the host forwards the result to the page's modules. */
    void answer(boolean grant) {
        // Only the most recent request is answered. An earlier request that was never answered is
        // left alone.
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            // Updating the application's grant state keeps later checkSelfPermission calls
            // consistent with this answer. That is what lets a later checkPermission answer at
            // once without a prompt.
            shadowOf(page.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(page.getApplication()).denyPermissions(request.requestedPermissions);
        }
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Every created module gets the result with the request's own code, and each module
        // decides whether the code is its own.
        for (UniModule module : modules.values()) {
            module.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    /** One line of the script: {@code Module.method(json, ...)}, {@code wait MS} or {@code answer grant|deny}. */
    void run(String line) throws Exception {
        line = line.trim();
        // Blank lines and lines starting with // are skipped, so script files can carry comments.
        if (line.isEmpty() || line.startsWith("//")) {
            return;
        }
        if (line.startsWith("wait ")) {
            // Advances the main looper's clock by the given milliseconds and runs posted and
            // delayed work that falls due; e.g. "wait 500".
            shadowOf(page.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(line.substring(5).trim())));
            return;
        }
        if (line.startsWith("answer ")) {
            // Any word other than grant counts as deny.
            answer(line.endsWith("grant"));
            return;
        }
        // E.g. "TRTC.enableAudioVolumeEvaluation(300)" gives dot 4 and open 32, so the module is
        // "TRTC", the call is "TRTC.enableAudioVolumeEvaluation" and the method is
        // enableAudioVolumeEvaluation.
        int dot = line.indexOf('.');
        int open = line.indexOf('(');
        String name = line.substring(0, dot);
        String call = line.substring(0, open);
        // The text between the first '(' and the last ')' is parsed as a JSON array, so every
        // argument must be a JSON literal. A ')' inside a string argument is kept because the last
        // one closes the call.
        JSONArray args = JSON.parseArray("[" + line.substring(open + 1, line.lastIndexOf(')')) + "]");
        UniModule module = module(name);
        // Only methods carrying @UniJSMethod count. The first one with a matching name is used,
        // whatever its parameter count.
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(line.substring(dot + 1, open)) && method.isAnnotationPresent(UniJSMethod.class)) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                // i walks the parameters and next walks the JSON arguments. Callback parameters
                // consume no argument, and parameters beyond the given arguments are cast from
                // null; e.g. setDefaultStreamRecvMode(true, false) fills two booleans from
                // [true,false].
                for (int i = 0, next = 0; i < types.length; i++) {
                    // JS passes a function where the method takes a callback
                    values[i] = types[i] == UniJSCallback.class ? new Answers(call)
                            : TypeUtils.cast(next < args.size() ? args.get(next++) : null, types[i], ParserConfig.getGlobalInstance());
                }
                try {
                    Object result = method.invoke(module, values);
                    // Only non-void results are printed, since only those would reach JS as return
                    // values.
                    if (method.getReturnType() != void.class) {
                        System.out.println(call + " = " + JSON.toJSONString(result));
                    }
                } catch (InvocationTargetException e) {
                    // An exception thrown by the module is printed with the call and does not stop
                    // the script. A failure before the call, such as a bad argument cast,
                    // propagates to runScript instead.
                    System.out.println(call + " threw " + e.getCause());
                }
                return;
            }
        }
        // Reached when no annotated method has the name, whatever the module.
        System.out.println(call + ": no such method");
    }

    @Test
    public void runScript() throws Exception {
        start();
        // Reads the file named by the js system property. A failing line is printed, and the run
        // goes on with the next one.
        for (String line : Files.readAllLines(new File(System.getProperty("js")).toPath())) {
            try {
                run(line);
            } catch (Exception e) {
                System.out.println(line + " failed: " + e);
            }
        }
    }

    /** A JS function: keeps what it is answered, and prints it when the host example runs. */
    static class Answers extends UniJSCallback {
        /**
         * Every answered value in arrival order. Tests read the list directly or through last().
         */
        final List<Object> got = new ArrayList<>();
        private final String call;

        Answers(String call) {
            this.call = call;
        }

        /**
         * Throws an index error when nothing has been answered yet, so a test that calls it also
         * asserts that an answer arrived.
         */
        JSONObject last() {
            return (JSONObject) got.get(got.size() - 1);
        }

        @Override
        protected void answer(Object data) {
            // Keeps the value whether the callback was invoked once or kept alive, so a listener's
            // events pile up here in order.
            got.add(data);
            if (call != null) {
                System.out.println(call + " -> " + JSON.toJSONString(data));
            }
        }
    }
}
