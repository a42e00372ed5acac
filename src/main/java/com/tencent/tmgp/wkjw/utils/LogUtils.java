package com.tencent.tmgp.wkjw.utils;

import android.util.Log;

/**
 * Log output shared by the app and the SDK.
 */
public class LogUtils {

    public static void e(String tag, String msg) {
        // Always at error level, whatever the message.
        Log.e(tag, msg);
    }
}
