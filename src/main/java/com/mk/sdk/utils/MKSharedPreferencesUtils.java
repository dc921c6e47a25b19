/*
 * Reads and writes single values in one private preferences file. The typed getter or setter is
 * chosen from the runtime class of the default value or the saved value. Only String, Integer,
 * Boolean, Float and Long are handled; getParam returns any other default unchanged without
 * reading the file.
 */
package com.mk.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取工具，值的类型由默认值（读取）或值本身（保存）决定
 */
public class MKSharedPreferencesUtils {

    private static final String FILE_NAME = "mk_sdk_preferences";

    /**
     * 读取参数，不存在时返回默认值
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        // If the key holds a value of a different type from the default, the typed
        // SharedPreferences getter throws ClassCastException.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default matches no branch and comes back as null, even when a value is stored
        // under the key.
        return defaultObject;
    }

    /**
     * 按值的类型保存参数
     */
    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        }
        // For an unsupported type nothing was put, so apply commits an edit that changes nothing.
        editor.apply();
    }
}
