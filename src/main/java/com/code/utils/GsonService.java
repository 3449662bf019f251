/*
 * Turns a JSON string into an object of the given class, giving null instead of an exception.
 */
package com.code.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * Json 解析，空串或格式错误时返回 null
 */
public class GsonService {
    private static final Gson GSON = new Gson();

    public static <T> T parseJson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            // Catches any exception from Gson, not only syntax errors, and logs only its message.
            MyLogUtil.e("parseJson failed: " + e.getMessage());
            return null;
        }
    }
}
