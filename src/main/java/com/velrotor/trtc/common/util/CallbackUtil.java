/*
 * Wraps bridge answers as JSON objects, either {code, msg} or {type, data}, and hands them to a
 * page callback. The one-shot overloads call invoke, so the callback answers once. The keep-alive
 * variant calls invokeAndKeepAlive, so one callback can receive a stream of later events.
 */
package com.velrotor.trtc.common.util;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * The one place that answers JS. A null callback is skipped, so an event that comes after the page
 * dropped its callback reaches nothing.
 */
public class CallbackUtil {

    /**
     * 一次性回调 {code, msg}
     */
    public static void onCallback(int code, String msg, UniJSCallback jsCallback) {
        if (jsCallback != null) {
            JSONObject result = new JSONObject();
            result.put("code", code);
            result.put("msg", msg);
            jsCallback.invoke(result);
        }
    }

    /**
     * 一次性回调 {type, data}
     */
    public static void onCallback(String type, Object data, UniJSCallback jsCallback) {
        if (jsCallback != null) {
            jsCallback.invoke(typed(type, data));
        }
    }

    /**
     * 持续回调 {type, data}，回调可多次触发
     */
    public static void onKeepAliveCallback(String type, Object data, UniJSCallback jsCallback) {
        if (jsCallback != null) {
            // invokeAndKeepAlive leaves the callback usable after this call, which is what lets a
            // single listener registered by JS get every event.
            jsCallback.invokeAndKeepAlive(typed(type, data));
        }
    }

    /**
     * Builds the {type, data} shape that both typed overloads share; e.g. ("onExitRoom", 0) gives
     * {"type":"onExitRoom","data":0}.
     */
    private static JSONObject typed(String type, Object data) {
        JSONObject result = new JSONObject();
        result.put("type", type);
        result.put("data", data);
        return result;
    }
}
