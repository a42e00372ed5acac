/*
 * Sends login and session-check requests through BaseBean's request helpers and passes the results
 * to a ReqDataCallback. Each method builds a fresh parameter map, names an endpoint path and
 * supplies a DefaultLoadDataCallback. Each onFailed forwards the error code and message unchanged,
 * and each doBeforeAction returns 0. Depending on the method, success data are delivered as raw
 * JSON, converted to UserBean with BeanUtils.fromJson, or read as one boolean member. The first
 * checkSession overload uses httpSyncRequest and returns its boolean directly; every other method
 * reports only through its callback.
 */
package cn.zenvefen.sdk.modules.login.model;

import cn.zenvefen.sdk.base.bean.BaseBean;
import cn.zenvefen.sdk.base.callback.ReqDataCallback;
import cn.zenvefen.sdk.libs.network.http.DefaultLoadDataCallback;
import cn.zenvefen.sdk.libs.network.http.protocol.ResponseData;
import cn.zenvefen.sdk.modules.home.bean.UserBean;
import com.tencent.tmgp.wkjw.utils.BeanUtils;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

public class LoginService extends BaseBean {
    public LoginService(Object callbackObj) {
        super(callbackObj);
    }

    /**
     * Sends the code to "Auth/wxLoginForApp". On success the raw JsonElement is passed on with
     * result code 1, so the caller must parse it.
     */
    public void loginByWeiXin(String code, final ReqDataCallback<Object> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        httpRequest("Auth/wxLoginForApp", params, new DefaultLoadDataCallback() {
            @Override
            public void onSucceeded(JsonElement data) {
                callback.onSucceeded(1,data);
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
    }

    /**
     * Unlike the code-based overload, this one converts the success data to UserBean before
     * delivering it with result code 1.
     */
    public void loginByWeiXin(String openId, String accessToken, String appId, final ReqDataCallback<UserBean> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("openId", openId);
        params.put("accessToken", accessToken);
        params.put("appId", appId);
        httpRequest("Auth/wxLoginForYSDK", params, new DefaultLoadDataCallback() {
            @Override
            public void onSucceeded(JsonElement data) {
                UserBean user = BeanUtils.fromJson(data, UserBean.class);
                callback.onSucceeded(1,user);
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
    }

    /**
     * Sends platform as the fixed value 1 and passes expiresIn through as given.
     */
    public void loginByQQ(String openId, String accessToken, int expiresIn, String appId, final ReqDataCallback<UserBean> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("platform", 1);
        params.put("openId", openId);
        params.put("accessToken", accessToken);
        params.put("expiresIn", expiresIn);
        params.put("appId", appId);
        httpRequest("Auth/qqLoginForApp", params, new DefaultLoadDataCallback() {
            @Override
            public void onSucceeded(JsonElement data) {
                UserBean user = BeanUtils.fromJson(data, UserBean.class);
                callback.onSucceeded(1, user);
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
    }

    public void checkToken(int gameId, String openId, String openKey, int loginType, final ReqDataCallback<Boolean> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", gameId);
        params.put("loginType", loginType);
        params.put("openId", openId);
        params.put("openKey", openKey);
        httpRequest("ysdk/checkToken", params, new DefaultLoadDataCallback() {
            @Override
            public void onSucceeded(JsonElement data) {
                // Gson throws here, and callback is not called, if the data are not a JSON object
                // or have no "valid" member.
                boolean value = data.getAsJsonObject().get("valid").getAsBoolean();
                callback.onSucceeded(1,value);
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
    }

    /**
     * Blocks the calling thread. Returns false if the request fails or the callback has not set
     * result by the time the request returns. Each call keeps its own result.
     */
    public boolean checkSession(String sid) {
        Map<String, Object> params = new HashMap<>();
        params.put("sid", sid);
        // A captured local must be effectively final, so a one-element array lets the callback
        // write a value that this method reads back. It starts as false so that a path that never
        // sets it gives false.
        final boolean[] result = {false};
        httpSyncRequest("sdk.api/checkSession", params, new DefaultLoadDataCallback() {
            @Override
            public void onSucceeded(JsonElement data) {
                // Reads the boolean "result" member; a missing member or data that are not an
                // object make Gson throw inside this callback.
                boolean value = data.getAsJsonObject().get("result").getAsBoolean();
                result[0] = value;
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                result[0] = false;
            }

            @Override
            public int doBeforeAction(ResponseData responseData) {
                return 0;
            }
        });

        return result[0];
    }

    /**
     * Unlike the other success callbacks, this one reports result code 0.
     */
    public void checkSession(String sid, final ReqDataCallback<Boolean> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("sid", sid);
        // Uses the same endpoint and parameter as the blocking overload, but sends the result only
        // through the callback.
        httpRequest("sdk.api/checkSession", params, new DefaultLoadDataCallback() {
            @Override
            public void onSucceeded(JsonElement data) {
                boolean value = data.getAsJsonObject().get("result").getAsBoolean();
                callback.onSucceeded(0, value);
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
    }
}
