/*
 * Receives login, wake-up, relation and payment notifications from the SDK listeners and forwards
 * each outcome to a MainActivityBackup. The activity given to the constructor is cast and stored
 * in a static field, so the most recently built instance decides which activity every callback
 * reaches. Login flag 0 leads to letUserLogin, and every other login flag leads to letUserLogout.
 * Payment results go to sendPayResult or sendPayFailed depending on ret.ret.
 */
package com.tencent.tmgp.wkjw;

import android.app.Activity;
import android.util.Log;

import com.tencent.tmgp.wkjw.modules.home.view.MainActivityBackup;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

public class YSDKCallback implements UserListener, PayListener {


    /**
     * Static, so all instances share it and each constructor call replaces it. The constructor's
     * cast throws if it receives an activity of another type.
     */
    public static MainActivityBackup mainActivity;

    public YSDKCallback(Activity activity) {
        mainActivity = (MainActivityBackup) activity;
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        // Only flag 0 signs the user in. Every listed case and the default call letUserLogout, so
        // the explicit numbered cases act the same as any unlisted flag.
        switch (ret.flag) {
            case 1001:
                mainActivity.letUserLogout();
                break;
            case 1002:
                mainActivity.letUserLogout();
                break;
            case 1003:
                mainActivity.letUserLogout();
                break;
            case 1004:
                mainActivity.letUserLogout();
                break;
            case 1005:
                mainActivity.letUserLogout();
                break;


            case 2000:
                mainActivity.letUserLogout();
                break;
            case 2001:
                mainActivity.letUserLogout();
                break;
            case 2002:
                mainActivity.letUserLogout();
                break;
            case 2003:
                mainActivity.letUserLogout();
                break;
            case 2004:
                mainActivity.letUserLogout();
                break;
            // 登录成功
            case 0:
                mainActivity.letUserLogin(ret);
                break;


            case 3100:
                mainActivity.letUserLogout();
                break;
            case 3101:
                mainActivity.letUserLogout();
                break;
            default:
                mainActivity.letUserLogout();
                break;
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        Log.d(MainActivityBackup.LOG_TAG, "called");
        Log.d(MainActivityBackup.LOG_TAG, "flag:" + ret.flag);
        Log.d(MainActivityBackup.LOG_TAG, "msg:" + ret.msg);
        Log.d(MainActivityBackup.LOG_TAG, "platform:" + ret.platform);

        // Stored in the shared static before the flag is checked, so the platform is recorded even
        // when the wake-up ends in logout.
        MainActivityBackup.platform = ret.platform;

        // 3302 leaves state untouched, 3303 asks the activity to show the different-account
        // prompt, and 3301 or any other flag logs the user out.
        if (3302 == ret.flag) {
            // 唤醒后已登录，无需处理
        } else if (ret.flag == 3303) {
            Log.d(MainActivityBackup.LOG_TAG, "diff account");
            mainActivity.showDiffLogin();
        } else if (ret.flag == 3301) {
            Log.d(MainActivityBackup.LOG_TAG, "need login");
            mainActivity.letUserLogout();
        } else {
            Log.d(MainActivityBackup.LOG_TAG, "logout");
            mainActivity.letUserLogout();
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet ret) {
        String result = "flag:" + ret.flag + "\n";
        result = result + "msg:" + ret.msg + "\n";
        result = result + "platform:" + ret.platform + "\n";

        // Only the first person in the list is described; a null or empty list adds a marker line
        // instead.
        if (ret.persons == null || ret.persons.size() <= 0) {
            result = result + "relationRet.persons is bad";
        } else {
            PersonInfo info = ret.persons.firstElement();

            String nickName = "nick_name: " + info.nickName + "\n";
            String open_Id = "open_id: " + info.openId + "\n";
            String userId = "userId: " + info.userId + "\n";
            String gender = "gender: " + info.gender + "\n";
            String pictureSmall = "picture_small: " + info.pictureSmall + "\n";
            String pictureMiddle = "picture_middle: " + info.pictureMiddle + "\n";
            String pictureLarge = "picture_large: " + info.pictureLarge + "\n";
            String provice = "provice: " + info.province + "\n";
            String city = "city: " + info.city + "\n";
            String country = "country: " + info.country + "\n";

            result = result + "UserInfoResponse json: \n" + nickName + open_Id + userId + gender + pictureSmall + pictureMiddle + pictureLarge + provice + city + country;
        }
        Log.d(MainActivityBackup.LOG_TAG, "OnRelationNotify" + result);
        // The assembled text goes only to the debug log. Whatever the relation result,
        // sendPayResult is then called with 2.
        mainActivity.sendPayResult(2);
    }

    @Override
    public void OnPayNotify(PayRet ret) {
        Log.d(MainActivityBackup.LOG_TAG, ret.toString());
        // A ret.ret of 0 passes payState to the success path, and any other value passes flag to
        // sendPayFailed.
        if (ret.ret == 0) {
            mainActivity.sendPayResult(ret.payState);
        } else {
            mainActivity.sendPayFailed(ret.flag);
        }
    }
}
