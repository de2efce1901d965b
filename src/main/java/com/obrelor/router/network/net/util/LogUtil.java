/*
 * Sends messages to Logcat only while a static flag, on by default, is set. A message is formatted
 * only when arguments are given.
 */
package com.obrelor.router.network.net.util;

import android.util.Log;

/**
 * Logcat output of the older routers' modules, silenced by NetWorkUtils.setDebugMode(false).
 * With arguments, msg is a String.format pattern.
 */
public class LogUtil {
    private static boolean debug = true;

    public static void setDebug(boolean debugMode) {
        debug = debugMode;
    }

    private static String text(String msg, Object[] args) {
        // With no arguments msg is logged as written, so a '%' in it is never read as a format
        // code.
        return args.length == 0 ? msg : String.format(msg, args);
    }

    public static void v(String tag, String msg, Object... args) {
        if (debug) Log.v(tag, text(msg, args));
    }

    public static void d(String tag, String msg, Object... args) {
        if (debug) Log.d(tag, text(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        if (debug) Log.i(tag, text(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        if (debug) Log.e(tag, text(msg, args));
    }
}
