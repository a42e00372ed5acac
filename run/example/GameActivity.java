/*
 * Runs KUSDK's sign-in and payment as a chain of callbacks. onCreate registers three notifiers and
 * then calls initSDK. A successful init calls login, a successful login places the order, and the
 * pay notifier sets payAnswered whatever code arrives. Resume, pause and permission results are
 * passed on to the SDK.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import cn.zenvefen.sdk.KUSDK;
import cn.zenvefen.sdk.SDKOrientation;
import cn.zenvefen.sdk.SDKStatusCode;
import cn.zenvefen.sdk.entity.requestdata.kuku.CreateOrderData;

import com.tencent.tmgp.config.GameConfig;

/**
 * A game's part with KUSDK: init, then login, then pay for 6 yuan of gold, printing each
 * callback.
 */
public class GameActivity extends Activity {
    /**
     * Set by the pay notifier for every pay code, success or failure. The example test polls it to
     * know the whole chain has finished.
     */
    boolean payAnswered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final KUSDK sdk = KUSDK.getInstance();
        try {
            // The notifiers are registered before initSDK, which starts the chain. An exception
            // from any of these calls reaches the catch below, which prints it, and the chain then
            // does not start.
            sdk.setInitNotifier((code, msg) -> {
                System.out.println("init callback: " + code + " " + msg);
                if (code == SDKStatusCode.SUCCESS) {
                    sdk.login(this);
                }
            });
            sdk.setLoginNotifier((code, sid) -> {
                System.out.println("login callback: " + code + " sid=" + sid);
                if (code == SDKStatusCode.SUCCESS) {
                    pay(sdk);
                }
            });
            sdk.setPayNotifier((code, order) -> {
                System.out.println("pay callback: " + code
                        + (code == SDKStatusCode.PAY_FAIL ? " (the billing stand-in answers unpaid)" : ""));
                payAnswered = true;
            });
            sdk.initSDK(this, SDKOrientation.PORTRAIT, GameConfig.KUKU_GAME_KEY);
        } catch (Exception e) {
            System.out.println("KUSDK refused: " + e.getMessage());
        }
    }

    /**
     * Orders productCost 600, which CreateOrderData's own note counts in cents. The order number
     * takes the current time in milliseconds, so two orders placed in the same millisecond would
     * get the same number.
     */
    private void pay(KUSDK sdk) {
        CreateOrderData order = new CreateOrderData();
        order.setGameUid("player-1");
        order.setProductName("60 gold");
        order.setProductCost(600);
        order.setGameOrderNo("game-order-" + System.currentTimeMillis());
        try {
            sdk.pay(this, order);
        } catch (Exception e) {
            System.out.println("pay refused: " + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        KUSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        // The SDK hears of the pause before super.onPause runs, the reverse of the order used in
        // onResume.
        KUSDK.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        KUSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
