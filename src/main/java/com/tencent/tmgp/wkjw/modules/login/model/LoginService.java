/*
 * Sends login and token-check requests to the backend and hands each outcome to the caller's
 * ReqDataCallback. Each method puts its arguments into a fresh parameter map and passes it, with
 * an endpoint path, to the inherited httpRequest. It also supplies a DefaultLoadDataCallback that
 * converts the JSON payload to the method's result type. Failures are relayed unchanged as code
 * and message, and every success is reported with 1 as the first callback argument.
 */
package com.tencent.tmgp.wkjw.modules.login.model;

import com.google.gson.JsonElement;
import com.tencent.tmgp.wkjw.base.bean.BaseBean;
import com.tencent.tmgp.wkjw.base.callback.ReqDataCallback;
import com.tencent.tmgp.wkjw.libs.network.http.DefaultLoadDataCallback;
import com.tencent.tmgp.wkjw.libs.network.http.protocol.ResponseData;
import com.tencent.tmgp.wkjw.modules.home.bean.UserBean;
import com.tencent.tmgp.wkjw.utils.BeanUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginService extends BaseBean {
    /**
     * The owner object goes straight to BaseBean's constructor, and this class stores nothing of
     * its own.
     */
    public LoginService(Object owner) {
        super(owner);
    }

    /**
     * Sends a WeChat authorization code and passes the response JSON on without parsing it, while
     * the other WeChat overload maps the response to a UserBean.
     */
    public void loginByWeiXin(final String code, final ReqDataCallback<Object> callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("code", code);
        httpRequest("Auth/wxLoginForApp", param, new DefaultLoadDataCallback() {
            @Override
            public void onSucceeded(JsonElement jsonData) {
                callback.onSucceeded(1,jsonData);
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            public int doBeforeAction(ResponseData responseData) {
                return 0;
            }
        });
    }

    /**
     * 登录（微信登录）
     * @param openId
     * @param accessToken
     * @param appid
     */
    public void loginByWeiXin(final String openId, final String accessToken, final String appid, final ReqDataCallback<UserBean> callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("openId", openId);
        param.put("accessToken", accessToken);
        param.put("appId", appid);
        httpRequest("Auth/wxLoginForYSDK", param, new DefaultLoadDataCallback() {
            @Override
            public void onSucceeded(JsonElement jsonData) {
                // BeanUtils gives an empty UserBean instead of null when Gson maps the payload to
                // null, so the callback gets an object unless default construction fails.
                UserBean userinfo = BeanUtils.fromJson(jsonData, UserBean.class);
                callback.onSucceeded(1,userinfo);
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            public int doBeforeAction(ResponseData responseData) {
                return 0;
            }
        });
    }

    /**
     * 登录（QQ登录）
     * @param openId
     * @param accessToken
     * @param expiresIn
     * @param appid
     */
    public void loginByQQ(String openId, String accessToken, int expiresIn, String appid, final ReqDataCallback<UserBean> callback) {
        // Unlike the WeChat calls, the QQ request also carries a platform marker and the token's
        // expiry as an int, so the server receives five fields.
        Map<String, Object> param = new HashMap<>();
        param.put("platform", 1);//1=QQ
        param.put("openId", openId);//openId值
        param.put("accessToken", accessToken);//Access_Token值
        param.put("expiresIn", expiresIn); //Expires_In值
        param.put("appId", appid);//腾讯AppId值

        httpRequest("Auth/qqLoginForApp", param, new DefaultLoadDataCallback() {
            @Override
            public void onSucceeded(JsonElement jsonData) {
                UserBean userinfo = BeanUtils.fromJson(jsonData, UserBean.class);
                callback.onSucceeded(1,userinfo);
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            public int doBeforeAction(ResponseData responseData) {
                return 0;
            }
        });
    }

    /**
     * Asks the server whether an openId and openKey pair is still valid for a game and login type,
     * and reports the answer as a Boolean.
     */
    public void checkToken(int gameId, String openId, String openKey, int loginType, final ReqDataCallback<Boolean> callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("gameId", gameId);
        param.put("loginType", loginType);
        param.put("openId", openId);
        param.put("openKey", openKey);

        httpRequest("ysdk/checkToken", param, new DefaultLoadDataCallback() {
            @Override
            public void onSucceeded(JsonElement jsonData) {
                // The payload is read as a JSON object with a boolean field named valid; any other
                // shape makes these Gson calls throw inside this handler instead of reaching
                // onFailed.
                boolean valid = jsonData.getAsJsonObject().get("valid").getAsBoolean();
                callback.onSucceeded(1,valid);
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            public int doBeforeAction(ResponseData responseData) {
                return 0;
            }
        });
    }


}
