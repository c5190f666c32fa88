/*
 * Tests whether the device has a connected active network and reports the outcome to a listener,
 * with an empty message on success. check never writes the static enable and msg fields itself; it
 * only calls the listener.
 */
package com.velrotor.trtc.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 运行环境检测：没有网络无法进房。结果由 TRTCAppProxy 保存在 enable / msg 中，enterRoom 与 switchRoom 据此放行。
 */
public class CheckUtil {
    public static boolean enable;
    public static String msg;
    private static CheckUtil instance;

    private CheckUtil() {
    }

    public static CheckUtil getInstance() {
        if (instance == null) {
            synchronized (CheckUtil.class) {
                if (instance == null) {
                    instance = new CheckUtil();
                }
            }
        }
        return instance;
    }

    public void check(Context context, OnResultListener listener) {
        // getActiveNetworkInfo gives null when no network is active, and the test below treats
        // that the same as a network that is not connected.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            listener.onResult(true, "");
        } else {
            listener.onResult(false, "network unavailable");
        }
    }

    public interface OnResultListener {
        void onResult(boolean enable, String message);
    }
}
