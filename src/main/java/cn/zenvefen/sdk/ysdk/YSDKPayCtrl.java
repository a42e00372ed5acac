/*
 * Runs a game purchase against the YSDK login session. It checks the login token and reads the
 * player's balance, then either spends that balance directly through PayServer or opens a YSDK
 * recharge first and spends once the balance has risen. payOrder starts the flow and stores the
 * zone, amount, order number and pre-purchase balance in fields. sendPayResult, queryBalance and
 * queryPayStatuse read those fields later, so payOrder must reach its balance step before a
 * recharge result arrives. Both polls count down a retry budget, and outcomes are reported through
 * callbackPayResult, except a rejected token, which shows the login view instead.
 */
package cn.zenvefen.sdk.ysdk;

import android.os.Handler;
import android.os.Looper;

import cn.zenvefen.sdk.SDKStatusCode;
import cn.zenvefen.sdk.base.callback.ReqDataCallback;
import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.common.SDKCallbackListenerSet;
import cn.zenvefen.sdk.modules.pay.bean.BalanceBean;
import cn.zenvefen.sdk.modules.pay.model.PayServer;
import cn.zenvefen.sdk.util.AssetFileUtil;
import cn.zenvefen.sdk.util.SDKPreferences;

import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance tracks one purchase at a time, because the flow's state lives in its fields rather
 * than in the callbacks.
 */
public class YSDKPayCtrl {
    /**
     * Retry budget for both polls: starting from 5, a poll makes up to 6 requests (counts 5 down
     * to 0) before giving up.
     */
    private int verifyCount = 5;
    private String zoneId;
    private String amt; //充值数量
    private String payOrderNO;//充值订单号
    /**
     * Baseline that queryBalance compares against to see whether a recharge landed. It stays null
     * until the getBalance call in payOrder succeeds.
     */
    private BalanceBean currentBalance; //充值前现有余额
    private PayServer payServer = new PayServer(0);


    //调用此方法进行支付
    public void payOrder(final String orderNo, final String zoneId, final String amt, String productName) {
        // Filled in place by getLoginRecord. Its open_id, tokens, pf and pf_key feed every server
        // call below.
        final UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        final String openKey;
        final int loginType;
        // For QQ the pay token acts as the open key and the login type is 1. Every other
        // platform uses the access token and type 2.
        if (ret.platform == ePlatform.QQ.val()) {
            openKey = ret.getPayToken();
            loginType = 1;
        } else {
            openKey = ret.getAccessToken();
            loginType = 2;
        }
        // Integer.valueOf throws NumberFormatException if the stored game id is not a decimal
        // integer.
        final Integer gameId = Integer.valueOf(SDKPreferences.getGameId());
        // The token check always gets the access token, even on QQ, where the later calls get the
        // pay token as openKey.
        YSDKLoginCtrl.getInstance().checkToken(gameId, ret.open_id,
                ret.getAccessToken(), loginType, 5, new ReqDataCallback<Boolean>() {
                    @Override
                    public void onSucceeded(final int result, final Boolean data) {
                        // Moves to the main thread before fields are written or the login view is
                        // shown.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // data is the token verdict. False sends the player back to the
                                // login view, and no pay result is reported.
                                if (data) {
                                    // Stored in fields because sendPayResult and queryPayStatuse
                                    // run later from other callbacks and read them there, not from
                                    // these parameters.
                                    YSDKPayCtrl.this.zoneId = zoneId;
                                    YSDKPayCtrl.this.amt = amt;
                                    YSDKPayCtrl.this.payOrderNO = orderNo;
                                    payServer.getBalance(gameId, ret.open_id, openKey,
                                            ret.pf, ret.pf_key, zoneId, loginType,
                                            new ReqDataCallback<BalanceBean>() {
                                                @Override
                                                public void onSucceeded(int result, BalanceBean data) {
                                                    // Kept as the baseline that sendPayResult later
                                                    // hands to queryBalance.
                                                    currentBalance = data;
                                                    // price divides amt by the exchange rate without
                                                    // truncation, while money is truncated to an int.
                                                    // With amt "15" and a rate of 10, price is 1.5, so a
                                                    // balance of 1 takes the recharge branch.
                                                    float price = Float.valueOf(YSDKPayCtrl.this.amt)
                                                            / AssetFileUtil.KuSdkConfHelper.getExchangeRate(GlobalVars.context);
                                                    // The balance covers the price, so it is spent at
                                                    // once with payOrder and then confirmed through
                                                    // queryPayStatuse.
                                                    if (data.getBalance() >= price) {
                                                        final String money = convertSaveValue(YSDKPayCtrl.this.amt);
                                                        payServer.payOrder(gameId, payOrderNO, money, ret.open_id,
                                                                openKey, ret.pf, ret.pf_key, zoneId,
                                                                loginType, new ReqDataCallback<Boolean>() {
                                                                    @Override
                                                                    public void onSucceeded(int result, Boolean isSucceed) {
                                                                        queryPayStatuse(payOrderNO,
                                                                                verifyCount);
                                                                    }

                                                                    @Override
                                                                    public void onFailed(int errorCode, String msg) {
                                                                        // PAY_FAIL marks a failed payment on every
                                                                        // error path in this class. SUCCESS marks success.
                                                                        SDKCallbackListenerSet.callbackPayResult(
                                                                                SDKStatusCode.PAY_FAIL, null);
                                                                    }
                                                                });
                                                    } else {
                                                        // The balance is too low, so YSDKApi.recharge opens
                                                        // a top-up for money, and its outcome comes back
                                                        // through OnPayNotify.
                                                        final String money = convertSaveValue(YSDKPayCtrl.this.amt);
                                                        YSDKApi.recharge(zoneId, money, false,
                                                                null, "", new PayListener() {
                                                                    @Override
                                                                    public void OnPayNotify(PayRet payRet) {
                                                                        // This branch reads ret from the login record
                                                                        // captured above. When that is 0, the recharge's
                                                                        // payState decides the result in sendPayResult.
                                                                        if (ret.ret == 0) {
                                                                            sendPayResult(payRet.payState);
                                                                        } else {
                                                                            SDKCallbackListenerSet.callbackPayResult(
                                                                                    SDKStatusCode.PAY_FAIL, null);
                                                                        }
                                                                    }
                                                                });
                                                    }
                                                }

                                                @Override
                                                public void onFailed(int errorCode, String msg) {
                                                    SDKCallbackListenerSet.callbackPayResult(
                                                            SDKStatusCode.PAY_FAIL, null);
                                                }
                                            });
                                } else {
                                    YSDKLoginCtrl.getInstance().showLoginView();
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        SDKCallbackListenerSet.callbackPayResult(
                                SDKStatusCode.PAY_FAIL, null);
                    }
                });
    }

    /**
     * 封装支付结果验证方法，主要用于远程支付轮循保证支付结果准确交付
     */
    public void queryPayStatuse(final String orderNo, final int count) {
        // Polls the server until the order is confirmed paid or count reaches 0. On success it
        // reports SUCCESS and then sends the tracking events.
        payServer.queryPayStatus(orderNo,
                new ReqDataCallback<Boolean>() {

                    @Override
                    public void onSucceeded(int result, Boolean data) {
                        if (data) {
                            SDKCallbackListenerSet.callbackPayResult(
                                    SDKStatusCode.SUCCESS, null);
                            // The tracking amount is amt divided by 100. With amt "600" it is 6.0,
                            // and GDT gets the int part, 6.
                            float money = Float.valueOf(amt) / 100;
                            // The channel "wx" and currency "CNY" are fixed here, whatever
                            // platform the player logged in with.
                            Tracking.setPayment(orderNo, "wx",
                                    "CNY", money);
                            JSONObject value = new JSONObject();
                            // A JSONException from put is only printed, and the PURCHASE action is
                            // still logged with whatever value then holds.
                            try {
                                value.put("value", (int) money);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            GDTAction.logAction("PURCHASE", value);
                        } else {
                            // Once the retries run out, an order still unconfirmed is reported as
                            // failed (PAY_FAIL). Otherwise another query is made after 2 seconds.
                            if (count == 0) {
                                SDKCallbackListenerSet.callbackPayResult(SDKStatusCode.PAY_FAIL, null);
                            } else {
                                // new Handler() binds to the calling thread's Looper. This
                                // callback must therefore arrive on a thread that has one, or the
                                // constructor throws.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        queryPayStatuse(orderNo, count - 1);
                                    }
                                }, 2000);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        // A failed request retries at once, without the 2-second delay, but still
                        // spends one count.
                        if (count == 0) {
                            SDKCallbackListenerSet.callbackPayResult(SDKStatusCode.PAY_FAIL, null);
                        } else {
                            queryPayStatuse(orderNo, count - 1);
                        }
                    }
                });
    }

    /**
     * Handles the payState of a YSDK recharge. 0 means the top-up succeeded and the purchase still
     * has to be placed, 1 is a cancel, and any other value is a failure.
     */
    public void sendPayResult(final int payState) {
        if (0 == payState) {// 支付成功
            // The login record is read again because this runs from the recharge listener. openKey
            // and loginType follow the same QQ rule as in payOrder.
            final UserLoginRet ret = new UserLoginRet();
            YSDKApi.getLoginRecord(ret);
            final String openKey;
            final int loginType;
            if (ret.platform == ePlatform.QQ.val()) {
                openKey = ret.getPayToken();
                loginType = 1;
            } else {
                openKey = ret.getAccessToken();
                loginType = 2;
            }
            final Integer gameId = Integer.valueOf(SDKPreferences.getGameId());
            // Waits until the balance rises above currentBalance, so the recharge is spent only
            // after the server shows it. currentBalance, zoneId, amt and payOrderNO must already
            // have been set by payOrder.
            queryBalance(gameId, ret.open_id, openKey,
                    ret.pf, ret.pf_key, zoneId, loginType, currentBalance, verifyCount,
                    new ReqDataCallback<BalanceBean>() {
                        @Override
                        public void onSucceeded(int result, BalanceBean data) {
                            // Does the same spend and confirm as the direct branch of payOrder:
                            // payOrder for the truncated amount, then queryPayStatuse with a fresh
                            // retry budget.
                            final String money = convertSaveValue(YSDKPayCtrl.this.amt);
                            payServer.payOrder(gameId, payOrderNO, money, ret.open_id,
                                    openKey, ret.pf, ret.pf_key, zoneId,
                                    loginType, new ReqDataCallback<Boolean>() {
                                        @Override
                                        public void onSucceeded(int result, Boolean isSucceed) {
                                            queryPayStatuse(payOrderNO,
                                                    verifyCount);
                                        }

                                        @Override
                                        public void onFailed(int errorCode, String msg) {
                                            SDKCallbackListenerSet.callbackPayResult(
                                                    SDKStatusCode.PAY_FAIL, null);
                                        }
                                    });
                        }

                        @Override
                        public void onFailed(int errorCode, String msg) {
                            SDKCallbackListenerSet.callbackPayResult(
                                    SDKStatusCode.PAY_FAIL, null);
                        }
                    });

        } else {
            if (1 == payState) {// 取消支付
                // A cancel is reported with its own code, PAY_CANCEL, apart from PAY_FAIL.
                SDKCallbackListenerSet.callbackPayResult(SDKStatusCode.PAY_CANCEL, null);
            } else {// 支付失败
                SDKCallbackListenerSet.callbackPayResult(SDKStatusCode.PAY_FAIL, null);
            }
        }
    }

    //充值金额转换
    private String convertSaveValue(String amt) {
        // Float.valueOf throws NumberFormatException on a non-numeric amt.
        float money = Float.valueOf(amt);
        // Divides by the exchange rate and truncates toward zero. With a rate of 10, amt "1000"
        // gives "100" and amt "15" gives "1".
        return String.valueOf((int) (money / AssetFileUtil.KuSdkConfHelper.getExchangeRate(GlobalVars.context)));
    }


    /**
     * Polls getBalance until the balance exceeds oldBalance. On success it calls
     * callback.onSucceeded with result 1 and the new balance, and when the count runs out it calls
     * onFailed(-1, ""). The callback is a raw type, so its data is untyped.
     */
    public void queryBalance(final int gameId, final String openId, final String openKey,
                             final String pf, final String pfKey, final String zoneId, final int payType,
                             final BalanceBean oldBalance, final int count, final ReqDataCallback callback) {
        payServer.getBalance(gameId, openId, openKey, pf, pfKey, zoneId, payType, new ReqDataCallback<BalanceBean>() {
            @Override
            public void onSucceeded(int result, BalanceBean data) {
                // The comparison is strictly greater, so an unchanged balance counts as not yet
                // credited. oldBalance must not be null.
                if (data.getBalance() > oldBalance.getBalance()) {
                    callback.onSucceeded(1, data);
                } else {
                    if (count == 0) {
                        callback.onFailed(-1, "");
                    } else {
                        // Waits 2 seconds between reads of an unchanged balance. As in
                        // queryPayStatuse, the Handler needs a Looper on the current thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                queryBalance(gameId, openId, openKey, pf, pfKey, zoneId, payType, oldBalance, count - 1, callback);
                            }
                        }, 2000);
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                if (count == 0) {
                    callback.onFailed(-1, "");
                } else {
                    // A failed read retries immediately and still uses up one count, so repeated
                    // failures end the poll quickly.
                    queryBalance(gameId, openId, openKey, pf, pfKey, zoneId, payType, oldBalance, count - 1, callback);
                }
            }
        });
    }

}
