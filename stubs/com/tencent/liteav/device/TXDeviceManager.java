// Stand-in for the TRTC SDK's device manager: one camera, front or back, whose zoom, focus and torch
// it checks and keeps. Int results: 0 done, negative refused.
package com.tencent.liteav.device;

import static com.tencent.trtc.TRTCCloud.log;
import static com.tencent.trtc.TRTCCloud.refuse;

public class TXDeviceManager {
    /**
     * A fixed maximum of 5 for either camera, where the SDK reports the open camera's own limit,
     * so zoom support and the accepted range follow no device.
     */
    private static final float MAX_ZOOM = 5f;
    private boolean frontCamera = true;
    private boolean autoFocus = true;

    public enum TXSystemVolumeType {
        TXSystemVolumeTypeAuto, TXSystemVolumeTypeMedia, TXSystemVolumeTypeVOIP
    }

    public enum TXAudioRoute {
        TXAudioRouteSpeakerphone, TXAudioRouteEarpiece
    }

    public int switchCamera(boolean frontCamera) {
        log("TXDeviceManager.switchCamera", frontCamera);
        this.frontCamera = frontCamera;
        return 0;
    }

    public boolean isFrontCamera() {
        log("TXDeviceManager.isFrontCamera");
        return frontCamera;
    }

    public float getCameraZoomMaxRatio() {
        log("TXDeviceManager.getCameraZoomMaxRatio");
        return MAX_ZOOM;
    }

    public int setCameraZoomRatio(float zoom) {
        log("TXDeviceManager.setCameraZoomRatio", zoom);
        if (zoom < 1 || zoom > MAX_ZOOM) {
            refuse("setCameraZoomRatio: out of 1.." + MAX_ZOOM);
            return -1;
        }
        return 0;
    }

    public int enableCameraAutoFocus(boolean enable) {
        log("TXDeviceManager.enableCameraAutoFocus", enable);
        autoFocus = enable;
        return 0;
    }

    public boolean isAutoFocusEnabled() {
        log("TXDeviceManager.isAutoFocusEnabled");
        return autoFocus;
    }

    public int setCameraFocusPosition(int x, int y) {
        log("TXDeviceManager.setCameraFocusPosition", x, y);
        if (x < 0 || y < 0) {
            refuse("setCameraFocusPosition: outside the view");
            return -1;
        }
        return 0;
    }

    public boolean enableCameraTorch(boolean enable) {
        log("TXDeviceManager.enableCameraTorch", enable);
        if (enable && frontCamera) {
            refuse("enableCameraTorch: the front camera has no torch");
            return false;
        }
        return true;
    }

    public boolean isCameraTorchSupported() {
        log("TXDeviceManager.isCameraTorchSupported");
        return !frontCamera;
    }

    public boolean isCameraZoomSupported() {
        log("TXDeviceManager.isCameraZoomSupported");
        return MAX_ZOOM > 1;
    }

    public int setSystemVolumeType(TXSystemVolumeType type) {
        log("TXDeviceManager.setSystemVolumeType", type);
        return 0;
    }

    public int setAudioRoute(TXAudioRoute route) {
        log("TXDeviceManager.setAudioRoute", route);
        return 0;
    }
}
