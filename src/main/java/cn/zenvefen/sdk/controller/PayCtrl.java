/*
 * Creates payment orders through one shared PayServer and turns the asynchronous result into an
 * SDKCallbackListenerSet order callback with a status code. On success, the new order number is
 * wrapped in an OrderInfo and also reported to the Tracking library before the callback fires.
 */
package cn.zenvefen.sdk.controller;

import cn.zenvefen.sdk.SDKStatusCode;
import cn.zenvefen.sdk.base.callback.ReqDataCallback;
import cn.zenvefen.sdk.common.SDKCallbackListenerSet;
import cn.zenvefen.sdk.entity.requestdata.kuku.CreateOrderData;
import cn.zenvefen.sdk.entity.vo.OrderInfo;
import cn.zenvefen.sdk.entity.vo.PaymentInfo;
import cn.zenvefen.sdk.log.Logger;
import cn.zenvefen.sdk.modules.pay.model.PayServer;
import cn.zenvefen.sdk.net.SdkResponse;

import com.reyun.tracking.sdk.Tracking;

public class PayCtrl {
    public static final String CLASS_NAME = "YSDKPayCtrl";

    /**
     * A single PayServer built with "1" is shared by every createOrder call.
     */
    private static PayServer payServer = new PayServer("1");

    public static SdkResponse pay(PaymentInfo pInfo, String extend) {
        return null;
    }

    /**
     * 生成订单
     *
     * @param orderData
     */
    public static synchronized void createOrder(final CreateOrderData orderData) {
        // Being synchronized, createOrder serializes calls into the shared PayServer.
        payServer.createOrder(orderData, new ReqDataCallback<String>() {
            @Override
            public void onSucceeded(int bizCode, String orderNo) {
                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setOrderNo(orderNo);
                //下单成功，调用reyun
                Tracking.setOrder(orderNo,"CNY",Float.valueOf(orderData.getProductCost())/100);
                SDKCallbackListenerSet.callbackCreateOrderResult(SDKStatusCode.SUCCESS, orderInfo);
            }

            @Override
            public void onFailed(int responseCode, String msg) {
                // Code -2 from the server means not logged in, and maps to NO_LOGIN. Every other
                // failure maps to CREATE_ORDER_FAIL.
                if (responseCode == -2) {
                    Logger.error(CLASS_NAME, "pay", "下单时未登录异常！");
                    SDKCallbackListenerSet.callbackCreateOrderResult(SDKStatusCode.NO_LOGIN, null);
                } else {

                    Logger.error(CLASS_NAME, "pay", "下单异常！");
                    SDKCallbackListenerSet.callbackCreateOrderResult(SDKStatusCode.CREATE_ORDER_FAIL, null);
                }
            }
        });
    }
}
