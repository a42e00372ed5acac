/*
 * Sends payment, payment-status and balance requests to the backend and reports each outcome
 * through a ReqDataCallback. The payOrder and getBalance overloads without a gameId read the id
 * from MyApplication and delegate to the full versions. The full versions build the parameter map
 * and call the inherited httpRequest. Success handlers either read a single boolean or map the
 * payload to BalanceBean, and each success is reported with 1 as its first argument. Failures pass
 * through as code and message.
 */
package com.tencent.tmgp.wkjw.modules.pay.model;

import com.google.gson.JsonElement;
import com.tencent.tmgp.wkjw.MyApplication;
import com.tencent.tmgp.wkjw.base.bean.BaseBean;
import com.tencent.tmgp.wkjw.base.callback.ReqDataCallback;
import com.tencent.tmgp.wkjw.libs.network.http.DefaultLoadDataCallback;
import com.tencent.tmgp.wkjw.libs.network.http.protocol.ResponseData;
import com.tencent.tmgp.wkjw.modules.pay.bean.BalanceBean;
import com.tencent.tmgp.wkjw.utils.BeanUtils;

import java.util.HashMap;
import java.util.Map;

public class PayServer extends BaseBean {
    public PayServer(Object owner) {
        super(owner);
    }


    /**
     * 支付
     *
     * @param orderNo
     * @param amt
     * @param openId
     * @param openKey
     * @param pf
     * @param pfKey
     * @param zoneId
     * @param loginType
     */
    public void payOrder(String orderNo, String amt, String openId, String openKey, String pf, String pfKey, String zoneId, int loginType, final ReqDataCallback<Boolean> callback) {
        // Callers without a game id get the one held by the MyApplication instance, converted with
        // Integer.valueOf. Every other argument is forwarded unchanged.
        payOrder(Integer.valueOf(MyApplication.getInstance().getGameId()), orderNo, amt, openId, openKey, pf, pfKey, zoneId, loginType, callback);
    }

    /**
     * 支付
     *
     * @param gameId
     * @param orderNo
     * @param amt
     * @param openId
     * @param openKey
     * @param pf
     * @param pfKey
     * @param zoneId
     * @param loginType
     * @param callback
     */
    public void payOrder(int gameId, String orderNo, String amt, String openId, String openKey, String pf, String pfKey, String zoneId, int loginType, final ReqDataCallback<Boolean> callback) {
        // Nine fields go to the server. amt stays a string, so its format is whatever the caller
        // supplies, and pf, pfKey and zoneId are forwarded as given.
        Map<String, Object> param = new HashMap<>();
        param.put("gameId", gameId);
        param.put("orderNo", orderNo);//订单号
        param.put("amt", amt);
        param.put("openId", openId);
        param.put("openKey", openKey);
        param.put("pf", pf);
        param.put("pfKey", pfKey);
        param.put("zoneId", zoneId);
        param.put("loginType", loginType);
        httpRequest("ysdk/payOrder", param, new DefaultLoadDataCallback() {
            @Override
            public void onSucceeded(JsonElement jsonData) {
                // Reaching onSucceeded means the request itself completed; whether the payment
                // went through is the separate paySucc boolean, and that boolean is what the
                // callback receives.
                boolean paySucc = jsonData.getAsJsonObject().get("paySucc").getAsBoolean();
                callback.onSucceeded(1, paySucc);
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
     * 查询支付状态
     *
     * @param payKey
     * @param callback
     */
    public void queryPayStatus(String payKey, final ReqDataCallback<Boolean> callback) {
        // Checks one order's status against a NowPay endpoint instead of the ysdk ones; the
        // caller's payKey is sent under the orderNo key.
        Map<String, Object> param = new HashMap<>();
        param.put("orderNo", payKey);//订单号
        httpRequest("NowPay/queryPayStatus", param, new DefaultLoadDataCallback() {
            @Override
            public void onSucceeded(JsonElement jsonData) {
                // The status flag is read from the field paySuc, while the payOrder handler reads
                // paySucc.
                boolean isSuccess = jsonData.getAsJsonObject().get("paySuc").getAsBoolean();
                callback.onSucceeded(1, isSuccess);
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
     * 查询余额
     *
     * @param openId
     * @param openKey
     * @param pf
     * @param pfKey
     * @param zoneId
     * @param loginType
     * @param balanceBeanCallback
     */
    public void getBalance(String openId, String openKey, String pf, String pfKey, String zoneId, int loginType, final ReqDataCallback<BalanceBean> balanceBeanCallback) {
        // Same delegation as the short payOrder overload: the game id comes from the MyApplication
        // instance.
        getBalance(Integer.valueOf(MyApplication.getInstance().getGameId()), openId, openKey, pf, pfKey, zoneId, loginType, balanceBeanCallback);
    }

    /**
     * 查询余额
     *
     * @param gameId
     * @param openId
     * @param openKey
     * @param pf
     * @param pfKey
     * @param zoneId
     * @param loginType
     * @param balanceBeanCallback
     */
    public void getBalance(int gameId, String openId, String openKey, String pf, String pfKey, String zoneId, int loginType, final ReqDataCallback<BalanceBean> balanceBeanCallback) {
        // Sends the same identity and platform fields as payOrder, without the order number and
        // amount.
        Map<String, Object> param = new HashMap<>();
        param.put("gameId", gameId);
        param.put("openId", openId);
        param.put("openKey", openKey);
        param.put("pf", pf);
        param.put("pfKey", pfKey);
        param.put("zoneId", zoneId);
        param.put("loginType", loginType);
        httpRequest("ysdk/getBalance", param, new DefaultLoadDataCallback() {
            @Override
            public void onSucceeded(JsonElement jsonData) {
                // The payload is mapped to BalanceBean by field name. A null mapping becomes a
                // BalanceBean with all three ints at 0, because BeanUtils falls back to the
                // no-argument constructor.
                BalanceBean balanceInfo = BeanUtils.fromJson(jsonData, BalanceBean.class);
                balanceBeanCallback.onSucceeded(1, balanceInfo);
            }

            @Override
            public void onFailed(int code, String msg) {
                balanceBeanCallback.onFailed(code, msg);
            }

            @Override
            public int doBeforeAction(ResponseData responseData) {
                return 0;
            }
        });

    }
}
