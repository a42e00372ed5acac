/*
 * Stand-in (stubs/) for the analytics service, which cannot be had here: each call the app and
 * the SDK make is logged.
 */
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Each call only writes its name and arguments to the log under this tag; unlike the real SDK,
 * nothing goes to the analytics service.
 */
public class Tracking {
    private static final String TAG = "Tracking(stand-in)";

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        log("initWithKeyAndChannelId " + appKey + " " + channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        log("setRegisterWithAccountID " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        log("setLoginSuccessBusiness " + accountId);
    }

    public static void setOrder(String transactionId, String currencyType, float currencyAmount) {
        log("setOrder " + transactionId + " " + currencyType + " " + currencyAmount);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        log("setPayment " + transactionId + " " + paymentType + " " + currencyType + " " + currencyAmount);
    }

    private static void log(String call) {
        Log.i(TAG, call);
    }
}
