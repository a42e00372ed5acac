/*
 * Sends pay requests through httpRequest, inherited from BaseBean, and turns each reply into one
 * typed value for a ReqDataCallback. Each method builds a parameter map, names an endpoint path,
 * and passes an anonymous DefaultLoadDataCallback. Its onSucceeded reads the reply data, and its
 * onFailed forwards the error code and message unchanged. On success the callback gets the code 1
 * with the extracted value: a Boolean for payOrder and queryPayStatus, a BalanceBean for
 * getBalance and an order number string for createOrder. The constructor passes callbackObj
 * straight to BaseBean.
 */
package cn.zenvefen.sdk.modules.pay.model;

import cn.zenvefen.sdk.base.bean.BaseBean;
import cn.zenvefen.sdk.base.callback.ReqDataCallback;
import cn.zenvefen.sdk.entity.requestdata.kuku.CreateOrderData;
import cn.zenvefen.sdk.libs.network.http.DefaultLoadDataCallback;
import cn.zenvefen.sdk.libs.network.http.protocol.ResponseData;
import cn.zenvefen.sdk.modules.pay.bean.BalanceBean;
import com.tencent.tmgp.wkjw.utils.BeanUtils;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

public class PayServer extends BaseBean {

    public PayServer(Object callbackObj) {
        super(callbackObj);
    }

    /**
     * Pays an order through the ysdk gateway; the callback receives whether the payment succeeded.
     */
    public void payOrder(int gameId, String orderNo, String amt, String openId, String openKey, String pf, String pfKey,
                         String zoneId, int loginType, final ReqDataCallback<Boolean> callback) {
        // The map keys become the request field names; gameId and loginType go in as Integer, the
        // others as the given strings.
        Map<String, Object> param = new HashMap<>();
        param.put("gameId", gameId);
        param.put("orderNo", orderNo);
        param.put("amt", amt);
        param.put("openId", openId);
        param.put("openKey", openKey);
        param.put("pf", pf);
        param.put("pfKey", pfKey);
        param.put("zoneId", zoneId);
        param.put("loginType", loginType);
        httpRequest("ysdk/payOrder", param, new DefaultLoadDataCallback() {
            @Override
            public int doBeforeAction(ResponseData responseData) {
                return 0;
            }

            @Override
            public void onSucceeded(JsonElement dataJsonObject) {
                // The reply data must be a JSON object with a boolean paySucc field;
                // getAsJsonObject throws on any other shape.
                boolean paySucc = dataJsonObject.getAsJsonObject().get("paySucc").getAsBoolean();
                callback.onSucceeded(1, paySucc);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
            }
        });

    }

    /**
     * Queries whether the given order has been paid.
     */
    public void queryPayStatus(String orderNo, final ReqDataCallback<Boolean> callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("orderNo", orderNo);
        // Only the order number is sent, and this endpoint sits under NowPay rather than ysdk.
        httpRequest("NowPay/queryPayStatus", param, new DefaultLoadDataCallback() {
            @Override
            public void onSucceeded(JsonElement dataJsonObject) {
                // Unlike payOrder, the flag read here is paySuc, with one c; the data must be an
                // object holding it as a boolean.
                boolean paySuc = dataJsonObject.getAsJsonObject().get("paySuc").getAsBoolean();
                callback.onSucceeded(1, paySuc);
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
     * Fetches the account balance through the ysdk gateway.
     */
    public void getBalance(int gameId, String openId, String openKey, String pf, String pfKey,
                           String zoneId, int loginType, final ReqDataCallback<BalanceBean> callback) {
        // Same keys as payOrder, without orderNo and amt.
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
            public int doBeforeAction(ResponseData responseData) {
                return 0;
            }

            @Override
            public void onSucceeded(JsonElement dataJsonObject) {
                // The whole data element is mapped onto BalanceBean by BeanUtils.fromJson, so no
                // field is read one by one here.
                BalanceBean balanceBean = BeanUtils.fromJson(dataJsonObject, BalanceBean.class);
                callback.onSucceeded(1, balanceBean);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Copies the request's string parameters into a map of Object values, the value type the other
     * requests here also build, and posts them to sdk.api/createOrder. Every value must be
     * non-null because toString is called on each.
     */
    public void createOrder(CreateOrderData data, final ReqDataCallback<String> callback) {
        Map<String, String> params = data.getParams();
        HashMap<String, Object> map = new HashMap<>();
        for (String key : params.keySet()) {
            map.put(key, params.get(key).toString());
        }

        httpRequest("sdk.api/createOrder", map, new DefaultLoadDataCallback() {
            @Override
            public int doBeforeAction(ResponseData responseData) {
                return 0;
            }

            @Override
            public void onSucceeded(JsonElement dataJsonObject) {
                // The reply data is expected to be a JSON primitive holding the new order number,
                // read as a string.
                String orderNo = dataJsonObject.getAsString();
                callback.onSucceeded(1, orderNo);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
            }
        });
    }
}
