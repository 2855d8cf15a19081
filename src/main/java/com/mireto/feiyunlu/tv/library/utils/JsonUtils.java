/*
 * Converts between JSON text and objects with one Gson instance created once and shared by all
 * calls.
 */
package com.mireto.feiyunlu.tv.library.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON to and from objects with Gson. Empty input gives null.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String Obj2Json(Object obj) {
        // With default Gson settings, null fields are left out, and a null obj gives the text
        // "null".
        return GSON.toJson(obj);
    }

    public static <T> T json2Obj(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Malformed JSON throws a JsonSyntaxException to the caller.
        return GSON.fromJson(json, clazz);
    }

    /**
     * type is the list's full type, e.g. new TypeToken<ArrayList<GameTag>>(){}.getType().
     */
    public static <T> List<T> json2listobj(String json, Type type) {
        // Nothing checks T against type; a mismatch shows only when the list's elements are used.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GSON.fromJson(json, type);
    }
}
