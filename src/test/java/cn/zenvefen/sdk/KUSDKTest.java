/*
 * Drives KUSDK the way a game does, from a plain Robolectric activity: init with a game key, login
 * through the SDK's sign-in chooser, switchAccount, pay and payH5. Each notifier writes into its
 * own Answers collector, and tests wait on a count before reading codes and data by position.
 * GameServer shapes the server's side with credits, refusals and expiries. Helpers build on each
 * other: signedIn runs initSdk, sets the login, switch and pay notifiers and taps the QQ button,
 * so most tests that need a session start there.
 */
package cn.zenvefen.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.CookieManager;

import cn.zenvefen.sdk.entity.requestdata.kuku.CreateOrderData;
import cn.zenvefen.sdk.entity.vo.OrderInfo;
import cn.zenvefen.sdk.libs.network.http.DefaultLoadDataCallback;
import cn.zenvefen.sdk.libs.network.http.HttpHelper;
import cn.zenvefen.sdk.util.CookiesUtil;
import cn.zenvefen.sdk.util.SDKPreferences;

import com.tencent.tmgp.config.GameConfig;
import com.tencent.tmgp.wkjw.HostTestBase;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * KUSDK's jobs, called as a game calls them from its own activity.
 */
public class KUSDKTest extends HostTestBase {
    /**
     * The account that QQ sign-in leads to in these tests, as the credit and balance checks
     * assume.
     */
    private static final String QQ_USER = "qq-local-user";

    private Activity game;
    private KUSDK sdk;
    /**
     * There is one collector per notifier. Answers are read by index in arrival order, so a test
     * that expects a second answer waits for count(2) and reads index 1.
     */
    private final Answers<String> init = new Answers<>();
    private final Answers<String> login = new Answers<>();
    private final Answers<String> switched = new Answers<>();
    /**
     * Pay answers carry an OrderInfo, while the others carry strings; for login and switch that
     * string is the session's sid.
     */
    private final Answers<OrderInfo> pay = new Answers<>();

    /**
     * Every test gets a fresh activity but takes KUSDK from getInstance. A test that needs the
     * SDK's state dropped calls restartProcess itself.
     */
    @Before
    public void openGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = KUSDK.getInstance();
    }

    /**
     * The permission is granted before initSDK. Without it, init waits for a permission answer and
     * never reaches count(1), as the last test shows.
     */
    private void initSdk(String gameKey) throws Exception {
        grantPhoneState();
        sdk.setInitNotifier(init);
        sdk.initSDK(game, SDKOrientation.PORTRAIT, gameKey);
        until(init.count(1));
    }

    /** Taps a button of the SDK's sign-in chooser once it shows. */
    private void choose(String button) throws Exception {
        // The chooser appears asynchronously, so this waits for the button and then looks it up
        // again to click it.
        until(() -> shownWithText(game, button) != null);
        shownWithText(game, button).performClick();
    }

    /** Inits, then signs in with QQ through the chooser; answers the session's sid. */
    private String signedIn() throws Exception {
        // All three other notifiers are set before login, so tests that go on to switch or pay
        // from here already collect those answers.
        initSdk(GameConfig.KUKU_GAME_KEY);
        sdk.setLoginNotifier(login);
        sdk.setSwitchAccountNotifier(switched);
        sdk.setPayNotifier(pay);
        sdk.login(game);
        choose("QQ登录");
        until(login.count(1));
        // The first login answer's data is the new session's sid.
        return login.data.get(0);
    }

    /**
     * Cost is in cents. A zero cost or a blank order number is refused with PAY_ILLEGAL_PARAMS, as
     * payRefuses… shows.
     */
    private static CreateOrderData order(String gameOrderNo, int cents) {
        CreateOrderData order = new CreateOrderData();
        order.setGameUid("role-1");
        order.setProductName("金币");
        order.setProductCost(cents);
        order.setGameOrderNo(gameOrderNo);
        return order;
    }

    /**
     * The count is taken before the call, so the new answer is the one read even after earlier
     * pays. For example, with 2 codes recorded it waits for 3 and returns codes.get(2).
     */
    private int payAnswer(CreateOrderData order) throws Exception {
        int before = pay.codes.size();
        sdk.pay(game, order);
        until(pay.count(before + 1));
        return pay.codes.get(before);
    }

    @Test
    public void initAnswersSuccessForTheKnownGameKey() throws Exception {
        // A known key answers SUCCESS once with the success text and stores the game id 1001.
        initSdk(GameConfig.KUKU_GAME_KEY);
        assertEquals(Arrays.asList(SDKStatusCode.SUCCESS), init.codes);
        assertEquals("初始化成功", init.data.get(0));
        assertEquals("1001", SDKPreferences.getGameId());
    }

    @Test
    public void initAnswersFailureForAnUnknownGameKeyAndRefusesANullListener() throws Exception {
        // An unknown key still answers, but with INIT_FAIL and the failure text.
        initSdk("no-such-game");
        assertEquals(Arrays.asList(SDKStatusCode.INIT_FAIL), init.codes);
        assertEquals("初始化失败", init.data.get(0));
        // setInitNotifier must throw on null. Reaching fail means it accepted the null.
        try {
            sdk.setInitNotifier(null);
            fail("a null listener is refused");
        } catch (Exception expected) {
        }
    }

    @Test
    public void loginSignsInThroughTheChooserThenAnswersFromTheLiveSession() throws Exception {
        // The first login goes through the chooser, and afterwards the chooser is gone.
        String sid = signedIn();
        assertEquals(Arrays.asList(SDKStatusCode.SUCCESS), login.codes);
        assertFalse(sid.isEmpty());
        assertNull(shownWithText(game, "QQ登录"));

        // With the session still live, a second login answers at once with the same sid and never
        // shows the chooser.
        sdk.login(game);
        until(login.count(2));
        assertEquals(Arrays.asList(SDKStatusCode.SUCCESS, SDKStatusCode.SUCCESS), login.codes);
        assertEquals(sid, login.data.get(1));
        assertNull(shownWithText(game, "QQ登录"));
    }

    @Test
    public void loginBeforeInitAnswersNoInitOnly() throws Exception {
        // signedIn leaves one SUCCESS in login, which keeps its entries across restartProcess.
        // After the restart, login without init adds NO_INIT. settle then lets pending work run,
        // so the asserts prove that no further answer and no chooser followed.
        signedIn();
        restartProcess();
        sdk.setLoginNotifier(login);
        sdk.login(game);
        until(login.count(2));
        settle();
        assertEquals(Arrays.asList(SDKStatusCode.SUCCESS, SDKStatusCode.NO_INIT), login.codes);
        assertNull(shownWithText(game, "QQ登录"));
    }

    @Test
    public void loginShowsTheChooserInTheRecreatedActivity() throws Exception {
        // The chooser is shown in the first activity. The game then rebuilds its activity, inits
        // again (the second init answer) and logs in there. The chooser must appear in the new
        // activity for choose to find and tap it.
        initSdk(GameConfig.KUKU_GAME_KEY);
        sdk.setLoginNotifier(login);
        sdk.login(game);
        until(() -> shownWithText(game, "QQ登录") != null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.initSDK(game, SDKOrientation.PORTRAIT, GameConfig.KUKU_GAME_KEY);
        until(init.count(2));
        sdk.login(game);
        choose("QQ登录");
        until(login.count(1));
        assertEquals(SDKStatusCode.SUCCESS, (int) login.codes.get(0));
    }

    @Test
    public void aPageInsteadOfTheServersAnswerIsAFailure() throws Exception {
        // Both the asynchronous and the synchronous post path must end in onFailed with FAILE_CODE
        // when a page comes back in place of a server answer.
        HttpServer page = pageInsteadOfTheServer();
        try {
            List<Integer> failures = new ArrayList<>();
            HttpHelper.ILoadDataCallback callback = new DefaultLoadDataCallback() {
                @Override
                public void onSucceeded(JsonElement data) {
                    fail("a page is no answer");
                }

                @Override
                public void onFailed(int code, String message) {
                    failures.add(code);
                }
            };
            HttpHelper.getInstance().doPostRequest("sdk.api/checkSession", new HashMap<>(), null, callback);
            until(() -> failures.size() == 1);
            // The synchronous call has answered by the time it returns, so no wait is needed
            // before the assert.
            HttpHelper.getInstance().doPostSyncRequest("sdk.api/checkSession", new HashMap<>(), null, callback);
            assertEquals(Arrays.asList(HttpHelper.FAILE_CODE, HttpHelper.FAILE_CODE), failures);
        } finally {
            page.stop(0);
        }
    }

    @Test
    public void cookiesUtilFindsACookieAfterTheFirst() {
        // The wanted cookie comes second and its value is quoted. CookiesUtil must skip the first
        // cookie and return the value without the quotes.
        String url = "https://game.mobilesdk.example/";
        CookieManager.getInstance().setCookie(url, "ch=1");
        CookieManager.getInstance().setCookie(url, "user_sid=\"c2lk==\"");
        assertEquals("c2lk==", CookiesUtil.get("user_sid", url));
    }

    @Test
    public void loginAnswersFailureWhenTheServerRefusesAfterItsRetries() throws Exception {
        // With the login endpoint refused, any retries happen inside the SDK. The game sees only
        // one answer, LOGIN_FAIL.
        GameServer.refuse("Auth/qqLoginForApp");
        initSdk(GameConfig.KUKU_GAME_KEY);
        sdk.setLoginNotifier(login);
        sdk.login(game);
        choose("QQ登录");
        until(login.count(1));
        assertEquals(Arrays.asList(SDKStatusCode.LOGIN_FAIL), login.codes);
    }

    @Test
    public void switchAccountAnswersTheSwitchListenerForAnotherUserOnly() throws Exception {
        // Before any init, switchAccount answers NO_INIT through the login notifier, not the
        // switch notifier.
        sdk.setLoginNotifier(login);
        sdk.switchAccount();
        until(login.count(1));
        assertEquals(SDKStatusCode.NO_INIT, (int) login.codes.get(0));

        String qqSid = signedIn();
        // Choosing WeChat while signed in with QQ is a different user. That answer goes to the
        // switch notifier, with a new sid that is also the stored one.
        sdk.switchAccount();
        choose("微信登录");
        until(switched.count(1));
        assertEquals(SDKStatusCode.SUCCESS, (int) switched.codes.get(0));
        assertNotEquals(qqSid, switched.data.get(0));
        assertEquals(SDKPreferences.get(SDKPreferences.PREF_SDK_LOGIN_SID, ""), switched.data.get(0));

        // Choosing WeChat again picks the user already signed in. That answer arrives as login's
        // third, and switched stays at one answer.
        sdk.switchAccount();
        choose("微信登录");
        until(login.count(3));
        assertEquals(SDKStatusCode.SUCCESS, (int) login.codes.get(2));
        assertEquals(1, switched.codes.size());
    }

    @Test
    public void payCreatesTheOrderAndPaysItFromTheBalance() throws Exception {
        signedIn();
        // The credit of 100 covers the order. Paying 600 cents takes 60 off the balance, so 100 −
        // 60 leaves 40.
        GameServer.credit(QQ_USER, 100);
        assertEquals(SDKStatusCode.SUCCESS, payAnswer(order("G-1", 600)));
        assertEquals(40, GameServer.balance(QQ_USER));
    }

    @Test
    public void payRefusesBeforeInitWithoutSessionAndWithBadOrderData() throws Exception {
        sdk.setPayNotifier(pay);
        // The refusals come in order: NO_INIT before init, NO_LOGIN after init without a session,
        // and once signed in, PAY_ILLEGAL_PARAMS for a zero cost and then for a blank order
        // number.
        assertEquals(SDKStatusCode.NO_INIT, payAnswer(order("G-2", 600)));
        initSdk(GameConfig.KUKU_GAME_KEY);
        assertEquals(SDKStatusCode.NO_LOGIN, payAnswer(order("G-2", 600)));
        signedIn();
        assertEquals(SDKStatusCode.PAY_ILLEGAL_PARAMS, payAnswer(order("G-2", 0)));
        assertEquals(SDKStatusCode.PAY_ILLEGAL_PARAMS, payAnswer(order(" ", 600)));
    }

    @Test
    public void payRechargesWhenTheBalanceIsShort() throws Exception {
        signedIn();
        // With no credit the balance is short. Without a queued recharge answer this ends in
        // PAY_FAIL.
        assertEquals(SDKStatusCode.PAY_FAIL, payAnswer(order("G-3", 600)));
        YSDKApi.answerNextRecharge(PayRet.PAYSTATE_PAYCANCEL);
        // A cancelled recharge answers PAY_CANCEL. A successful one lets the pay finish, and the
        // balance then ends at 0.
        assertEquals(SDKStatusCode.PAY_CANCEL, payAnswer(order("G-4", 600)));
        YSDKApi.answerNextRecharge(PayRet.PAYSTATE_PAYSUCC);
        assertEquals(SDKStatusCode.SUCCESS, payAnswer(order("G-5", 600)));
        assertEquals(0, GameServer.balance(QQ_USER));
    }

    @Test
    public void failedOrderCreationAnswersNoLoginOrCreateOrderFail() throws Exception {
        signedIn();
        // the session ends after pay's session check has been answered, before the order is made
        sdk.pay(game, order("G-6", 600));
        // This polls up to 2000 times at 5 ms (about 10 s) until the main looper has queued work,
        // and only then expires the sessions.
        for (int i = 0; i < 2000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(5);
        }
        GameServer.expireSessions();
        until(pay.count(1));
        assertEquals(SDKStatusCode.NO_LOGIN, (int) pay.codes.get(0));

        // After signing in again, a refused order creation answers CREATE_ORDER_FAIL.
        sdk.login(game);
        choose("QQ登录");
        until(login.count(2));
        GameServer.refuse("sdk.api/createOrder");
        assertEquals(SDKStatusCode.CREATE_ORDER_FAIL, payAnswer(order("G-7", 600)));
    }

    @Test
    public void payWithAnExpiredTokenShowsTheChooserInsteadOfPaying() throws Exception {
        signedIn();
        // With tokens expired, pay shows the chooser and sends no pay answer at all.
        GameServer.expireTokens();
        sdk.pay(game, order("G-8", 600));
        until(() -> shownWithText(game, "QQ登录") != null);
        assertTrue(pay.codes.isEmpty());
    }

    @Test
    public void payH5PaysThePagesOrder() throws Exception {
        signedIn();
        GameServer.credit(QQ_USER, 100);
        // The page's order H5-1 for 600 cents is paid from the credited balance, and the server
        // marks it paid.
        sdk.payH5("H5-1", "1", "600", "金币");
        until(pay.count(1));
        assertEquals(SDKStatusCode.SUCCESS, (int) pay.codes.get(0));
        assertTrue(GameServer.isPaid("H5-1"));
    }

    @Test
    public void getSidAnswersTheLiveSessionElseEmptyAndClearsIt() throws Exception {
        // getSid checks the live session. Once sessions expire it returns "" and also stores "" as
        // the sid; the default "x" is not returned, so the entry is kept empty rather than
        // removed.
        String sid = signedIn();
        assertEquals(sid, sdk.getSid());
        GameServer.expireSessions();
        assertEquals("", sdk.getSid());
        assertEquals("", SDKPreferences.get(SDKPreferences.PREF_SDK_LOGIN_SID, "x"));
    }

    @Test
    public void resumeLogsStartAppAndThePermissionAnswerRunsTheWaitingInit() throws Exception {
        // Without the permission, init waits. settle proves that no init answer arrived.
        sdk.setInitNotifier(init);
        sdk.initSDK(game, SDKOrientation.PORTRAIT, GameConfig.KUKU_GAME_KEY);
        settle();
        assertTrue(init.codes.isEmpty());
        grantPhoneState();
        // Forwarding the granted result with this request code is what runs the waiting init.
        KUSDK.onRequestPermissionsResult(game, 0x378, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        until(init.count(1));
        assertEquals(SDKStatusCode.SUCCESS, (int) init.codes.get(0));

        // onResume logs the START_APP action with a length of stay of 1.
        sdk.onResume(game);
        assertTrue(logged("GDTAction(stand-in)", "logAction START_APP {\"length_of_stay\":1}"));
    }
}
