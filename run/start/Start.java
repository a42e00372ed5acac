package start;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import cn.zenvefen.sdk.KUSDK;

import com.tencent.tmgp.wkjw.HostTestBase;
import com.tencent.tmgp.wkjw.R;
import com.tencent.tmgp.wkjw.modules.home.view.MainActivityBackup;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start, with Robolectric as the device: HostTestBase starts the game's server
 * stand-in, Robolectric makes MyApplication and the launcher activity MainActivityBackup; the user
 * grants the permissions it asks for. Prints what the screen shows and what the SDK's init answered.
 */
public class Start extends HostTestBase {
    private String initAnswer;

    @Test
    public void start() throws Exception {
        MainActivityBackup activity = Robolectric.buildActivity(MainActivityBackup.class).setup().get();
        // initAnswer stays null until this notifier runs, which is what the wait below polls for.
        KUSDK.getInstance().setInitNotifier((code, msg) -> initAnswer = code + " " + msg);
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        grantPhoneState();
        // The same grant is delivered under both request codes.
        activity.onRequestPermissionsResult(0x378, phone, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(1, phone, new int[]{PackageManager.PERMISSION_GRANTED});
        until(() -> initAnswer != null);
        System.out.println("SDK init answered: " + initAnswer);
        show(activity, "loginView", R.id.loginView);
        show(activity, "errorViewId", R.id.errorViewId);
        show(activity, "TransitionPage", R.id.TransitionPage);
        show(activity, "progressBar", R.id.progressBar);
        // Each id is cast to TextView, so an id whose view is not a TextView fails the run here.
        for (int id : new int[]{R.id.qqLogin, R.id.wxLogin, R.id.flushId}) {
            TextView view = activity.findViewById(id);
            // Prints the resource entry name, so the output matches the layout ids.
            System.out.println(activity.getResources().getResourceEntryName(id) + " says: " + view.getText()
                    + (view.isShown() ? "" : " (not showing)"));
        }
    }

    private static void show(MainActivityBackup activity, String name, int id) {
        // Anything but VISIBLE, INVISIBLE included, prints as "gone".
        System.out.println(name + ": " + (activity.findViewById(id).getVisibility() == View.VISIBLE ? "visible" : "gone"));
    }
}
