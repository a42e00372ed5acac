/*
 * Sends a platform statistics request. The public statisticsPlatform first looks up the
 * outward-facing IP through RealNetworkIP, then passes a map holding that IP to the private
 * overload, which posts it through the inherited httpRequest. The request goes out only after the
 * lookup completes, whether it succeeds or fails. Every outcome of the post is ignored.
 */
package com.tencent.tmgp.wkjw.modules.home.model;

import com.google.gson.JsonElement;
import com.tencent.tmgp.wkjw.MyApplication;
import com.tencent.tmgp.wkjw.SystemUtil;
import com.tencent.tmgp.wkjw.base.bean.BaseBean;
import com.tencent.tmgp.wkjw.base.callback.ReqDataCallback;
import com.tencent.tmgp.wkjw.libs.network.http.HttpHelper;
import com.tencent.tmgp.wkjw.libs.network.http.protocol.ResponseData;

import java.util.HashMap;
import java.util.Map;

public class StatisticsService extends BaseBean {

    public StatisticsService(Object tag) {
        super(tag);
    }

    public void statisticsPlatform() {
        // final so that the anonymous callback can add the ip entry; the map is filled only after
        // the lookup returns.
        final Map<String, Object> params = new HashMap<>();
        SystemUtil.AppName();
        SystemUtil.PackgeName();
        MyApplication.getInstance().getChannel();
        SystemUtil.IMEI();
        SystemUtil.getSystemModel();
        SystemUtil.getDeviceBrand();
        SystemUtil.Num();
        SystemUtil.VersionCode();
        SystemUtil.VersionName();
        SystemUtil.getSystemVersion();
        RealNetworkIP.getOutNetIP(new ReqDataCallback<String>() {
            @Override
            public void onSucceeded(int code, String result) {
                params.put("ip", result);
                statisticsPlatform(params);
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failed lookup still sends the request, with ip set to an empty string rather
                // than left out.
                params.put("ip", "");
                statisticsPlatform(params);
            }
        });
    }

    private void statisticsPlatform(Map<String, Object> params) {
        // The success and failure callbacks are empty, so the caller never learns whether the post
        // went through; doBeforeAction returns 0 for every response.
        httpRequest("", params, new HttpHelper.ILoadDataCallback() {
            @Override
            public int doBeforeAction(ResponseData responseData) {
                return 0;
            }

            @Override
            public void onSucceeded(JsonElement result) {

            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }
}
