/*
 * Turns platform values into forms that JSON and JS can carry: a Bundle becomes a JSONObject, an
 * image file path becomes a Bitmap, and a Bitmap becomes a PNG data URL string.
 */
package com.velrotor.trtc.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;

public class ConvertUtil {

    /**
     * Bundle 转 JSONObject，null 返回 null
     */
    public static JSONObject convertBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        JSONObject result = new JSONObject();
        for (String key : bundle.keySet()) {
            // Each value is put as Bundle.get returns it, so how nested or unusual types look in
            // JSON is left to fastjson's serializer.
            result.put(key, bundle.get(key));
        }
        return result;
    }

    /**
     * 读取图片文件，文件不存在或无法解码时返回 null
     */
    public static Bitmap convertToBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Bitmap 转 PNG 的 data URL（data:image/png;base64,...），null 返回 null
     */
    public static String convertBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP keeps the base64 text on one line, which a data URL needs; the snapshot test
        // decodes this string back into a picture.
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
