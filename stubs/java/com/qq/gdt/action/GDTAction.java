/*
 * Stand-in (stubs/) for the ad-conversion service, which cannot be had here: each call the app
 * and the SDK make is logged.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
    private static final String TAG = "GDTAction(stand-in)";

    public static void init(Context context, String actionSetId, String secretKey) {
        log("init " + actionSetId);
    }

    public static void logAction(String actionType) {
        log("logAction " + actionType);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        log("logAction " + actionType + " " + actionParam);
    }

    private static void log(String call) {
        Log.i(TAG, call);
    }
}
