/*
 * Stand-in (stubs/) for the platform's QQ/WeChat sign-in and billing service, which cannot be had
 * here. login signs in a local user of the platform, one per platform; answers reach the app on
 * the main thread, as the platform's do. An intent carrying the extras "platform" (1 QQ, 2 WeChat)
 * and "openid" is a launch from the platform. Billing answers UNPAID unless a test's own call to
 * answerNextRecharge says otherwise. Lifecycle calls do nothing.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.UUID;

import gameserver.GameServer;

public class YSDKApi {
    private static final String TAG = "YSDKApi(stand-in)";
    private static UserListener userListener;
    private static UserLoginRet signedIn;
    private static int nextRechargeState = PayRet.PAYSTATE_PAYERROR;

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    /**
     * Signs in this device's user of the platform, with new tokens, and tells the UserListener.
     */
    public static void login(ePlatform platform) {
        final UserLoginRet ret = new UserLoginRet();
        ret.platform = platform.val();
        ret.open_id = platform.name().toLowerCase() + "-local-user";
        ret.pf = platform.name().toLowerCase();
        ret.pf_key = UUID.randomUUID().toString();
        ret.create_timestamp = System.currentTimeMillis() / 1000;
        ret.accessToken = UUID.randomUUID().toString();
        ret.payToken = UUID.randomUUID().toString();
        signedIn = ret;
        Log.i(TAG, "login " + platform + " as " + ret.open_id);
        post(new Runnable() {
            @Override
            public void run() {
                if (userListener != null) {
                    userListener.OnLoginNotify(ret);
                }
            }
        });
    }

    public static void logout() {
        signedIn = null;
    }

    /**
     * Fills ret with the signed-in user; with nobody signed in, ret gets flag 3100 and no user.
     */
    public static void getLoginRecord(UserLoginRet ret) {
        if (signedIn == null) {
            ret.ret = 1;
            ret.flag = 3100;
            ret.msg = "not signed in";
            ret.platform = ePlatform.None.val();
            return;
        }
        ret.ret = 0;
        ret.flag = 0;
        ret.platform = signedIn.platform;
        ret.open_id = signedIn.open_id;
        ret.pf = signedIn.pf;
        ret.pf_key = signedIn.pf_key;
        ret.create_timestamp = signedIn.create_timestamp;
        ret.accessToken = signedIn.accessToken;
        ret.payToken = signedIn.payToken;
    }

    /**
     * A launch from the platform tells OnWakeupNotify: 3301 nobody is signed in, 3302 the same
     * user, 3303 another user. Other intents are not the platform's and change nothing.
     */
    public static void handleIntent(Intent intent) {
        if (intent == null || !intent.hasExtra("platform")) {
            return;
        }
        final WakeupRet ret = new WakeupRet();
        ret.platform = intent.getIntExtra("platform", ePlatform.None.val());
        ret.open_id = intent.getStringExtra("openid");
        if (signedIn == null) {
            ret.flag = 3301;
        } else if (signedIn.open_id.equals(ret.open_id)) {
            ret.flag = 3302;
        } else {
            ret.flag = 3303;
        }
        ret.msg = "wakeup " + ret.flag;
        post(new Runnable() {
            @Override
            public void run() {
                if (userListener != null) {
                    userListener.OnWakeupNotify(ret);
                }
            }
        });
    }

    /**
     * Billing: answers UNPAID (ret 1, payState 2; flag 3100 when nobody is signed in) unless a
     * test's own call to answerNextRecharge set this one paid or cancelled. Paid credits saveValue
     * balance units to the signed-in user at the game's server.
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
                                String ysdkExt, final PayListener listener) {
        final PayRet ret = new PayRet();
        int state = nextRechargeState;
        nextRechargeState = PayRet.PAYSTATE_PAYERROR;
        if (signedIn == null) {
            ret.ret = 1;
            ret.flag = 3100;
            ret.msg = "not signed in";
        } else if (state == PayRet.PAYSTATE_PAYERROR) {
            ret.ret = 1;
            ret.flag = 4001;
            ret.msg = "unpaid";
        } else {
            ret.payState = state;
            if (state == PayRet.PAYSTATE_PAYSUCC) {
                GameServer.credit(signedIn.open_id, Integer.parseInt(saveValue));
            }
        }
        Log.i(TAG, "recharge " + saveValue + " in zone " + zoneId + ": " + ret);
        post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    /**
     * For tests only: the next recharge answers this pay state (PayRet.PAYSTATE_PAYSUCC or
     * PAYSTATE_PAYCANCEL) instead of unpaid.
     */
    public static void answerNextRecharge(int payState) {
        nextRechargeState = payState;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
