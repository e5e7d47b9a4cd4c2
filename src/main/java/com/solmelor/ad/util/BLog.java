/*
 * Wraps android.util.Log so that each level writes its message only when SwitchConfig.isDebug()
 * returns true, and drops it otherwise.
 */
package com.solmelor.ad.util;

import android.util.Log;

import com.solmelor.ad.config.SwitchConfig;

public class BLog {

    /**
     * Debug类型
     */
    public static void d(String TAG, String msg) {
        if (SwitchConfig.isDebug())
            Log.d(TAG, msg);
    }

    /**
     * Error类型
     */
    public static void e(String TAG, String msg) {
        if (SwitchConfig.isDebug())
            Log.e(TAG, msg);
    }

    /**
     * Info类型
     */
    public static void i(String TAG, String msg) {
        if (SwitchConfig.isDebug())
            Log.i(TAG, msg);
    }

    /**
     * Verbose类型
     */
    public static void v(String TAG, String msg) {
        if (SwitchConfig.isDebug())
            Log.v(TAG, msg);
    }

    /**
     * Warn类型
     */
    public static void w(String TAG, String msg) {
        if (SwitchConfig.isDebug())
            Log.w(TAG, msg);
    }
}
