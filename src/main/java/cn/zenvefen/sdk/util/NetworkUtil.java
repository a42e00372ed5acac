/*
 * Network availability is left entirely to APNUtil.isNetworkAvailable.
 */
package cn.zenvefen.sdk.util;

import android.content.Context;

import cn.zenvefen.sdk.util.net.APNUtil;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return APNUtil.isNetworkAvailable(context);
    }
}
