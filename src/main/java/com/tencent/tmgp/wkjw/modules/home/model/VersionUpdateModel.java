/*
 * Asks the server for upgrade information about the installed build and hands the parsed result to
 * the caller. It reads the app's versionCode from PackageManager and sends it, with fixed platform
 * and channel values, to App/getUpgradeInfo through the inherited httpRequest. On success
 * BeanUtils turns the JSON payload into a VersionUpdateInfo; on failure the HTTP layer's code and
 * message are forwarded.
 */
package com.tencent.tmgp.wkjw.modules.home.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.JsonElement;
import com.tencent.tmgp.wkjw.MyApplication;
import com.tencent.tmgp.wkjw.base.bean.BaseBean;
import com.tencent.tmgp.wkjw.base.callback.ReqDataCallback;
import com.tencent.tmgp.wkjw.libs.network.http.DefaultLoadDataCallback;
import com.tencent.tmgp.wkjw.libs.network.http.protocol.ResponseData;
import cn.zenvefen.sdk.modules.home.bean.VersionUpdateInfo;
import com.tencent.tmgp.wkjw.utils.BeanUtils;

import java.util.HashMap;
import java.util.Map;

public class VersionUpdateModel extends BaseBean {

    public VersionUpdateModel(Object tag) {
        super(tag);
    }

    /**
     * If the version lookup or the request setup throws, the empty catch swallows the exception
     * and callback is never invoked.
     */
    public void getUpdateInfo(final ReqDataCallback<VersionUpdateInfo> callback) {
        try {
            final Map<String,Object> params = new HashMap<>();
            PackageManager pm = MyApplication.getMyContext().getPackageManager();
            Context ctx = MyApplication.getMyContext();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            // PackageInfo.versionCode is the int version code from the manifest, deprecated from
            // API 28 in favour of getLongVersionCode.
            int versionCode = pi.versionCode;
            params.put("platform", "android");
            params.put("channel","kuku");
            params.put("versionCode", versionCode);
            httpRequest("App/getUpgradeInfo", params, new DefaultLoadDataCallback() {
                @Override
                public int doBeforeAction(ResponseData responseData) {
                    return 0;
                }

                @Override
                public void onSucceeded(JsonElement result) {
                    VersionUpdateInfo info = BeanUtils.fromJson(result,VersionUpdateInfo.class);
                    // Success is always reported with code 1, whatever status the server itself
                    // returned.
                    callback.onSucceeded(1,info);
                }

                @Override
                public void onFailed(int code, String msg) {
                    // The failure code and message pass through unchanged from the HTTP layer.
                    callback.onFailed(code,msg);
                }
            });
        } catch (Exception e) {
        }
    }
}
