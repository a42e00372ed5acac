/*
 * Exposes a singleton facade through which a game initialises the SDK, signs users in, switches
 * accounts and pays. initSDK writes the context, environment, game parameters and orientation into
 * GlobalVars and starts the YSDK layer. login, switchAccount and pay read
 * GlobalVars.initSucceeded, and login and pay then check the session through
 * LoginCtrl.validateSession. Results reach the listeners that the set…Notifier methods store in
 * SDKCallbackListenerSet, so notifiers and initSDK should come before login or pay. The lifecycle
 * methods forward Activity events to YSDKApi, and onResume also reports a GDTAction event.
 */
package cn.zenvefen.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import cn.zenvefen.sdk.base.callback.ReqDataCallback;
import cn.zenvefen.sdk.common.EnvEnum;
import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.common.SDKCallbackListenerSet;
import cn.zenvefen.sdk.controller.InitCtrl;
import cn.zenvefen.sdk.controller.LoginCtrl;
import cn.zenvefen.sdk.controller.PayCtrl;
import cn.zenvefen.sdk.entity.GameParams;
import cn.zenvefen.sdk.entity.requestdata.kuku.CreateOrderData;
import cn.zenvefen.sdk.entity.vo.OrderInfo;
import cn.zenvefen.sdk.log.Logger;
import cn.zenvefen.sdk.modules.login.model.LoginService;
import cn.zenvefen.sdk.util.AssetFileUtil;
import cn.zenvefen.sdk.util.ChannelUtil;
import cn.zenvefen.sdk.util.SDKPreferences;
import cn.zenvefen.sdk.util.StringUtil;
import cn.zenvefen.sdk.util.task.TaskExecutor;
import cn.zenvefen.sdk.ysdk.YSDKLoginCtrl;
import cn.zenvefen.sdk.ysdk.YSDKPayCtrl;

import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;
import com.tencent.ysdk.api.YSDKApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK统一Facade类，游戏客户端通过该类暴露的接口来使用SDK所提供的功能。
 */
public class KUSDK {
    public static final String SDK_VERSION = "A-2.0.0.KUSDK";
    public static final boolean KUSDK_2 = true;
    public static final int DEFAULT_RESOURCE_VERSION = 60;
    public static final String SDK_OS = "android";

    public static final String CLASS_NAME = "KUSDK";
    /**
     * Holds the single instance that getInstance creates lazily.
     */
    public static KUSDK instance;
    /**
     * Shared by payH5 and by the create-order callback inside pay.
     */
    private YSDKPayCtrl ysdkPayCtrl = new YSDKPayCtrl ();
    private LoginService service= new LoginService("1");
    /**
     * synchronized keeps concurrent first calls from building two instances.
     */
    public static synchronized KUSDK getInstance() {
        if (instance == null) {
            instance = new KUSDK();
        }
        return instance;
    }

    /**
     * A null listener raises an Exception, so a missing listener shows up at setup time rather
     * than as a lost callback.
     */
    public void setInitNotifier(ISDKCallbackListener<String> listener) throws Exception {
        if (listener == null)
            throw new Exception("回调侦听器（listener）为空！");
        else
            SDKCallbackListenerSet.setInitCallbackListener(listener);
    }

    /**
     * 初始化SDK
     */
    private void initSDK(Activity ctx, EnvEnum env, SDKOrientation sdkOrientation, GameParams gp) throws Exception {

        // Checked before any global state is written, so a null activity leaves GlobalVars
        // untouched.
        if (ctx == null) {
            throw new Exception("应用上下文（ctx）不能为空！");
        }

        // pay later submits order creation through TaskExecutor, so this setup must happen first.
        TaskExecutor.init(4, 10, 2);
        // The application context is kept rather than the Activity, because it outlives any single
        // activity.
        GlobalVars.context = ctx.getApplicationContext();

        GlobalVars.env = env;
        GlobalVars.gameParams = gp;
        GlobalVars.orientation = sdkOrientation;
        SDKPreferences.setSDKOrientation(sdkOrientation);

        // InitCtrl.init runs on the first call, after a failed init, or when a different activity
        // is passed. A second call with the same activity after success only re-stores mainCtx.
        if (!GlobalVars.initSucceeded || GlobalVars.mainCtx != ctx) {
            GlobalVars.mainCtx = ctx;
            InitCtrl.init(ctx);
        } else {
            GlobalVars.mainCtx = ctx;
        }

        // Third-party and YSDK setup run on every call, whichever branch was taken above.
        InitCtrl.initThirdSDK(ctx);

        YSDKApi.onCreate(ctx);
        // Gives YSDK the intent that launched the activity; later intents arrive through
        // onNewIntent.
        YSDKApi.handleIntent(ctx.getIntent());
        YSDKLoginCtrl.getInstance().setUserListener();
        Log.v("***initSDK",GlobalVars.mainCtx.toString());
    }

    /**
     * 初始化的参数转换，将调用底层初始化
     *
     * @param mainCtx
     * @param sdkOrientation
     * @param gameKey
     * @throws Exception
     */
    public void  initSDK(Activity mainCtx, SDKOrientation sdkOrientation, String gameKey) throws Exception {
        // The public overload always uses PROD_ENV and a GameParams that carries only the game
        // key.
        GameParams gameParams = new GameParams();
        gameParams.setGameKey(gameKey);
        this.initSDK(mainCtx, EnvEnum.PROD_ENV, sdkOrientation, gameParams);
    }

    public void setLoginNotifier(ISDKCallbackListener<String> listener) throws Exception {
        if (listener == null) {
            throw new Exception("回调侦听器（listener）为空！");
        } else {
            SDKCallbackListenerSet.setLoginCallbackListener(listener);
        }
    }

    /**
     * 登录SDK用户系统。会话有效时直接回调sid，否则显示登录界面。
     *
     * @param ctx
     */
    public void login(Context ctx) {

        // Records a context even when initSDK was skipped, although the init check below still
        // returns early in that case.
        if (GlobalVars.context == null) {
            GlobalVars.context = ctx.getApplicationContext();
        }

        // Reports NO_INIT and returns without validating the session.
        if (!GlobalVars.initSucceeded) {
            Logger.warn(CLASS_NAME, "enterUI", "在未成功初始化的状态下调用login方法.");
            // Posted to the main looper, so the listener runs on the UI thread and only after
            // login has returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    SDKCallbackListenerSet.callbackLoginResult(SDKStatusCode.NO_INIT, "没有进行初始化，请在初始化成功再调用login方法！");
                }
            });
            return;
        }
        // Asynchronous check: a valid session reports the cached sid as SUCCESS, and an invalid
        // one clears the sid and opens the login view.
        LoginCtrl.validateSession(new ReqDataCallback<Boolean>() {
            @Override
            public void onSucceeded(final int statusCode, Boolean data) {
                // Falls back to an empty string when no sid has been stored.
                final String sid = SDKPreferences.get(SDKPreferences.PREF_SDK_LOGIN_SID, "");
                Logger.info(CLASS_NAME, "validate login", "SDK回话有效，无需登录");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        SDKCallbackListenerSet.callbackLoginResult(SDKStatusCode.SUCCESS, sid);

                    }
                });
            }
            @Override
            public void onFailed(int status, String message) {
                //会话已经过期，显示登录界面要求用户登录
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(CLASS_NAME, "login", "SDK会话已过期，需要重新登录");
                        // Clears the cached sid, so the success path cannot report a stale value
                        // later.
                        SDKPreferences.setKeyValue(SDKPreferences.PREF_SDK_LOGIN_SID, "");
                        YSDKLoginCtrl.getInstance().showLoginView();
                    }
                });
            }
        });
    }

    public void setSwitchAccountNotifier(ISDKCallbackListener<String> listener) throws Exception {
        if (listener == null) {
            throw new Exception("回调侦听器（listener）为空！");
        } else {
            SDKCallbackListenerSet.setSwitchAccountCallbackListenner(listener);
        }
    }

    /**
     * 切换账号。未初始化时回调登录结果NO_INIT，否则显示登录界面。
     */
    public void switchAccount() {
        // The uninitialised case reports through the login listener, not the switch-account one.
        if (!GlobalVars.initSucceeded) {
            Logger.warn(CLASS_NAME, "enterUI", "在未成功初始化的状态下调用login方法.");
            // Unlike login, this reports synchronously on the caller's thread instead of posting
            // to the main looper.
            SDKCallbackListenerSet.callbackLoginResult(SDKStatusCode.NO_INIT, "没有进行初始化，请在初始化成功再调用login方法！");
            return;
        }
        // Switching is a new sign-in through the chooser; loginSucced tells a switch from a login.
        YSDKLoginCtrl.getInstance().showLoginView();
    }

    /**
     * 设置支付结果回调
     */
    public void setPayNotifier(ISDKCallbackListener<OrderInfo> listener) throws Exception {
        if (listener == null) {
            throw new Exception("回调侦听器（listener）为空！");
        } else {
            SDKCallbackListenerSet.setPayCallbackListener(listener);
        }
    }

    /**
     * Skips the init and session checks that pay performs. The price string is parsed as a float
     * and divided by 100 for Tracking, so "600" becomes 6.0. A non-numeric price makes
     * Float.valueOf throw NumberFormatException.
     */
    public void payH5(final String paymentOrderNo, final String vipLevel, final String price, final String productName) {
        Tracking.setOrder(paymentOrderNo, "wx", Float.valueOf(price)/100);

        ysdkPayCtrl.payOrder(paymentOrderNo, vipLevel, price,productName);
    }

    public void pay(final Activity activity, final CreateOrderData orderData) throws Exception{
        if (GlobalVars.context == null) {
            GlobalVars.context = activity.getApplicationContext();
        }

        if (!GlobalVars.initSucceeded) {
            Logger.warn(CLASS_NAME, "pay", "在未成功初始化的状态下调用 pay 方法！");
            // Reported directly with null data, without posting to the main thread.
            SDKCallbackListenerSet.callbackPayResult(SDKStatusCode.NO_INIT, null);
            return;
        }
        // Parameters are validated only after the session check passes, so an expired session
        // reports NO_LOGIN even for bad order data.
        LoginCtrl.validateSession(new ReqDataCallback<Boolean>() {
            @Override
            public void onSucceeded(final int status, Boolean data) {

                // Any null or empty field, or a cost of 0 or below, rejects the order. For
                // example, productCost 0 gives PAY_ILLEGAL_PARAMS.
                if (orderData == null || StringUtil.isEmpty(orderData.getGameUid())
                        || StringUtil.isEmpty(orderData.getProductName()) || orderData.getProductCost() <= 0
                        || StringUtil.isEmpty(orderData.getGameOrderNo())) {
                    Logger.error(CLASS_NAME, "pay", "支付参数错误，请检查支付参数！");
                    SDKCallbackListenerSet.callbackPayResult(SDKStatusCode.PAY_ILLEGAL_PARAMS, null);
                    return;
                }

                // Depends on GlobalVars.gameParams, which initSDK sets, to fill in the game key;
                // the channel comes from ChannelUtil with "kuku" passed as its second argument.
                orderData.setGameKey(GlobalVars.gameParams.getGameKey());
                orderData.setPayCh(ChannelUtil.getChannel(activity, "kuku"));
                // Places the completed order data into shared global state.
                GlobalVars.orderData = orderData;
                // Registered before the createOrder task is submitted, so it is already in place
                // when the order result arrives.
                SDKCallbackListenerSet.setCreateOrderCallBack(new ISDKCallbackListener<OrderInfo>() {
                    @Override
                    public void callback(final int statusCode, OrderInfo data) {
                        // Status 0 equals SUCCESS, but an order number is still required. A
                        // NO_LOGIN status is passed through, and every other outcome, including
                        // success without an order number, becomes CREATE_ORDER_FAIL.
                        if (statusCode == 0 && data != null && StringUtil.isNotEmpty(data.getOrderNo())) {
                            // The cost is divided by 100f for Tracking, so 600 becomes 6.0.
                            Tracking.setOrder(data.getOrderNo(), "wx",orderData.getProductCost()/100f);

                            // Passes the vip level "1" and the cost as its decimal string; the
                            // YSDK payment uses the server order number, not the game's order
                            // number.
                            ysdkPayCtrl.payOrder(data.getOrderNo(),"1",String.valueOf(orderData.getProductCost()),orderData.getProductName());
                        } else if(statusCode == SDKStatusCode.NO_LOGIN){
                            Logger.warn(CLASS_NAME, "pay", "-->在未成功登录的状态下调用 pay 方法！");
                            SDKCallbackListenerSet.callbackPayResult(SDKStatusCode.NO_LOGIN, null);
                        }else{
                            SDKCallbackListenerSet.callbackPayResult(SDKStatusCode.CREATE_ORDER_FAIL, null);
                        }
                    }
                });
                // createOrder runs on a TaskExecutor worker instead of the validation callback's
                // thread. An exception raised while submitting is only printed.
                try {
                    TaskExecutor.executeTask(new Runnable() {
                        @Override
                        public void run() {
                            PayCtrl.createOrder(orderData);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int status, String message) {
                // A failed session check is reported as NO_LOGIN through the pay listener.
                Logger.warn(CLASS_NAME, "pay", "在未成功登录的状态下调用 pay 方法！");
                SDKCallbackListenerSet.callbackPayResult(SDKStatusCode.NO_LOGIN, null);
            }
        });

    }

    /**
     * Static, so it can run before any instance exists. initSDK later overwrites
     * GlobalVars.context with the activity's application context. The GDTAction id and key are
     * read from the asset configuration.
     */
    public static void onApplicationCreate(Application application) {
        GlobalVars.context = application;

        GDTAction.init(application, AssetFileUtil.KuSdkConfHelper.getGdtActionId(), AssetFileUtil.KuSdkConfHelper.getGdtActionKey());
    }

    /**
     * 快速判断会话有效性并返回sid，适合直接登录的游戏客户端
     */
    public String getSid() {
        // Uses the synchronous validateSession overload, so the answer comes back immediately
        // instead of through a callback as in login.
        if ((LoginCtrl.validateSession())) {
            final String sid = SDKPreferences.get(SDKPreferences.PREF_SDK_LOGIN_SID, "");
            Logger.info(CLASS_NAME, "validate login", "SDK回话有效，无需登录");
            return sid;
        } else {
            //会话已经过期
            Logger.info(CLASS_NAME, "login", "SDK会话已过期，需要重新登录");
            // An expired session clears the stored sid and returns an empty string rather than
            // null.
            SDKPreferences.setKeyValue(SDKPreferences.PREF_SDK_LOGIN_SID, "");
            return "";
        }
    }

    public void onResume(Activity ctx) {
        // Each resume also logs a START_APP action with {"length_of_stay":1}.
        YSDKApi.onResume(ctx);
        Log.v("***onResume",ctx.toString());
        // The outer catch keeps any GDTAction failure from propagating into the activity's
        // onResume.
        try {
            JSONObject lengthOfStay = new JSONObject();// 自定义行为参数
            try {
                lengthOfStay.put("length_of_stay", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GDTAction.logAction("START_APP", lengthOfStay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause(Activity ctx) {
        YSDKApi.onPause(ctx);
        Log.v("***onPause",ctx.toString());
    }

    public void onStop(Activity ctx) {
        YSDKApi.onStop(ctx);
        Log.v("***onStop",ctx.toString());
    }

    public void onRestart(Activity ctx) {
        YSDKApi.onRestart(ctx);
        Log.v("***onRestart",ctx.toString());
    }

    /**
     * Passes intents delivered to an already running activity to YSDK, complementing the
     * handleIntent call in initSDK.
     */
    public void onNewIntent(Intent intent){
        YSDKApi.handleIntent(intent);
        Log.v("***onNewIntent","");
    }

    /**
     * Forwards activity results so YSDK can finish flows it started with startActivityForResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        YSDKApi.onActivityResult(requestCode, resultCode, data);
        Log.v("***onActivityResult","onActivityResult");
    }

    public void onDestroy(Activity ctx)
    {
        YSDKApi.onDestroy(ctx);
    }

    /**
     * Static delegation, so the Activity's permission callback can forward without holding a KUSDK
     * instance.
     */
    public static void onRequestPermissionsResult(Context mContext, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        InitCtrl.onRequestPermissionsResult(mContext, requestCode, permissions, grantResults);
    }
}
