/*
 * Wraps android.util.Log under one tag with a level gate: each method passes its own level to
 * checkLogLevel and writes only if that returns true. getLogLevel4Config returns LV_NOLOG, so as
 * the code stands every check fails and nothing is written.
 */
package com.mk.sdk.utils;

import android.util.Log;

public class MkLog {
    /**
     * Levels rise with severity, so the >= test in checkLogLevel lets a WARN config pass WARN and
     * ERROR but not DEBUG or INFO.
     */
    public static final int LV_NOLOG = 0;
    public static final int LV_DEBUG = 1;
    public static final int LV_INFO = 2;
    public static final int LV_WARN = 3;
    public static final int LV_ERROR = 4;

    private static String TAG = "mike.platform.sdk";

    /**
     * A DEBUG config lets every level through and a NOLOG config blocks all. Any other config
     * passes its own level and those above it.
     */
    private static boolean checkLogLevel(int logLevel) {
        if (getLogLevel4Config() == LV_DEBUG)
            return true;
        if (getLogLevel4Config() == LV_NOLOG)
            return false;

        if (logLevel >= getLogLevel4Config())
            return true;
        else
            return false;
    }

    public static void d(String msg) {
        if (checkLogLevel(LV_DEBUG))
            Log.d(TAG, msg);
    }

    /**
     * Every line is logged under TAG.
     */
    public static void d(String msg, Throwable tr) {
        if (checkLogLevel(LV_DEBUG))
            Log.d(TAG, msg, tr);
    }

    public static void i(String msg) {
        if (checkLogLevel(LV_INFO))
            Log.i(TAG, msg);
    }

    public static void i(String msg, Throwable tr) {
        if (checkLogLevel(LV_INFO))
            Log.i(TAG, msg, tr);
    }

    public static void w(String msg) {
        if (checkLogLevel(LV_WARN))
            Log.w(TAG, msg);
    }

    public static void w(String msg, Throwable tr) {
        if (checkLogLevel(LV_WARN))
            Log.w(TAG, msg, tr);
    }

    public static void e(String msg) {
        if (checkLogLevel(LV_ERROR))
            Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        if (checkLogLevel(LV_ERROR))
            Log.e(TAG, msg, tr);
    }

    /**
     * The new Throwable captures the caller's current stack, which is logged at error level
     * without anything being thrown.
     */
    public static void printStackTrace() {
        if (checkLogLevel(LV_ERROR))
            Log.e(TAG, Log.getStackTraceString(new Throwable()));
    }

    private static int getLogLevel4Config() {
        return LV_NOLOG;
    }
}
