/*
 * Keeps one listener per SDK event in static fields, set through the setters, and delivers results
 * through callbackResult, which posts each call to the main-thread Handler. Each callbackXxx
 * method reads its field when called, so a result goes to whatever listener was registered at that
 * moment. A null listener means the result is dropped.
 */
package cn.zenvefen.sdk.common;

import cn.zenvefen.sdk.ISDKCallbackListener;
import cn.zenvefen.sdk.entity.vo.OrderInfo;

/**
 * @Filename SDKCallbackListenerSet.java
 * @Synopsis SDK回调函数集合
 */
public class SDKCallbackListenerSet {

    private static ISDKCallbackListener<String> _initCallbackListener;
    private static ISDKCallbackListener<String> _loginCallbackListener;
    private static ISDKCallbackListener<String> _switchAccountCallbackListener;
    private static ISDKCallbackListener<OrderInfo> _payCallbackListener;
    private static ISDKCallbackListener<OrderInfo> _createOrderCallbackListener;
    private static ISDKCallbackListener<String> _payActivityDestroyListener;

    /**
     * The listener is captured when the Runnable is posted, so replacing it with a setter
     * afterwards does not redirect a result already posted; results always reach the listener on
     * the UI thread, never synchronously.
     */
    public static <T> void callbackResult(final ISDKCallbackListener<T> pListener,
                                          final int pResultCode, final T pResult) {
        GlobalVars.globalHandler.post(new Runnable() {
            public void run() {
                // An unset listener is checked here, so its result is ignored without notice.
                if (pListener != null) {
                    pListener.callback(pResultCode, pResult);
                }
            }
        });
    }


    public static void callbackInitResult(final int pResultCode, final String pResult) {
        callbackResult(_initCallbackListener, pResultCode, pResult);
    }


    public static void callbackLoginResult(final int pResultCode, final String pResult) {
        callbackResult(_loginCallbackListener, pResultCode, pResult);
    }

    public static void callbackSwitchAccountResult(final int pResultCode, final String pResult) {
        callbackResult(_switchAccountCallbackListener, pResultCode, pResult);
    }


    /**
     * For example, callbackPayResult(code, order) posts a Runnable that calls the pay listener's
     * callback(code, order) on the UI thread.
     */
    public static void callbackPayResult(int pResultCode, OrderInfo pResult) {
        callbackResult(_payCallbackListener, pResultCode, pResult);
    }

    public static void callbackCreateOrderResult(int pResultCode, OrderInfo pResult) {
        callbackResult(_createOrderCallbackListener, pResultCode, pResult);
    }

    public static void callbackPayActivityDestroyResult(int pResultCode, String pResult) {
        callbackResult(_payActivityDestroyListener, pResultCode, pResult);
    }


    /**
     * Each setter replaces the previous listener, and passing null stops delivery for that event.
     */
    public static void setInitCallbackListener(ISDKCallbackListener<String> pListener) {
        _initCallbackListener = pListener;
    }

    public static void setLoginCallbackListener(ISDKCallbackListener<String> pListener) {
        _loginCallbackListener = pListener;
    }

    public static void setSwitchAccountCallbackListenner(ISDKCallbackListener<String> pListener) {
        _switchAccountCallbackListener = pListener;
    }

    public static void setPayCallbackListener(ISDKCallbackListener<OrderInfo> pListener) {
        _payCallbackListener = pListener;
    }

    public static void setCreateOrderCallBack(ISDKCallbackListener<OrderInfo> pListener) {
        _createOrderCallbackListener = pListener;
    }

    public static void setPayActivityDestroyListerner(ISDKCallbackListener<String> pListener) {
        _payActivityDestroyListener = pListener;
    }
}
