package com.tencent.tmgp.wkjw;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenvefen.sdk.ISDKCallbackListener;
import cn.zenvefen.sdk.KUSDK;
import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.common.SDKCallbackListenerSet;
import cn.zenvefen.sdk.controller.InitCtrl;
import cn.zenvefen.sdk.libs.network.http.HostManager;
import cn.zenvefen.sdk.util.SDKPreferences;
import cn.zenvefen.sdk.ysdk.YSDKLoginCtrl;

import com.tencent.tmgp.config.GameConfig;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import gameserver.GameServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test in Robolectric against the server stand-in, from a fresh start: the SDK's and the
 * stand-ins' static state is put back as a new process has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {

    /**
     * HostManager's mHostConfig as the first test found it, before any test could replace it;
     * every later test is put back to this value.
     */
    private static Object defaultHostConfig;

    @Before
    public void freshDevice() throws Exception {
        Field hostConfig = HostManager.class.getDeclaredField("mHostConfig");
        hostConfig.setAccessible(true);
        // Read only once, so a host a test set with setHostConfig is never mistaken for the
        // default.
        if (defaultHostConfig == null) {
            defaultHostConfig = hostConfig.get(null);
        }
        hostConfig.set(null, defaultHostConfig);
        // start comes before reset: it starts the server only once per JVM and registers the key,
        // and reset keeps games, so the game id stays the same across tests.
        GameServer.start(GameConfig.KUKU_GAME_KEY);
        GameServer.reset();
        // YSDKApi's sign-in, listener and next recharge answer are statics that would otherwise
        // carry over from the previous test.
        YSDKApi.logout();
        YSDKApi.setUserListener(null);
        YSDKApi.answerNextRecharge(PayRet.PAYSTATE_PAYERROR);
        restartProcess();
        // Cleared last, so logged() sees only what the test itself writes and nothing from this
        // setup.
        ShadowLog.clear();
    }

    /** What a new start of the app's process forgets; stored preferences stay. */
    protected static void restartProcess() throws Exception {
        GlobalVars.initSucceeded = false;
        GlobalVars.mainCtx = null;
        KUSDK.instance = null;
        SDKCallbackListenerSet.setInitCallbackListener(null);
        SDKCallbackListenerSet.setLoginCallbackListener(null);
        SDKCallbackListenerSet.setSwitchAccountCallbackListenner(null);
        SDKCallbackListenerSet.setPayCallbackListener(null);
        // These fields have no setters. The names must match the private fields exactly, or
        // getDeclaredField throws and every test fails in setup.
        setStatic(InitCtrl.class, "_initing", false);
        setStatic(SDKPreferences.class, "prefs", null);
        setStatic(YSDKLoginCtrl.class, "instance", null);
        setStatic(YSDKLoginCtrl.class, "loginContentView", null);
        setStatic(YSDKLoginCtrl.class, "loginViewShow", false);
    }

    /** The bodies of the requests that reached the page below. */
    protected static final List<String> pageRequests = new ArrayList<>();

    /** Puts a web page where the server's answers are expected, as a network's login portal does. */
    protected static HttpServer pageInsteadOfTheServer() throws Exception {
        pageRequests.clear();
        // Port 0 lets the OS pick a free port; the port actually bound is read back when the host
        // is set.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", exchange -> {
            // The body is stored before answering, so it is already in pageRequests when the
            // client gets the page.
            pageRequests.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            byte[] html = "<html><body>portal</body></html>".getBytes("UTF-8");
            // Status 200 with HTML: the request succeeds at the HTTP level, but the body is not
            // the JSON the server gives.
            exchange.sendResponseHeaders(200, html.length);
            exchange.getResponseBody().write(html);
            exchange.close();
        });
        page.start();
        // The caller stops the returned server; the next freshDevice puts the default host back.
        HostManager.setHostConfig(() -> "http://127.0.0.1:" + page.getAddress().getPort());
        return page;
    }

    protected static void grantPhoneState() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Runs the main thread, moving its clock on, until the condition holds; answers from the
     * server arrive on other threads first.
     */
    protected static void until(Callable<Boolean> condition) throws Exception {
        // Fails after 3000 rounds: 300 s of main-looper time and at least 15 s of real time.
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Checked after idling, so anything posted from the server's threads before this round
            // has already run.
            if (condition.call()) {
                return;
            }
            Thread.sleep(5);
        }
        fail("condition not reached");
    }

    /** Lets the main thread run what is due and what arrives shortly after. */
    protected static void settle() throws Exception {
        // 40 rounds: 4 s of looper time and at least 200 ms of real waiting for other threads.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Substring match on any message under the tag.
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The visible view of the activity's window showing this text, or null. */
    protected static View shownWithText(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        // A view that is not shown hides its whole subtree, so it is not searched further.
        if (!view.isShown()) {
            return null;
        }
        // Whole-text match, not a substring; the first hit in depth-first child order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Static fields only, since the target object is null.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Keeps every answer a listener gets, in order. */
    public static class Answers<T> implements ISDKCallbackListener<T> {
        /**
         * codes and data share indices: entry i of each comes from the same callback.
         */
        public final List<Integer> codes = new ArrayList<>();
        public final List<T> data = new ArrayList<>();

        @Override
        public void callback(int statusCode, T value) {
            codes.add(statusCode);
            data.add(value);
        }

        /**
         * For until(): true once at least n answers have arrived.
         */
        public Callable<Boolean> count(int n) {
            return () -> codes.size() >= n;
        }
    }
}
