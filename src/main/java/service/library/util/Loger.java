/*
 * Static logging wrappers over android.util.Log that write only while the public DEBUG flag is
 * true.
 */
package service.library.util;

import android.util.Log;

public class Loger {
    /**
     * Public and mutable, so any code can switch all three methods off at runtime.
     */
    public static boolean DEBUG = true;

    public static void I(String tag, String response) {
        if (DEBUG) {
            Log.i(tag, response);
        }
    }

    public static void E(String tag, String response) {
        if (DEBUG) {
            Log.e(tag, response);
        }
    }

    public static void D(String tag, String response) {
        if (DEBUG) {
            Log.d(tag, response);
        }
    }
}
