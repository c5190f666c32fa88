/*
 * Registers the beauty, audio-effect and device modules with the uni-app engine under the names
 * script uses to load them. Any exception stops the remaining registrations and is only printed.
 */
package com.velrotor.trtc.common;

import android.content.Context;

import io.dcloud.feature.uniapp.UniSDKEngine;

public class TXCommonPlugin {

    public static void initPlugin(Context context) {
        try {
            //注册Module
            UniSDKEngine.registerUniModule("TX-Beauty", TXBeautyModule.class);
            UniSDKEngine.registerUniModule("TX-AudioEffect", TXAudioEffectModule.class);
            UniSDKEngine.registerUniModule("TX-Device", TXDeviceModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
