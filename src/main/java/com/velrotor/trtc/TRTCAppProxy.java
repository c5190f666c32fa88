/*
 * At startup, registers the common and TRTC uni-app modules, then runs CheckUtil's check and keeps
 * its outcome in CheckUtil's static enable and msg fields.
 */
package com.velrotor.trtc;

import android.app.Application;

import com.velrotor.trtc.common.TXCommonPlugin;
import com.velrotor.trtc.common.util.CheckUtil;
import com.velrotor.trtc.trtc.TRTCPlugin;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class TRTCAppProxy implements UniAppHookProxy {
    @Override
    public void onCreate(Application application) {
        TXCommonPlugin.initPlugin(application);
        TRTCPlugin.initPlugin(application);

        //检测并保存检测结果
        CheckUtil.getInstance().check(application, new CheckUtil.OnResultListener() {
            @Override
            public void onResult(boolean enable, String message) {
                // These static fields are written only from this listener.
                CheckUtil.enable = enable;
                CheckUtil.msg = message;
            }
        });
    }

    @Override
    public void onSubProcessCreate(Application app) {

    }
}
