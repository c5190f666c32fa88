/*
 * Asks an Activity for camera and microphone access and reports one boolean with a message. If
 * both are already granted, the listener is answered within the call. Otherwise only the missing
 * permissions are requested, and the listener waits in pendingListener. It is answered when the
 * host forwards the Activity's permission result to onRequestPermissionsResult. The state lives in
 * a process-wide singleton, so the request and its result must go through the same instance.
 */
package com.velrotor.trtc.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions the SDK needs. The user's answer arrives through
 * onRequestPermissionsResult, which TRTCModule forwards.
 */
public class PermissionUtil {
    private static final int REQUEST_CODE = 0x7C01;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static PermissionUtil instance;
    /**
     * The listener of the request in flight. A second request made before the answer replaces it.
     * It is cleared once answered, so a repeated result reaches nobody.
     */
    private OnPermissionListener pendingListener;

    private PermissionUtil() {
    }

    public static PermissionUtil getInstance() {
        if (instance == null) {
            synchronized (PermissionUtil.class) {
                if (instance == null) {
                    instance = new PermissionUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 已全部授权时立即回调，否则向 Activity 申请并保存 listener
     */
    public void requestPermissions(Activity activity, OnPermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            // Checks each permission on its own, so a prompt asks only for what is still missing;
            // e.g. with camera already granted, only RECORD_AUDIO is requested.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onCompleted(true, "granted");
            return;
        }
        pendingListener = listener;
        // The fixed request code lets onRequestPermissionsResult ignore results of other requests
        // that the host forwards to every module.
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Answers the pending listener once, for this helper's own request code only.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Read into a local before the field is cleared, so the answer goes to the listener that
        // was pending when the result arrived.
        OnPermissionListener listener = pendingListener;
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        pendingListener = null;
        List<String> denied = new ArrayList<>();
        // Walks permissions and grantResults in step; e.g. [CAMERA, RECORD_AUDIO] with [GRANTED,
        // DENIED] answers false with "denied: android.permission.RECORD_AUDIO".
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            listener.onCompleted(true, "granted");
        } else {
            listener.onCompleted(false, "denied: " + String.join(", ", denied));
        }
    }

    public interface OnPermissionListener {
        void onCompleted(boolean result, String message);
    }
}
