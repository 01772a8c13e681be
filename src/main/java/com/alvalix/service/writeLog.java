/*
 * Forwards messages to android.util.Log at info, error or debug level, but only while DEBUG is
 * true.
 */
package com.alvalix.service;

import android.util.Log;

public class writeLog {

    /**
     * Copied from APPConfig.DEBUG when this class initializes; later changes to APPConfig.DEBUG do
     * not reach it.
     */
    public static boolean DEBUG = APPConfig.DEBUG;

    public static void LogI(String tag, String message) {
        if (DEBUG) {
            Log.i(tag, message);
        }
    }

    public static void LogE(String tag, String message) {
        if (DEBUG) {
            Log.e(tag, message);
        }
    }

    public static void LogD(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, message);
        }
    }
}
