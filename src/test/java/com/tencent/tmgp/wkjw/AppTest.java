/*
 * Drives the app from its launcher activity as a user would: the sign-in buttons, the WebView's
 * clients, the KUKU_APP_JS bridge and platform wake-up intents. GameServer sets releases,
 * refusals, balances and expiries. launch grants the phone-state permission, builds the activity
 * and waits until GlobalVars.initSucceeded is true. signIn clicks a button and waits for GAME_URL
 * and a hidden login view. Toasts, dialogs, started intents and loaded urls are read back through
 * Robolectric's shadows.
 */
package com.tencent.tmgp.wkjw;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.util.SDKPreferences;

import com.tencent.tmgp.wkjw.libs.network.http.DefaultLoadDataCallback;
import com.tencent.tmgp.wkjw.libs.network.http.HostManager;
import com.tencent.tmgp.wkjw.libs.network.http.HttpHelper;
import com.tencent.tmgp.wkjw.libs.network.http.common.IResponseHandler;
import com.tencent.tmgp.wkjw.libs.network.http.common.MyOkHttp;
import com.tencent.tmgp.wkjw.modules.home.view.MainActivityBackup;
import com.tencent.tmgp.wkjw.utils.DensityTool;
import com.tencent.tmgp.wkjw.utils.Md5Security;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gameserver.GameServer;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's jobs, started as its user starts them: the launcher activity, its buttons and the
 * page's bridge.
 */
public class AppTest extends HostTestBase {
    /**
     * signIn compares this with equals, so the game id 1001 and the trailing # must match the
     * loaded url exactly.
     */
    private static final String GAME_URL = GameServer.HOST_URL + "/public/html/ysdk_gameContainer.html?gameId=1001#";
    private static final String QQ_USER = "qq-local-user";

    private ActivityController<MainActivityBackup> controller;
    private MainActivityBackup activity;
    private WebView webView;

    /**
     * The grant comes before building the activity, so the SDK init the activity starts does not
     * wait for a permission answer.
     */
    private void launch() throws Exception {
        grantPhoneState();
        start();
        until(() -> GlobalVars.initSucceeded);
    }

    /**
     * This builds the activity without granting anything. The permission test uses it to see init
     * wait.
     */
    private void start() {
        controller = Robolectric.buildActivity(MainActivityBackup.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.wv);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void signIn(int button) throws Exception {
        activity.findViewById(button).performClick();
        // Both conditions are needed: the page url alone does not prove that the login view has
        // been hidden.
        until(() -> GAME_URL.equals(shadowOf(webView).getLastLoadedUrl()) && visibility(R.id.loginView) == View.GONE);
    }

    private JsBridgeNative bridge() {
        // This reads back the object the activity registered on the WebView under KUKU_APP_JS.
        return (JsBridgeNative) shadowOf(webView).getJavascriptInterface("KUKU_APP_JS");
    }

    private void toast(String text) throws Exception {
        until(() -> ShadowToast.showedToast(text));
        // The toast record is reset so a later wait in the same test cannot match an earlier toast
        // with the same text.
        ShadowToast.reset();
    }

    private void wakeUp(int platform, String openId) {
        // Sends a new intent to the running activity with a platform number and an openid, as a
        // platform does when it wakes the app.
        controller.newIntent(new Intent().putExtra("platform", platform).putExtra("openid", openId));
    }

    @Test
    public void launchShowsTheLoginViewAndInitsTheSdk() throws Exception {
        // A fresh launch shows both sign-in buttons, hides the error panel, stores game id 1001,
        // points the hosts at the local server, tags the user agent with app, package and channel,
        // and registers the bridge.
        launch();
        assertEquals(View.VISIBLE, visibility(R.id.loginView));
        assertEquals("QQ登录", ((Button) activity.findViewById(R.id.qqLogin)).getText().toString());
        assertEquals("微信登录", ((Button) activity.findViewById(R.id.wxLogin)).getText().toString());
        assertEquals(View.GONE, visibility(R.id.errorViewId));
        assertEquals("1001", SDKPreferences.getGameId());
        assertEquals(GameServer.HOST_URL, HostManager.getBasicUrl());
        assertTrue(webView.getSettings().getUserAgentString().contains("/ANDROID_KUKU_APP /KUKU_APP(Android/wkjw/com.tencent.tmgp.wkjw/kuku/1/1.0/"));
        assertTrue(bridge() instanceof JsBridgeNative);
        // With no release set, settle lets the version check finish, and no dialog may appear.
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void versionCheckShowsAnOptionalOrAForcedUpgrade() throws Exception {
        // Release 2 is optional. Its dialog has a cancel button, and confirming closes it and
        // opens the download for version 2.
        GameServer.release(2, false);
        launch();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本 2", shadowOf(optional).getMessage().toString());
        assertEquals("取消", optional.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        optional.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> !optional.isShowing());
        assertEquals(GameServer.HOST_URL + "/download/wkjw-2.apk", shadowOf(activity).getNextStartedActivity().getDataString());

        // Release 3 is forced. The second launch gets a new dialog; the wait compares against the
        // optional one because the shadow still holds it.
        GameServer.release(3, true);
        launch();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != optional);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        // A forced dialog stays open after confirming, but the download for version 3 is still
        // started.
        forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(forced.isShowing());
        assertEquals(GameServer.HOST_URL + "/download/wkjw-3.apk", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void qqSignInLoadsTheGamePage() throws Exception {
        launch();
        // QQ sign-in must also leave a user for QQ_USER on the server.
        signIn(R.id.qqLogin);
        assertEquals(View.GONE, visibility(R.id.loginView));
        assertNotNull(GameServer.userId(QQ_USER));
    }

    @Test
    public void refusedServerLoginToastsAfterItsRetriesAndShowsTheLoginView() throws Exception {
        // With the login endpoint refused, any retries happen inside the app. The user sees one
        // failure toast, the login view stays, and no page is ever loaded.
        GameServer.refuse("Auth/qqLoginForApp");
        launch();
        activity.findViewById(R.id.qqLogin).performClick();
        toast("登录失败");
        assertEquals(View.VISIBLE, visibility(R.id.loginView));
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void weChatSignInLoadsTheGamePage() throws Exception {
        launch();
        signIn(R.id.wxLogin);
        assertEquals(View.GONE, visibility(R.id.loginView));
        assertNotNull(GameServer.userId("wx-local-user"));
    }

    @Test
    public void platformNoticesLogOutOrAskWhichAccount() throws Exception {
        launch();
        signIn(R.id.qqLogin);
        UserLoginRet failed = new UserLoginRet();
        failed.flag = 1002;
        // A failed login notice brings the login view back.
        new YSDKCallback(activity).OnLoginNotify(failed);
        assertEquals(View.VISIBLE, visibility(R.id.loginView));

        signIn(R.id.qqLogin);
        // Waking with the same platform and user changes nothing: the login view stays hidden.
        wakeUp(1, QQ_USER);
        settle();
        assertEquals(View.GONE, visibility(R.id.loginView));

        // Waking with another user asks which account to use. Its neutral button leads back to the
        // login view.
        wakeUp(2, "wx-other-user");
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog which = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("异账号提示", shadowOf(which).getTitle().toString());
        which.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        until(() -> visibility(R.id.loginView) == View.VISIBLE);

        signIn(R.id.qqLogin);
        // After a platform logout, even a wake-up with the same user shows the login view.
        YSDKApi.logout();
        wakeUp(1, QQ_USER);
        until(() -> visibility(R.id.loginView) == View.VISIBLE);
    }

    @Test
    public void pageBridgeStartsTheSignIns() throws Exception {
        launch();
        // The page can start either sign-in itself. WeChat's sign-in loads the game page, and QQ's
        // then creates QQ_USER on the server.
        bridge().weixinLogin();
        until(() -> GAME_URL.equals(shadowOf(webView).getLastLoadedUrl()));
        bridge().qqLogin();
        until(() -> GameServer.userId(QQ_USER) != null);
        assertEquals(View.GONE, visibility(R.id.loginView));
    }

    @Test
    public void pagePayPaysFromTheBalance() throws Exception {
        launch();
        signIn(R.id.qqLogin);
        // The credit of 100 covers 600 cents. The order is marked paid, and the balance drops by
        // 60 to 40.
        GameServer.credit(QQ_USER, 100);
        bridge().payOrder("ORD-1", "1", "600", "p1");
        toast("购买成功");
        assertTrue(GameServer.isPaid("ORD-1"));
        assertEquals(40, GameServer.balance(QQ_USER));
    }

    @Test
    public void pagePayRechargesWhenTheBalanceIsShort() throws Exception {
        launch();
        signIn(R.id.qqLogin);
        // A short balance with no queued recharge answer toasts the payment failure and leaves the
        // order unpaid.
        bridge().payOrder("ORD-2", "1", "600", "p1");
        toast("支付失败");
        assertFalse(GameServer.isPaid("ORD-2"));

        // A cancelled recharge toasts the cancel. A successful one pays ORD-4 and ends with a zero
        // balance.
        YSDKApi.answerNextRecharge(PayRet.PAYSTATE_PAYCANCEL);
        bridge().payOrder("ORD-3", "1", "600", "p1");
        toast("取消支付");

        YSDKApi.answerNextRecharge(PayRet.PAYSTATE_PAYSUCC);
        bridge().payOrder("ORD-4", "1", "600", "p1");
        toast("购买成功");
        assertTrue(GameServer.isPaid("ORD-4"));
        assertEquals(0, GameServer.balance(QQ_USER));

        PayRet expired = new PayRet();
        expired.ret = 1;
        expired.flag = 3100;
        // A pay notice with these ret and flag values sends the user back to the login view.
        new YSDKCallback(activity).OnPayNotify(expired);
        assertEquals(View.VISIBLE, visibility(R.id.loginView));
    }

    @Test
    public void pagePayWithAnExpiredTokenShowsTheLoginView() throws Exception {
        launch();
        signIn(R.id.qqLogin);
        // With tokens expired, the page's pay toasts that the login is no longer valid and shows
        // the login view instead of paying.
        GameServer.expireTokens();
        bridge().payOrder("ORD-5", "1", "600", "p1");
        toast("登录失效");
        assertEquals(View.VISIBLE, visibility(R.id.loginView));
    }

    @Test
    public void failedPageLoadShowsTheErrorPanelAndFlushReloads() throws Exception {
        launch();
        // This plays a failed main-frame load through the client by hand: start, connect error,
        // finish. The error panel must show and the transition page must hide.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, GAME_URL, null);
        client.onReceivedError(webView, mainFrame(GAME_URL), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return "refused";
            }
        });
        client.onPageFinished(webView, GAME_URL);
        assertEquals(View.VISIBLE, visibility(R.id.errorViewId));
        assertEquals(View.GONE, visibility(R.id.TransitionPage));

        // The refresh button reloads the WebView exactly once. A clean start and finish then hides
        // the panel again.
        activity.findViewById(R.id.flushId).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        client.onPageStarted(webView, GAME_URL, null);
        client.onPageFinished(webView, GAME_URL);
        assertEquals(View.GONE, visibility(R.id.errorViewId));
    }

    @Test
    public void progressBarFollowsThePageAndHidesAtTheEnd() throws Exception {
        launch();
        // At 40 the bar is shown and set to 40. At 100 it is hidden.
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        ProgressBar bar = activity.findViewById(R.id.progressBar);
        chrome.onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void answeredPermissionsStartTracking() throws Exception {
        // After launch, settle lets tracking start; only the call itself is checked here. The log
        // is then cleared, so the next check sees only the call made after the permission answer.
        launch();
        settle();
        assertTrue(logged("Tracking(stand-in)", "initWithKeyAndChannelId"));
        ShadowLog.clear();
        // Request code 1 with a granted result starts tracking again, this time with the tracking
        // key and the channel "kuku".
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(logged("Tracking(stand-in)", "initWithKeyAndChannelId wkjw-tracking-key kuku"));
    }

    @Test
    public void permissionAnswerRunsTheSdkInitThatWaited() throws Exception {
        // Without the grant, settle proves that the SDK init has not finished.
        start();
        settle();
        assertFalse(GlobalVars.initSucceeded);
        grantPhoneState();
        // The granted result with the SDK's request code, passed through the activity, runs the
        // init that waited, and the game id is then stored.
        activity.onRequestPermissionsResult(0x378, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        until(() -> GlobalVars.initSucceeded);
        assertEquals("1001", SDKPreferences.getGameId());
    }

    @Test
    public void backKeyDoesNothingAndPayLinksGoToTheSystem() throws Exception {
        launch();
        // Back is swallowed: the activity does not finish.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The two pay-app schemes are taken out of the WebView and started as activities with the
        // same link. The game url stays in the WebView.
        for (String link : new String[]{"weixin://wap/pay?prepayid=1", "alipays://platformapi/startapp?appId=1"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, link));
            assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());
        }
        assertFalse(client.shouldOverrideUrlLoading(webView, GAME_URL));
    }

    /**
     * A GET request for url marked as main-frame, the kind whose failure the test expects to bring
     * up the error panel.
     */
    private static WebResourceRequest mainFrame(final String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    @Test
    public void linksOffTheGameSiteOpenInTheBrowser() throws Exception {
        launch();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The game url stays in the WebView. A link to another site is handed to a VIEW intent
        // with the same url.
        assertFalse(client.shouldOverrideUrlLoading(webView, GAME_URL));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://elsewhere.example/pay.html"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/pay.html", browser.getDataString());
    }

    @Test
    public void aPageInsteadOfTheServersAnswerIsAFailure() throws Exception {
        // The app's own HttpHelper must also answer FAILE_CODE, not success, when a page comes
        // back in place of a server answer.
        launch();
        HttpServer page = pageInsteadOfTheServer();
        try {
            List<Integer> failures = new ArrayList<>();
            HttpHelper.getInstance().doPostRequest("App/getUpgradeInfo", new HashMap<>(), null, new DefaultLoadDataCallback() {
                public void onSucceeded(JsonElement result) {
                    fail("a page is no answer");
                }

                public void onFailed(int errCode, String errMsg) {
                    failures.add(errCode);
                }
            });
            until(() -> failures.size() == 1);
            assertEquals(HttpHelper.FAILE_CODE, (int) failures.get(0));
        } finally {
            page.stop(0);
        }
    }

    @Test
    public void postBuilderSendsAddedParamsAndFailsOnAnErrorStatus() throws Exception {
        HttpServer page = pageInsteadOfTheServer();
        try {
            List<String> answers = new ArrayList<>();
            IResponseHandler handler = new IResponseHandler() {
                public void onSuccess(Response response) {
                    answers.add("success");
                }

                public void onFailure(int errCode, String errMsg) {
                    answers.add("failure " + errCode);
                }

                public void onProgress(long currentBytes, long totalBytes) {
                }
            };
            // execute answers before it returns, so answers and pageRequests can be checked right
            // away. The added param reaches the page as the form body "role=r1".
            new MyOkHttp().post().url(HostManager.getBasicUrl() + "/form").addParam("role", "r1").execute(handler);
            assertEquals(Collections.singletonList("role=r1"), pageRequests);
            // The page answers the first post, which counts as success. A 404 from the server path
            // ends in onFailure with that status, so the order is success, then failure 404.
            new MyOkHttp().post().url(GameServer.HOST_URL + "/no-such-path").execute(handler);
            assertEquals(Arrays.asList("success", "failure 404"), answers);
        } finally {
            page.stop(0);
        }
    }

    @Test
    public void helpersGiveTheUpperCaseDigestWholeDpAndAResourceLabel() throws Exception {
        // getBigMD5 must equal getMD5 in upper case. At this test's density, px and dp come out
        // equal, so 29 px gives 29.
        assertEquals(Md5Security.getMD5("wkjw").toUpperCase(), Md5Security.getBigMD5("wkjw"));
        assertEquals(29f, DensityTool.px2dp(RuntimeEnvironment.getApplication(), 29), 0f);

        ApplicationInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        // With no plain label, AppName falls back to the label resource and URL-encodes its text.
        app.nonLocalizedLabel = null;
        app.labelRes = R.string.qq_login;
        assertEquals(URLEncoder.encode("QQ登录", "UTF-8"), SystemUtil.AppName());
    }
}
