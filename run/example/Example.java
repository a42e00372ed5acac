package example;

import android.Manifest;
import android.content.pm.PackageManager;

import com.tencent.tmgp.wkjw.HostTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Runs GameActivity on Robolectric against the server stand-in, with the player's part: granting
 * the phone permission the SDK asks for and choosing QQ in the SDK's sign-in chooser.
 */
public class Example extends HostTestBase {

    @Test
    public void play() throws Exception {
        // The player's part follows setup: the grant and the result first, then the tap, each
        // waited on before the next.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        // Granted before the result is delivered, so a later permission check by the SDK sees it
        // held.
        grantPhoneState();
        game.onRequestPermissionsResult(0x378, phone, new int[]{PackageManager.PERMISSION_GRANTED});
        until(() -> shownWithText(game, "QQ登录") != null);
        System.out.println("the player taps QQ登录 in the SDK's chooser");
        shownWithText(game, "QQ登录").performClick();
        // Returns once the pay callback fires, whatever its code.
        until(() -> game.payAnswered);
    }
}
