/*
 * Sends a statistics request through BaseBean.httpRequest, carrying the address that
 * RealNetworkIP.getOutNetIP returns. The public statisticsPlatform first starts that lookup.
 * Either lookup callback stores the address under "ip" and calls the private overload, so the
 * request is sent even when the lookup fails, with an empty string as the address. The response is
 * ignored: both result callbacks are empty.
 */
package cn.zenvefen.sdk.modules.home.model;

import cn.zenvefen.sdk.base.bean.BaseBean;
import cn.zenvefen.sdk.base.callback.ReqDataCallback;
import cn.zenvefen.sdk.libs.network.http.HttpHelper;
import cn.zenvefen.sdk.libs.network.http.protocol.ResponseData;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

public class StatisticsService extends BaseBean {
    public StatisticsService(Object callbackObj) {
        super(callbackObj);
    }

    public void statisticsPlatform() {
        // The map is final so that the anonymous callback can fill it, and a new map is made on
        // each call.
        final Map<String, Object> params = new HashMap<>();
        RealNetworkIP.getOutNetIP(new ReqDataCallback<String>() {
            @Override
            public void onSucceeded(int result, String data) {
                params.put("ip",data);
                statisticsPlatform(params);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // An empty "ip" still lets the request go out.
                params.put("ip", "");
                statisticsPlatform(params);
            }
        });
    }

    private void statisticsPlatform(Map<String, Object> params) {
        httpRequest("", params, new HttpHelper.ILoadDataCallback() {
            @Override
            public int doBeforeAction(ResponseData responseData) {
                return 0;
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
            }

            @Override
            public void onSucceeded(JsonElement data) {
            }
        });
    }
}
