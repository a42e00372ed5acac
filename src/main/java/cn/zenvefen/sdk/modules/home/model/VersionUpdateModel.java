/*
 * Fetches upgrade information from "App/getUpgradeInfo" and hands it to the caller's
 * ReqDataCallback. Every request sends the same values: platform "android", channel "kuku" and
 * versionCode 1. On success BeanUtils.fromJson turns the JSON data into VersionUpdateInfo, which
 * is delivered with result code 1. On failure the error code and message are passed on unchanged.
 */
package cn.zenvefen.sdk.modules.home.model;

import cn.zenvefen.sdk.base.bean.BaseBean;
import cn.zenvefen.sdk.base.callback.ReqDataCallback;
import cn.zenvefen.sdk.libs.network.http.DefaultLoadDataCallback;
import cn.zenvefen.sdk.libs.network.http.protocol.ResponseData;
import cn.zenvefen.sdk.modules.home.bean.VersionUpdateInfo;
import com.tencent.tmgp.wkjw.utils.BeanUtils;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

public class VersionUpdateModel extends BaseBean{

    public VersionUpdateModel(Object callbackObj) {
        super(callbackObj);
    }

    public void getUpdateInfo(final ReqDataCallback<VersionUpdateInfo> callback) {
        // An exception thrown while the request is built or sent is caught and ignored, and then
        // neither callback method runs.
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("platform", "android");
            params.put("channel", "kuku");
            params.put("versionCode", 1);
            httpRequest("App/getUpgradeInfo", params, new DefaultLoadDataCallback() {
                @Override
                public void onSucceeded(JsonElement data) {
                    VersionUpdateInfo info = BeanUtils.fromJson(data, VersionUpdateInfo.class);
                    callback.onSucceeded(1, info);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    callback.onFailed(errorCode, errorMsg);
                }

                @Override
                public int doBeforeAction(ResponseData responseData) {
                    return 0;
                }
            });
        } catch (Exception e) {

        }
    }
}
