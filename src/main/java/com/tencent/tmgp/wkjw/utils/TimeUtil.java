package com.tencent.tmgp.wkjw.utils;

/**
 * Request timestamps shared by the app and the SDK.
 */
public class TimeUtil {

    /**
     * Now, in milliseconds since the epoch, as a string.
     */
    public static String getTime() {
        // This follows the wall clock, so it steps back if the device clock is set back.
        return String.valueOf(System.currentTimeMillis());
    }
}
