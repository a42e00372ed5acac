/*
 * Hosts the game in a WebView and runs platform login and in-app payment around it through
 * YSDKApi. onCreate sets up the views, the WebView and a JavaScript bridge named KUKU_APP_JS,
 * requests permissions, and asks VersionUpdateModel whether an update dialog is needed. A login
 * starts from the native buttons or the bridge. letUserLogin then sends the returned token to
 * LoginService with retries, and the first success loads the game URL. A payment starts in the
 * bridge's payOrder, which checks the token and reads the balance, then either deducts through
 * PayServer and polls the order status or opens YSDKApi.recharge. The order number, zone, amount
 * and balance snapshot are fields shared by payOrder, sendPayResult and queryPayStatuse.
 */
package com.tencent.tmgp.wkjw.modules.home.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenvefen.sdk.ISDKCallbackListener;
import cn.zenvefen.sdk.KUSDK;
import cn.zenvefen.sdk.SDKOrientation;

import com.reyun.tracking.sdk.Tracking;
import com.tencent.tmgp.config.IGameConfig;
import com.tencent.tmgp.wkjw.JsBridgeNative;
import com.tencent.tmgp.wkjw.MyApplication;
import com.tencent.tmgp.wkjw.R;
import com.tencent.tmgp.wkjw.SystemUtil;
import com.tencent.tmgp.wkjw.YSDKCallback;
import com.tencent.tmgp.wkjw.base.callback.ReqDataCallback;
import com.tencent.tmgp.wkjw.libs.network.http.HostManager;
import com.tencent.tmgp.wkjw.modules.home.PayStatuseCallback;
import com.tencent.tmgp.wkjw.modules.home.bean.UserBean;
import cn.zenvefen.sdk.modules.home.bean.VersionUpdateInfo;
import com.tencent.tmgp.wkjw.modules.home.model.VersionUpdateModel;
import com.tencent.tmgp.wkjw.modules.login.model.LoginService;
import com.tencent.tmgp.wkjw.modules.pay.bean.BalanceBean;
import com.tencent.tmgp.wkjw.modules.pay.model.PayServer;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every lifecycle callback below is also forwarded to YSDKApi. pause and destroy are forwarded
 * before the super call; restart, resume and stop are forwarded after it.
 */
public class MainActivityBackup extends AppCompatActivity {
    /**
     * Shown by onPageFinished when loadSucced is false and hidden when it is true. flushBt inside
     * it reloads the page.
     */
    private View errorView;
    private TextView flushBt;
    private View loginView;
    private Context mContext;
    /**
     * Hidden at the end of every onPageFinished, whether the load succeeded or failed, so it
     * covers the screen only until the first page finishes.
     */
    private View transitionPage;
    private WebView webView;
    private VersionUpdateModel versionModel;
    private LoginService loginService = new LoginService(0);
    private PayServer payServer = new PayServer(0);
    private ProgressBar progressBar;
    private Button qqLoginBt;
    private Button wxLoginBt;

    private AlertDialog alert = null;
    private AlertDialog.Builder builder = null;
    /**
     * Balance snapshot taken by the bridge's payOrder before it chooses between deducting and
     * recharging. sendPayResult later waits for a balance strictly greater than this one.
     */
    private BalanceBean currentBalance;
    private ProgressDialog progressDialog = null;
    /**
     * Set to true when a page starts and on manual reload, set to false by a main-frame load
     * error, and read once in onPageFinished to choose between the error view and the page.
     */
    private boolean loadSucced = true;
    /**
     * Field initializers run in declaration order when the activity is constructed.
     * MyApplication's instance must therefore exist by then, and wxAppId and qqAppId can read
     * mGameConfig only because they are declared after it.
     */
    private IGameConfig mGameConfig = MyApplication.getInstance().getGameConfig();
    private String wxAppId = mGameConfig.getWxAppid();
    private String qqAppId = mGameConfig.getQqAppid();
    /**
     * Lets only the first successful login of this activity load the game URL and report the
     * registration or login to Tracking. Later logins only hide the login view and dismiss the
     * waiting dialog.
     */
    private boolean firstEntry = true;

    /**
     * Written by the bridge's payOrder and read by sendPayResult, both for the deduction and for
     * the status polling.
     */
    private String payOrderNO;

    public static final String LOG_TAG = "YSDK DEMO";
    public static int platform = ePlatform.None.val();
    /**
     * zoneId and mAmt are copied from the bridge's payOrder arguments. mAmt stays a string and is
     * parsed again wherever a number is needed.
     */
    private String zoneId;
    private String mAmt;
    /**
     * Retry budget for queryBalance and queryPayStatuse. Each failure with count above 0 retries
     * with count - 1, so a start of 10 allows up to 11 requests (10 down to 0) before onFailed.
     */
    private static int verifyCount = 10;

    /**
     * super is not called, so the default handling that would finish the activity never runs.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // YSDKApi must see onCreate before handleIntent processes the launch intent.
        YSDKApi.onCreate(this);
        YSDKApi.handleIntent(
                getIntent());// 如果应用从广告条等第三方拉起，需在onCreate要调一下三方跳转处理函数，传入getIntent()。
        initKuSdk();//初始化ku SDK
        mContext = this;

        errorView = findViewById(R.id.errorViewId);
        transitionPage = findViewById(R.id.TransitionPage);
        flushBt = findViewById(R.id.flushId);
        // The reload is asynchronous, so resetting loadSucced right after the call still happens
        // before the new load's callbacks run. onPageStarted sets it again anyway.
        flushBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
                loadSucced = true;
            }
        });
        loginView = findViewById(R.id.loginView);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.wv);
        webView.setWebViewClient(new MainWebViewClient());
        setWebChromeClient();
        // WebView remote debugging is switched on only when the installed build carries the
        // debuggable flag.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings webSettings = webView.getSettings();
        qqLoginBt = findViewById(R.id.qqLogin);
        // Logs out any existing session before starting a new QQ login. The waiting dialog opened
        // here stays up until stopWaiting runs, which letUserLogin's callbacks and letUserLogout
        // do.
        qqLoginBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YSDKApi.logout();
                startWaiting("登录中...");
                YSDKApi.login(ePlatform.QQ);//手Q登录
            }
        });
        wxLoginBt = findViewById(R.id.wxLogin);
        wxLoginBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YSDKApi.logout();
                startWaiting("登录中...");
                YSDKApi.login(ePlatform.WX);//微信登录
            }
        });

        // The marker is appended to the system user agent rather than replacing it, so pages still
        // see the normal browser string followed by "/ANDROID_KUKU_APP /" and
        // SystemUtil.formatUA().
        String userAgentString = webSettings.getUserAgentString();//获取系统user-agent
        String UA = "/ANDROID_KUKU_APP /" + SystemUtil.formatUA();
        webSettings.setUserAgentString(userAgentString + UA);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);          //Enables JavaScript execution.

        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setDefaultTextEncodingName("UTF-8"); // set encoding (default=UTF-8)

        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // The application cache directory also serves as the WebView app-cache path, so cached web
        // content lives in the app's cache storage.
        String cacheDir = this.getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(cacheDir);
        CookieManager cookieManager = CookieManager.getInstance();
        // setAcceptThirdPartyCookies exists only from API 21. Older versions fall back to the
        // global setAcceptCookie switch.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        } else {
            cookieManager.setAcceptCookie(true);
        }
        // Page scripts reach MainJsBridgeNative as window.KUKU_APP_JS. Its @JavascriptInterface
        // methods run on the WebView's bridge thread, not the main thread.
        webView.addJavascriptInterface(new MainJsBridgeNative(), "KUKU_APP_JS");
        // Request code 1. The answer arrives in onRequestPermissionsResult, and Tracking is
        // initialized only there, after the user responds.
        ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_SETTINGS,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.SYSTEM_ALERT_WINDOW,
                        Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CHANGE_WIFI_STATE,
                        Manifest.permission.WRITE_APN_SETTINGS,
                        Manifest.permission.READ_SMS,
                        Manifest.permission.SEND_SMS,

                        Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                        Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,

                }, 1
        );

        // YSDK user events are delivered to a YSDKCallback that holds this activity.
        YSDKApi.setUserListener(new YSDKCallback(this));
        versionModel = new VersionUpdateModel(this);
        // An update dialog appears only on success. A failed request is ignored, and the app
        // continues without checking versions.
        versionModel.getUpdateInfo(new ReqDataCallback<VersionUpdateInfo>() {
            @Override
            public void onSucceeded(int code, VersionUpdateInfo info) {
                showVersionUpate(info);
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
    }

    /**
     * Any exception from the SDK setup is caught and printed so that onCreate continues. The init
     * notifier's result is not acted on.
     */
    private void initKuSdk() {//初始化sdk
        try {


            //设置SDK初始化结果回调监听
            KUSDK.getInstance().setInitNotifier(new ISDKCallbackListener<String>() {
                @Override
                public void callback(int code, String msg) {
                }
            });

            //初始化ku sdk
            KUSDK.getInstance().initSDK(this, SDKOrientation.PORTRAIT, mGameConfig.getKuKuGameKey());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marshalled to the UI thread because the dialog must be built there. Both buttons show a
     * toast and then call letUserLogout, which returns the user to the login view.
     */
    public void showDiffLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivityBackup.this);
                alertDialog.setTitle("异账号提示");
                alertDialog.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
                // 本地账号
                alertDialog.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showToastTips("选择使用本地账号");
                        letUserLogout();
                    }
                });

                // 拉起的账号
                alertDialog.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showToastTips("选择使用拉起账号");
                        letUserLogout();
                    }
                });
                alertDialog.show();
            }
        });
    }

    /**
     * A nonzero ret.ret logs the user out. A zero ret.ret sends the token to the game server
     * through the platform-specific helper, allowing 5 retries. Any platform value other than
     * ePlatform.QQ or ePlatform.WX takes neither branch, so no server login starts here.
     */
    public void letUserLogin(final UserLoginRet ret) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String str = "";
                if (ret.ret != 0) {
                    str = "UserLogin error!!!";
                    showToastTips(str);
                    Log.d(LOG_TAG, str);
                    letUserLogout();
                } else {
                    String openId = ret.open_id;

                    if (ret.platform == ePlatform.QQ.val()) {//获取qq用户token并登陆游戏服务器
                        // create_timestamp is cast to int and passed as the expiresIn argument. A
                        // count of 5 allows up to 6 attempts, one second apart, before onFailed
                        // runs.
                        loginByQQ(openId, ret.getAccessToken(), (int) ret.create_timestamp, qqAppId, 5, new ReqDataCallback<UserBean>() {
                            @Override
                            public void onSucceeded(int code, UserBean obj) {
                                Log.v("login", "logsucced");

                                loginView.setVisibility(View.GONE);
                                if (firstEntry) {
                                    webView.loadUrl(HostManager.getGameUrl());
                                    firstEntry = false;
                                    // Tracking receives the server user id as a string. The
                                    // new-user flag picks between a registration event and a login
                                    // event.
                                    if (obj.isNewUser())//数据统计
                                    {
                                        Tracking.setRegisterWithAccountID(String.valueOf(obj.getUser().getId()));
                                    } else {
                                        Tracking.setLoginSuccessBusiness(String.valueOf(obj.getUser().getId()));
                                    }
                                }

                                stopWaiting();
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                stopWaiting();
                                showToastTips("登录失败");
                                letUserLogout();
                            }
                        });

                    } else if (ret.platform == ePlatform.WX.val()) {//获取微信用户token并登陆游戏服务器
                        // Same flow as the QQ branch, but it has no timestamp argument and uses
                        // wxAppId.
                        loginByWeiXin(openId, ret.getAccessToken(), wxAppId, 5, new ReqDataCallback<UserBean>() {
                            @Override
                            public void onSucceeded(int code, UserBean o) {
                                loginView.setVisibility(View.GONE);
                                if (firstEntry) {
                                    webView.loadUrl(HostManager.getGameUrl());
                                    firstEntry = false;
                                    if (o.isNewUser())//数据统计
                                    {
                                        Tracking.setRegisterWithAccountID(String.valueOf(o.getUser().getId()));
                                    } else {
                                        Tracking.setLoginSuccessBusiness(String.valueOf(o.getUser().getId()));
                                    }
                                }

                                stopWaiting();
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                stopWaiting();
                                showToastTips("登录失败");
                                letUserLogout();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * flag 0 means the recharge flow reported success. The method then reads the stored login,
     * waits until the balance rises above currentBalance, deducts the converted order amount, and
     * polls the order status. flag 1 shows a cancel toast, and every other flag shows a failure
     * toast.
     */
    public void sendPayResult(final int flag) {

        if (flag == 0) {

            final String openId;
            final String openKey;
            final String pf;
            final String pfKey;
            final UserLoginRet ret = new UserLoginRet();
            YSDKApi.getLoginRecord(ret);
            int callBackType = 1;
            // On QQ the pay token is the open key and payType is 1. On any other platform the
            // access token is used and payType is 2. The same rule appears in the bridge's
            // payOrder.
            if (ret.platform == ePlatform.QQ.val()) {
                openKey = ret.getPayToken();
            } else {
                openKey = ret.getAccessToken();
                callBackType = 2;
            }
            final int payType = callBackType;

            openId = ret.open_id;
            pf = ret.pf;
            pfKey = ret.pf_key;
            startWaiting("支付中……");
            // This starts from the snapshot in currentBalance, so payOrder must have run first in
            // this activity. Any balance that does not exceed the snapshot counts as "not yet".
            queryBalance(openId, openKey, pf, pfKey, zoneId, payType, currentBalance, verifyCount, new ReqDataCallback<BalanceBean>() {

                @Override
                public void onSucceeded(int code, BalanceBean obj) {
                    // convertSaveValue returns a float, and the cast truncates it, so a converted
                    // 60.9 is sent as "60".
                    String doAmt = String.valueOf((int) (mGameConfig.convertSaveValue(mAmt)));

                    payServer.payOrder(payOrderNO, doAmt, openId, openKey, pf, pfKey, zoneId, payType, new ReqDataCallback<Boolean>() {
                        @Override
                        public void onSucceeded(int code, Boolean obj) {
                            stopWaiting();
                            // stopWaiting clears the dialog field before startWaiting runs, and
                            // both go through runOnUiThread in this order. A fresh dialog with the
                            // new title therefore replaces the old one.
                            startWaiting("查询支付结果");
                            queryPayStatuse(payOrderNO, verifyCount, new PayStatuseCallback() {
                                @Override
                                public void onSucceeded() {
                                    stopWaiting();
                                    showToastTips("购买成功");
                                }

                                @Override
                                public void onFailed() {
                                    stopWaiting();
                                }
                            });
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            stopWaiting();
                            showToastTips("支付失败");
                        }
                    });

                }

                @Override
                public void onFailed(int code, String msg) {
                    stopWaiting();
                    showToastTips("支付失败");
                }
            });


        } else if (1 == flag) {
            showToastTips("取消支付");
        } else {
            showToastTips("支付失败");
        }
    }

    /**
     * Only the code 3100 brings back the login view. Every other code shows a failure toast.
     */
    public void sendPayFailed(final int flag) {
        if (3100 == flag) {
            loginView.setVisibility(View.VISIBLE);
        } else {
            showToastTips("支付失败");
        }
    }

    /**
     * Polls the order status. true reports success. false retries after 2000 ms. A request failure
     * retries immediately without delay. The call with count 0 ends the chain with onFailed. The
     * amount comes from the mAmt field, not a parameter, so it reflects the latest payOrder.
     */
    public void queryPayStatuse(final String orderNo, final int count, final PayStatuseCallback callback) {
        payServer.queryPayStatus(orderNo, new ReqDataCallback<Boolean>() {
            @Override
            public void onSucceeded(int code, Boolean obj) {
                if (obj) {
                    // Float.valueOf throws on a non-numeric mAmt. For example, "600" gives 6.0.
                    float amount = Float.valueOf(mAmt) / 100;

                    Tracking.setPayment(orderNo, "wx", "CNY", amount);//发送订单到服务器

                    JSONObject extras = new JSONObject();
                    try {
                        // The cast truncates the amount, so 6.5 is stored as 6.
                        extras.put("value", (int) amount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onSucceeded();
                } else {
                    if (count == 0) {
                        callback.onFailed();
                    } else {
                        // new Handler() binds to the Looper of the thread running this callback,
                        // so the callback must arrive on a thread that has one, such as the main
                        // thread.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                queryPayStatuse(orderNo, count - 1, callback);
                            }
                        }, 2000);
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (count == 0) {
                    callback.onFailed();
                } else {
                    queryPayStatuse(orderNo, count - 1, callback);
                }

            }
        });

    }

    /**
     * Succeeds only when the fetched balance is strictly greater than oldBalance. With old 100, a
     * reading of 100 retries after 2000 ms, and a reading of 160 calls onSucceeded(1, obj).
     * Exhausting the count reports onFailed(-1, ""), and request failures retry without delay.
     */
    public void queryBalance(final String openId, final String openKey, final String pf,
                             final String pfKey, final String zoneId, final int payType, final BalanceBean oldBalance, final int count, final ReqDataCallback callback) {
        payServer.getBalance(openId, openKey, pf, pfKey, zoneId, payType, new ReqDataCallback<BalanceBean>() {
            @Override
            public void onSucceeded(int code, BalanceBean obj) {
                if (obj.getBalance() > oldBalance.getBalance()) {
                    callback.onSucceeded(1, obj);
                } else {
                    if (count == 0) {
                        callback.onFailed(-1, "");
                    } else {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                queryBalance(openId, openKey, pf, pfKey, zoneId, payType, oldBalance, count - 1, callback);
                            }
                        }, 2000);
                    }
                }

            }

            @Override
            public void onFailed(int code, String msg) {
                if (count == 0) {
                    callback.onFailed(-1, "");
                } else {
                    queryBalance(openId, openKey, pf, pfKey, zoneId, payType, oldBalance, count - 1, callback);
                }
            }
        });
    }

    /**
     * Passes the server result through unchanged on success. A failure with count above 0 retries
     * after 1000 ms. Only the last failure's code and message reach the caller.
     */
    public void loginByQQ(final String openId, final String accessToken, final int expiresIn, final String appId,
                          final int count, final ReqDataCallback<UserBean> callback) {

        loginService.loginByQQ(openId, accessToken, expiresIn, appId, new ReqDataCallback<UserBean>() {
            @Override
            public void onSucceeded(int code, UserBean obj) {
                callback.onSucceeded(code, obj);
            }

            @Override
            public void onFailed(int code, String msg) {
                if (count > 0) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loginByQQ(openId, accessToken, expiresIn, appId, count - 1, callback);
                        }
                    }, 1000);
                } else {
                    callback.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * Same retry scheme as loginByQQ. A start count of 5 allows up to 6 server attempts.
     */
    public void loginByWeiXin(final String openId, final String accessToken, final String appid, final int count, final ReqDataCallback<UserBean> callback) {
        loginService.loginByWeiXin(openId, accessToken, appid, new ReqDataCallback<UserBean>() {
            @Override
            public void onSucceeded(int code, UserBean obj) {
                callback.onSucceeded(code, obj);
            }

            @Override
            public void onFailed(int code, String msg) {
                if (count > 0) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loginByWeiXin(openId, accessToken, appid, count - 1, callback);
                        }
                    }, 1000);
                } else {
                    callback.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * A false token result still arrives through onSucceeded and is not retried. Only request
     * failures are retried, 1000 ms apart.
     */
    public void checkToken(final String openId, final String openKey, final int payType, final int count, final ReqDataCallback<Boolean> callback) {

        // Integer.valueOf throws if the configured game id is not numeric, before any request is
        // sent.
        int gameId = Integer.valueOf(MyApplication.getInstance().getGameId());
        loginService.checkToken(gameId, openId, openKey, payType, new ReqDataCallback<Boolean>() {
            @Override
            public void onSucceeded(int code, Boolean obj) {
                callback.onSucceeded(code, obj);
            }

            @Override
            public void onFailed(int code, String msg) {
                if (count > 0) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkToken(openId, openKey, payType, count - 1, callback);
                        }
                    }, 1000);
                } else {
                    callback.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * Safe to call from any thread. stopWaiting and YSDKApi.logout run directly, and only the view
     * change is posted to the UI thread.
     */
    public void letUserLogout() {
        stopWaiting();
        Log.v("login", "weixinLogin");
        YSDKApi.logout();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * A dialog that already exists is reused and retitled rather than stacked, so overlapping
     * waits share one dialog.
     */
    public void startWaiting(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(MainActivityBackup.this);
                }
                progressDialog.setTitle(title);
                progressDialog.show();
            }
        });
    }

    /**
     * The field is cleared after dismissing, so the next startWaiting builds a new dialog. A
     * dialog that exists but is not showing is left in place.
     */
    public void stopWaiting() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ((progressDialog != null) && (progressDialog.isShowing())) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * Toast.makeText needs a thread with a Looper, so callers invoke this from the main thread or
     * another Looper thread.
     */
    public void showToastTips(final String str) {
        Toast.makeText(MainActivityBackup.this, str, Toast.LENGTH_LONG).show();
    }


    @Override
    protected void onNewIntent(Intent intent) { //如果当前的Activity的启动模式为 Single Task 必须在这里处理第三方平台的回调。
        super.onNewIntent(intent);
        YSDKApi.handleIntent(intent);//三方平台的回调处理函数，传入当前Activity 的 Intent。
    }

    //应用状态切换回调函数，请在您项目中的所有Activity/或 wxapi目录下的WXEntryActivity,WXPayEntryActivity的生命周期函数中添加此回调
    @Override
    protected void onPause() {
        YSDKApi.onPause(this);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YSDKApi.onRestart(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        YSDKApi.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        YSDKApi.onStop(this);
    }
    @Override
    protected void onDestroy() {
        YSDKApi.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  //必须调用此方法。
        super.onActivityResult(requestCode, resultCode, data);
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decides which URLs stay inside the bridged WebView. Payment-app schemes launch external
     * apps, pages on other hosts go to an external viewer, and only pages on the game host load
     * here.
     */
    class MainWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.v("url", "url:" + url);
            // The URL is parsed as an intent URI. Adding CATEGORY_BROWSABLE and clearing the
            // component makes Android resolve it by action, data and category rather than by a
            // component named in the URL. If no app can handle it, the exception returns false and
            // the WebView tries the URL itself.
            if (url.startsWith("alipays:") || url.startsWith("weixin:")) {//支付宝和微信拦截处理
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);

                    intent.setComponent(null);

                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            } else if (!Uri.parse(HostManager.getBasicUrl()).getHost().equals(Uri.parse(url).getHost())) {
                // 游戏站点以外的页面交给浏览器打开，不在带JS桥的WebView中加载
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new load starts out as successful, so the error view reflects only errors
            // reported after this point.
            loadSucced = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // CookieSyncManager.sync flushes the WebView cookies, including a session just set by
            // the page, to persistent storage.
            CookieSyncManager.getInstance().sync();


            if (loadSucced) {
                errorView.setVisibility(View.GONE);
            } else {
                errorView.setVisibility(View.VISIBLE);
            }

            transitionPage.setVisibility(View.GONE);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // From Android M the request-based overload below runs instead. Its super call may
            // forward main-frame errors here, so the version check leaves the flag to the newer
            // overload on those versions.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                loadSucced = false;
            }

        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failed subresources such as images or scripts do not count. Only a main-frame
            // failure marks the page as failed.
            if (request.isForMainFrame()) {
                loadSucced = false;
            }
        }

    }

    /**
     * These methods run on the WebView bridge thread. Anything touching views or building a
     * Handler must therefore go through runOnUiThread or the main Looper.
     */
    class MainJsBridgeNative extends JsBridgeNative {
        @Override
        @JavascriptInterface
        public void qqLogin() {
            YSDKApi.logout();

            YSDKApi.login(ePlatform.QQ);//手Q登录
        }

        @Override
        @JavascriptInterface
        public void weixinLogin() {
            YSDKApi.logout();
            YSDKApi.login(ePlatform.WX);//微信登录
        }

        @JavascriptInterface
        @Override
        public void payOrder(final String order, final String zoneId2, final String amt, String productId) {
            final String openKey;
            final int payType;

            final UserLoginRet ret = new UserLoginRet();
            YSDKApi.getLoginRecord(ret);
            int callBackType = 1;
            if (ret.platform == ePlatform.QQ.val()) {
                openKey = ret.getPayToken();
            } else {
                openKey = ret.getAccessToken();
                callBackType = 2;
            }
            payType = callBackType;

            startWaiting("支付中……");

            // checkToken always receives the access token, while the balance and payment calls
            // receive openKey, which on QQ is the pay token. A count of 5 allows up to 6 checks.
            checkToken(ret.open_id, ret.getAccessToken(), payType, 5, new ReqDataCallback<Boolean>() {
                @Override
                public void onSucceeded(int code, final Boolean result) {
                    // The result is posted to the main Looper because the callback thread is not
                    // known. The block touches views and starts retry helpers that build Handlers
                    // on the current thread.
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result) {
                                Tracking.setOrder(order, "wx", Float.valueOf(amt));

                                // These fields are saved before any balance request so that
                                // sendPayResult and queryPayStatuse can continue the same order
                                // after a recharge.
                                zoneId = zoneId2;
                                mAmt = amt;
                                payOrderNO = order;

                                payServer.getBalance(ret.open_id, openKey, ret.pf, ret.pf_key, zoneId2, payType, new ReqDataCallback<BalanceBean>() {
                                    @Override
                                    public void onSucceeded(int code, BalanceBean obj) {
                                        currentBalance = obj;
                                        float amount = mGameConfig.convertSaveValue(mAmt);
                                        // The comparison uses the same converted value that is
                                        // deducted. For example, a balance of 100 against a
                                        // converted 60 pays directly, while a balance of 50 goes
                                        // to recharge.
                                        if (obj.getBalance() >= amount) {
                                            String doAmt = String.valueOf((int) (mGameConfig.convertSaveValue(mAmt)));

                                            payServer.payOrder(payOrderNO, doAmt, ret.open_id, openKey, ret.pf, ret.pf_key, zoneId2, payType, new ReqDataCallback<Boolean>() {
                                                @Override
                                                public void onSucceeded(int code, Boolean o) {
                                                    queryPayStatuse(payOrderNO, verifyCount, new PayStatuseCallback() {
                                                        @Override
                                                        public void onSucceeded() {
                                                            stopWaiting();
                                                            showToastTips("购买成功");
                                                        }

                                                        @Override
                                                        public void onFailed() {
                                                            stopWaiting();
                                                            showToastTips("购买失败");
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFailed(int code, String msg) {
                                                    stopWaiting();
                                                    showToastTips("购买失败");
                                                }
                                            });
                                        } else {

                                            // The waiting dialog is dismissed before the recharge
                                            // UI opens. The recharge outcome is delivered to a
                                            // YSDKCallback holding this activity, not to this
                                            // method.
                                            stopWaiting();
                                            String doAmt = String.valueOf((int) (mGameConfig.convertSaveValue(amt)));

                                            YSDKApi.recharge(zoneId2, doAmt, false, null,
                                                    "", new YSDKCallback(MainActivityBackup.this));
                                        }

                                    }

                                    @Override
                                    public void onFailed(int code, String msg) {
                                        stopWaiting();
                                        showToastTips("购买失败");
                                    }
                                });

                            } else {
                                stopWaiting();
                                showToastTips("登录失效");
                                loginView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

                @Override
                public void onFailed(int code, String msg) {
                    stopWaiting();
                    loginView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Cuts the user agent at its last "/KUKU_APP" marker, if one is present, and then appends "/"
     * plus SystemUtil.formatUA(). For example, "Mozilla/5.0 X/KUKU_APP/abc" becomes "Mozilla/5.0
     * X/" followed by the formatted string. Repeated calls therefore do not stack that suffix.
     */
    public void setUA(WebView wv) {
        WebSettings ws = wv.getSettings();
        String u = ws.getUserAgentString();
        int index = u.lastIndexOf("/KUKU_APP");
        if (index != -1) {
            u = u.substring(0, index);
        }
        u = u + "/" + SystemUtil.formatUA();
        ws.setUserAgentString(u);
    }

    public void setWebChromeClient() {
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides only at exactly 100. Every other value shows the bar and sets its
                // progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    public void showVersionUpate(final VersionUpdateInfo updateInfo) {
        // A forced update takes precedence over the optional one. When neither flag is set, no
        // dialog is shown.
        if (updateInfo.isForceUpdate()) {

            AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("升级提示").setMessage(updateInfo.getUpdateRemark()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).create();
            dialog.show();

            // 强制更新：点击确定后不关闭对话框
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty download URL makes the click do nothing. Together with
                    // setCancelable(false) below, this leaves the dialog on screen.
                    if (updateInfo.getDownloadUrl().length() > 0) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(updateInfo.getDownloadUrl()));
                        startActivity(intent);
                    }
                }
            });

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);


        } else if (updateInfo.isNeedUpgrade()) {
            AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("升级提示").setMessage(updateInfo.getUpdateRemark()).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (updateInfo.getDownloadUrl().length() > 0) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(updateInfo.getDownloadUrl()));
                        startActivity(intent);
                    }


                }
            }).create();

            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    //动态请求权限检测
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The result goes to KUSDK first, then Tracking is started. This happens for any request
        // code, and runOnUiThread runs the block immediately because this callback is already on
        // the main thread.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        KUSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initStatistics();
            }
        });
    }

    /**
     * Starts Tracking with the configured key and the application's channel. It runs only from the
     * permission result, so it waits until the user answers the permission request.
     */
    private void initStatistics() {

        String channel = MyApplication.getInstance().getChannel();
        Tracking.initWithKeyAndChannelId(this, mGameConfig.getTrackingKey(), channel);


    }
}
