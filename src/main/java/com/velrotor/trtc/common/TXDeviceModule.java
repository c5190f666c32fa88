/*
 * Exposes camera and audio-device controls of the SDK device manager to uni-app JavaScript. Each
 * method reads the TXDeviceManager from the TXCommonManager singleton at call time and returns the
 * SDK's result. With no manager stored, int and float methods return -1 and boolean methods return
 * false. Every method is declared with uiThread = false so its result goes straight back to
 * script. Two static converters map script integer codes onto SDK enums.
 */
package com.velrotor.trtc.common;

import com.tencent.liteav.device.TXDeviceManager;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

public class TXDeviceModule extends UniModule {
    /**
     * Read on each call, so a manager stored later is used; the result is null when none is
     * stored.
     */
    protected TXDeviceManager getDeviceManager() {
        return TXCommonManager.getInstance().getDeviceManager();
    }

    /**
     * 切换摄像头
     * <p>
     * 当您的 App 需要使用前后双摄像头时，可以通过此接口来完成前后摄像头的切换
     */
    @UniJSMethod(uiThread = false)
    public int switchCamera(boolean facing) {
        TXDeviceManager deviceManager = getDeviceManager();
        if (deviceManager != null) {
            return deviceManager.switchCamera(facing);
        }
        // -1 here means no manager was stored; any other value is the SDK's own return.
        return -1;
    }

    /**
     * 获取当前使用的摄像头是前置还是后置
     */
    @UniJSMethod(uiThread = false)
    public boolean isFrontCamera() {
        TXDeviceManager deviceManager = getDeviceManager();
        if (deviceManager != null) {
            return deviceManager.isFrontCamera();
        }
        // false is also returned when no manager exists, so script cannot tell a missing manager
        // from a rear camera.
        return false;
    }

    /**
     * 获取当前设备摄像头最大的变焦倍数（Android）
     */
    @UniJSMethod(uiThread = false)
    public float getCameraZoomMaxRatio() {
        TXDeviceManager deviceManager = getDeviceManager();
        if (deviceManager != null) {
            return deviceManager.getCameraZoomMaxRatio();
        }
        // The float -1 signals that no manager is stored.
        return -1;
    }

    /**
     * 设置当前设备摄像头的变焦倍数（Android）
     */
    @UniJSMethod(uiThread = false)
    public int setCameraZoomRatio(float zoom) {
        TXDeviceManager deviceManager = getDeviceManager();
        if (deviceManager != null) {
            // The zoom value is forwarded unchanged, with no check against getCameraZoomMaxRatio
            // in this module.
            return deviceManager.setCameraZoomRatio(zoom);
        }
        return -1;
    }

    /**
     * 设置是否开启硬件自动对焦（Android）
     */
    @UniJSMethod(uiThread = false)
    public int enableCameraAutoFocus(boolean enable) {
        TXDeviceManager deviceManager = getDeviceManager();
        if (deviceManager != null) {
            return deviceManager.enableCameraAutoFocus(enable);
        }
        return -1;
    }

    /**
     * 判断当前摄像头是否正在使用自动聚焦模式（Android）
     */
    @UniJSMethod(uiThread = false)
    public boolean isAutoFocusEnabled() {
        TXDeviceManager deviceManager = getDeviceManager();
        if (deviceManager != null) {
            return deviceManager.isAutoFocusEnabled();
        }
        return false;
    }

    /**
     * 设置摄像头的对焦位置
     */
    @UniJSMethod(uiThread = false)
    public int setCameraFocusPosition(int x, int y) {
        TXDeviceManager deviceManager = getDeviceManager();
        if (deviceManager != null) {
            // x and y are passed through as given, with no bounds check here.
            return deviceManager.setCameraFocusPosition(x, y);
        }
        return -1;
    }

    /**
     * 开关摄像头闪光灯
     */
    @UniJSMethod(uiThread = false)
    public boolean enableCameraTorch(boolean enable) {
        TXDeviceManager deviceManager = getDeviceManager();
        if (deviceManager != null) {
            // The SDK's boolean is returned as is.
            return deviceManager.enableCameraTorch(enable);
        }
        // false here can mean either that no manager exists or that the SDK returned false.
        return false;
    }

    /**
     * 判断闪光灯功能是否被支持
     */
    @UniJSMethod(uiThread = false)
    public boolean isCameraTorchSupported() {
        TXDeviceManager deviceManager = getDeviceManager();
        if (deviceManager != null) {
            return deviceManager.isCameraTorchSupported();
        }
        return false;
    }

    /**
     * 判断摄像头缩放功能是否被支持
     */
    @UniJSMethod(uiThread = false)
    public boolean isCameraZoomSupported() {
        TXDeviceManager deviceManager = getDeviceManager();
        if (deviceManager != null) {
            return deviceManager.isCameraZoomSupported();
        }
        return false;
    }

    /**
     * 设置音量类型
     */
    @UniJSMethod(uiThread = false)
    public int setSystemVolumeType(int type) {
        TXDeviceManager deviceManager = getDeviceManager();
        if (deviceManager != null) {
            // The script code is converted before the call, so an unrecognised code reaches the
            // SDK as the automatic type instead of failing.
            return deviceManager.setSystemVolumeType(convertToTXSystemVolumeType(type));
        }
        return -1;
    }

    /**
     * 设置声音路由（Android）
     */
    @UniJSMethod(uiThread = false)
    public int setAudioRoute(int type) {
        TXDeviceManager deviceManager = getDeviceManager();
        if (deviceManager != null) {
            // An unknown code is not rejected but is converted to the default route before the
            // call.
            return deviceManager.setAudioRoute(convertToTXAudioRoute(type));
        }
        return -1;
    }

    /**
     * Maps 1 to TXSystemVolumeTypeMedia and 2 to TXSystemVolumeTypeVOIP; 0, negatives and 3 or
     * more all fall back to TXSystemVolumeTypeAuto.
     */
    public static TXDeviceManager.TXSystemVolumeType convertToTXSystemVolumeType(int type) {
        if (type == 1) {
            return TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeMedia;
        } else if (type == 2) {
            return TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeVOIP;
        }
        return TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeAuto;
    }

    /**
     * Only 1 is special and gives TXAudioRouteEarpiece; every other value, for example 0 or 5,
     * gives TXAudioRouteSpeakerphone.
     */
    public static TXDeviceManager.TXAudioRoute convertToTXAudioRoute(int type) {
        if (type == 1) {
            return TXDeviceManager.TXAudioRoute.TXAudioRouteEarpiece;
        }
        return TXDeviceManager.TXAudioRoute.TXAudioRouteSpeakerphone;
    }

}
