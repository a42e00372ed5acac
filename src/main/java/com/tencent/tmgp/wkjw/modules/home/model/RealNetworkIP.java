/*
 * Forwards the outer-IP lookup to the SDK's class of the same name, and relays each outcome's code
 * and text unchanged to the app's callback.
 */
package com.tencent.tmgp.wkjw.modules.home.model;

import com.tencent.tmgp.wkjw.base.callback.ReqDataCallback;

/**
 * The app's door to the SDK's RealNetworkIP, with the app's callback type.
 */
public class RealNetworkIP {

    public static void getOutNetIP(final ReqDataCallback<String> callback) {
        // Full names are needed here because both the SDK's class and its callback share their
        // simple names with the app's.
        cn.zenvefen.sdk.modules.home.model.RealNetworkIP.getOutNetIP(new cn.zenvefen.sdk.base.callback.ReqDataCallback<String>() {
            @Override
            public void onSucceeded(int code, String ip) {
                callback.onSucceeded(code, ip);
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }
}
