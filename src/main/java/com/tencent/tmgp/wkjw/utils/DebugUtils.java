/*
 * Reports whether the running app is built debuggable by testing the FLAG_DEBUGGABLE bit, and
 * answers false if reading the application info throws.
 */
package com.tencent.tmgp.wkjw.utils;

import android.content.pm.ApplicationInfo;

import com.tencent.tmgp.wkjw.MyApplication;

public class DebugUtils {
    public static boolean isDebugMode() {
        try {
            ApplicationInfo info = MyApplication.getMyContext().getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
