/*
 * Registers TRTCModule with the uni-app engine under "TRTC", the name the host's module lookup and
 * script lines use. After this runs, UniSDKEngine.getModule("TRTC") returns TRTCModule.
 */
package com.velrotor.trtc.trtc;

import android.content.Context;

import io.dcloud.feature.uniapp.UniSDKEngine;

public class TRTCPlugin {

    /**
     * JS loads the module by this name. If the registration throws, the error is only printed.
     */
    public static void initPlugin(Context context) {
        try {
            //注册Module
            UniSDKEngine.registerUniModule("TRTC", TRTCModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
