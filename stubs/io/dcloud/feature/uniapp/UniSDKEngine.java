// Stand-in for the uni-app runtime, which no registry serves: the registry of native modules by JS name.
package io.dcloud.feature.uniapp;

import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;

public class UniSDKEngine {
    private static final Map<String, Class<? extends UniModule>> modules = new HashMap<>();

    public static void registerUniModule(String name, Class<? extends UniModule> moduleClass) {
        modules.put(name, moduleClass);
    }

    /** What uni.requireNativePlugin(name) loads; null for a name nothing registered. */
    public static Class<? extends UniModule> getModule(String name) {
        return modules.get(name);
    }
}
