/*
 * Keeps the SDK's settings in one SharedPreferences file named PREF_KUKU_SDK_NAME, held in a
 * static handle that is opened lazily from KUApplication's context. Every accessor checks that
 * handle and calls init before it reads or writes. Getters return a fixed default when a key is
 * absent: "" for most strings, "[]" for the annos value, and named constants for numbers and
 * flags. Setters write through an Editor and return the result of commit. Most setters are
 * synchronized on the class and getters are not. A few values are changed before they are stored:
 * log size and level fall back to defaults, a null annos becomes "[]", and the password passes
 * through CryptoHelper.
 */
package cn.zenvefen.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cn.zenvefen.sdk.KUSDK;
import cn.zenvefen.sdk.SDKOrientation;
import cn.zenvefen.sdk.codec.CryptoHelper;
import cn.zenvefen.sdk.common.KUApplication;
import cn.zenvefen.sdk.log.LogLevel;

public class SDKPreferences {
    public static final String CLASS_NAME = "SDKPreferences";

    /**
     * Public so other code can open the same file, and it is the file every accessor below reads
     * and writes.
     */
    public static final String PREF_KUKU_SDK_NAME = "cn.zenvefen.sdk.prefs";

    /**
     * Each key string is the identity of a stored value, so renaming one leaves any value already
     * saved under the old key unreadable through these accessors.
     */
    private static final String PREF_SDK_LOG_LEVEL = "cn.zenvefen.sdk.prefs.log.level";
    private static final String PREF_SDK_LOG_SIZE = "cn.zenvefen.sdk.prefs.log.size";
    private static final String PREF_SDK_LOG_UPLOAD = "cn.zenvefen.sdk.prefs.log.upload";

    private static final String PREF_SDK_PAY_NOTIFY_URL = "cn.zenvefen.sdk.prefs.pay.notify.url";
    private static final String PREF_SDK_WECHAT_CALLBACK_URL = "cn.zenvefen.sdk.prefs.wechatcallback.url";
    private static final String PREF_SDK_WECHAT_SIGN_URL = "cn.zenvefen.sdk.prefs.wechatsign.url";
    private static final String PREF_SDK_BIND_MOBILE_URL = "cn.zenvefen.sdk.prefs.bindmobile.url";
    private static final String PREF_SDK_FORGET_PWD_URL = "cn.zenvefen.sdk.prefs.forgetpwd.url";
    private static final String PREF_SDK_UPDATE_PWD_URL = "cn.zenvefen.sdk.prefs.updatepwd.url";
    private static final String PREF_SDK_WECHAT_APPID = "cn.zenvefen.sdk.prefs.wechat.appid";
    private static final String PREF_SDK_PAY_CALLBACK_URL = "cn.zenvefen.sdk.prefs.pay.callback.url";
    private static final String PREF_SDK_ANNOS_ID_WEIGHT = "cn.zenvefen.sdk.prefs.annos.id.weight";
    private static final String PREF_SDK_LAST_LOGIN_ACCOUNT = "cn.zenvefen.sdk.prefs.last.login.account";
    private static final String PREF_SDK_LAST_LOGIN_PASSWORD = "cn.zenvefen.sdk.prefs.last.login.password";
    private static final String PREF_SDK_RESOURCE_SERVER = "cn.zenvefen.sdk.prefs.resource.server";
    private static final String PREF_SDK_COUPON_SERVER = "cn.zenvefen.sdk.prefs.coupon.server";
    private static final String PREF_SDK_LOG_SERVER = "cn.zenvefen.sdk.prefs.log.server";
    private static final String PREF_SDK_USER_SERVER = "cn.zenvefen.sdk.prefs.user.server";
    private static final String PREF_SDK_PAY_SERVER = "cn.zenvefen.sdk.prefs.pay.server";
    private static final String PREF_SDK_SYSTEM_SERVER = "cn.zenvefen.sdk.prefs.system.server";
    private static final String PREF_SDK_NATIVE_PAY = "cn.zenvefen.sdk.prefs.native.pay";
    private static final String PREF_SDK_APP_DOWNLOAD_URL = "cn.zenvefen.sdk.prefs.app.download.url";
    private static final String PREF_SDK_SI_PARAM = "cn.zenvefen.sdk.prefs.si";
    private static final String PREF_SDK_GAME_ID_PARAM = "cn.zenvefen.sdk.prefs.game.id";
    private static final String PREF_SDK_GAME_NAME_PARAM = "cn.zenvefen.sdk.prefs.game.name";
    private static final String PREF_SDK_RESOURCE_VERSION = "cn.zenvefen.sdk.prefs.resource.version";
    private static final String PREF_SDK_ORIENTATION = "cn.zenvefen.sdk.prefs.orientation";
    private static final String PREF_SDK_LOGIN_MOBILE = "cn.zenvefen.sdk.prefs.login.mobile";

    /**
     * No accessor in this class uses these two public keys; callers can pass them to setKeyValue
     * and get.
     */
    public static final String PREF_SDK_LOGIN_SID = "cn.zenvefen.sdk.prefs.login.sid";
    public static final String PREF_SDK_LOGIN_USER_ID = "cn.zenvefen.sdk.prefs.login.user.id";

    /**
     * Defaults and stored values are enum ordinals, so reordering the constants of LogLevel or
     * SDKOrientation changes what an int already on disk means.
     */
    private static final int DEFAULT_LOG_LEVEL = LogLevel.INFO.ordinal();
    /**
     * Used both as the getLogSize fallback and as the replacement setLogSize stores for
     * non-positive sizes.
     */
    private static final int DEFAULT_LOG_UPLOAD_SIZE = 100;
    private static final int DEFAULT_ORIENTATION = SDKOrientation.PORTRAIT.ordinal();

    /**
     * Shared by all accessors; it stays null until init finds a context.
     */
    private static SharedPreferences prefs;

    /**
     * Opens the file only once and only when KUApplication has a context; otherwise prefs is left
     * unchanged. The context must therefore be set before any accessor is first called.
     */
    private static void init() {
        if (prefs == null && KUApplication.getContext() != null) {
            prefs = KUApplication.getContext().getSharedPreferences(PREF_KUKU_SDK_NAME, Context.MODE_APPEND);
        }
    }

    public static String getSi() {
        if (prefs == null)
            init();

        // Returns "" until setSi has stored a value.
        return prefs.getString(PREF_SDK_SI_PARAM, "");
    }

    public static synchronized boolean setSi(String si) {
        if (prefs == null)
            init();

        Editor editor = prefs.edit();
        editor.putString(PREF_SDK_SI_PARAM, si);
        // commit writes synchronously and returns false if the value could not be persisted, and
        // the setters hand that result back to the caller.
        return editor.commit();
    }

    public static boolean isSiApplied() {
        // StringUtil.isEmpty decides whether the stored si counts as applied, so storing "" makes
        // this false again.
        return !StringUtil.isEmpty(getSi());
    }

    public static boolean isGameInit() {
        // getGame returns either null or a two-element array, so this is true only when both the
        // id and name keys exist, even if their values are empty strings.
        String[] game = getGame();

        if (game == null || game.length != 2)
            return false;

        return true;
    }

    public static String[] getGame() {
        String[] game = new String[2];

        if (prefs == null)
            init();

        // Both keys must be present. If only one was ever written, for example through
        // setKeyValue, the method returns null rather than a half-filled pair.
        if (prefs.contains(PREF_SDK_GAME_ID_PARAM) && prefs.contains(PREF_SDK_GAME_NAME_PARAM)) {
            game[0] = prefs.getString(PREF_SDK_GAME_ID_PARAM, "");
            game[1] = prefs.getString(PREF_SDK_GAME_NAME_PARAM, "");
        } else {
            return null;
        }

        return game;
    }

    public static String getGameName() {
        if (prefs == null)
            init();

        // Absent key and stored "" both come back as "".
        if (prefs.contains(PREF_SDK_GAME_NAME_PARAM)) {
            return prefs.getString(PREF_SDK_GAME_NAME_PARAM, "");
        }

        return "";
    }

    public static String getGameId() {
        if (prefs == null)
            init();

        if (prefs.contains(PREF_SDK_GAME_ID_PARAM)) {
            return prefs.getString(PREF_SDK_GAME_ID_PARAM, "");
        }

        return "";
    }

    /**
     * Both values go through one editor and one commit, so either both keys are written or the
     * commit reports failure.
     */
    public static synchronized boolean setGame(String gameId, String gameName) {
        if (prefs == null)
            init();

        Editor editor = prefs.edit();
        editor.putString(PREF_SDK_GAME_ID_PARAM, gameId);
        editor.putString(PREF_SDK_GAME_NAME_PARAM, gameName);
        return editor.commit();
    }

    /**
     * Stores any string under any key; writing a key that holds an int or boolean elsewhere in
     * this class replaces that value with a string.
     */
    public static synchronized boolean setKeyValue(String key, String value) {
        if (prefs == null)
            init();

        Editor editor = prefs.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static SDKOrientation getSDKOrientation() {
        if (prefs == null)
            init();

        // Only the PORTRAIT ordinal maps to PORTRAIT; any other stored int, for example 1 or 7,
        // yields LANDSCAPE.
        int orientation = prefs.getInt(PREF_SDK_ORIENTATION, DEFAULT_ORIENTATION);

        if (orientation == SDKOrientation.PORTRAIT.ordinal()) {
            return SDKOrientation.PORTRAIT;
        } else {
            return SDKOrientation.LANDSCAPE;
        }
    }

    public static boolean setSDKOrientation(SDKOrientation orientation) {
        if (prefs == null)
            init();

        Editor editor = prefs.edit();
        // Persists the ordinal rather than the name.
        editor.putInt(PREF_SDK_ORIENTATION, orientation.ordinal());
        return editor.commit();
    }

    /**
     * @return the system server
     */
    public static String getSystemServer() {
        if (prefs == null)
            init();

        // Server and URL getters like this one return "" when nothing has been stored, so callers
        // must handle an empty address.
        return prefs.getString(PREF_SDK_SYSTEM_SERVER, "");
    }

    /**
     * @param server the system server
     */
    public static synchronized boolean setSystemServer(String server) {
        if (prefs == null)
            init();

        Editor editor = prefs.edit();
        editor.putString(PREF_SDK_SYSTEM_SERVER, server);
        return editor.commit();
    }

    /**
     * @return the user server
     */
    public static String getUserServer() {
        if (prefs == null)
            init();

        return prefs.getString(PREF_SDK_USER_SERVER, "");
    }

    /**
     * @param server the user server
     */
    public static synchronized boolean setUserServer(String server) {
        if (prefs == null)
            init();

        Editor editor = prefs.edit();
        editor.putString(PREF_SDK_USER_SERVER, server);
        return editor.commit();
    }

    /**
     * @return the pay server
     */
    public static String getPayServer() {
        if (prefs == null)
            init();

        return prefs.getString(PREF_SDK_PAY_SERVER, "");

    }

    /**
     * @param server the pay server
     */
    public static synchronized boolean setPayServer(String server) {
        if (prefs == null)
            init();

        Editor editor = prefs.edit();
        editor.putString(PREF_SDK_PAY_SERVER, server);
        return editor.commit();
    }

    /**
     * @return the resource server
     */
    public static String getResourceServer() {
        if (prefs == null)
            init();

        return prefs.getString(PREF_SDK_RESOURCE_SERVER, "");
    }

    /**
     * @param server the resource server
     */
    public static synchronized boolean setResourceServer(String server) {
        if (prefs == null)
            init();

        Editor editor = prefs.edit();
        editor.putString(PREF_SDK_RESOURCE_SERVER, server);
        return editor.commit();
    }

    /**
     * @return the coupon server
     */
    public static String getCouponServer() {
        if (prefs == null)
            init();

        return prefs.getString(PREF_SDK_COUPON_SERVER, "");
    }

    /**
     * @param server the coupon server
     */
    public static synchronized boolean setCouponServer(String server) {
        if (prefs == null)
            init();

        Editor editor = prefs.edit();
        editor.putString(PREF_SDK_COUPON_SERVER, server);
        return editor.commit();
    }

    /**
     * @return the log server
     */
    public static String getLogServer() {
        if (prefs == null)
            init();

        return prefs.getString(PREF_SDK_LOG_SERVER, "");
    }

    /**
     * @param server the log server
     */
    public static synchronized boolean setLogServer(String server) {
        if (prefs == null)
            init();

        Editor editor = prefs.edit();
        editor.putString(PREF_SDK_LOG_SERVER, server);
        return editor.commit();
    }

    public static String getForgetPwdUrl() {
        if (prefs == null)
            init();

        return prefs.getString(PREF_SDK_FORGET_PWD_URL, "");
    }

    public static synchronized boolean setForgetPwdUrl(String url) {
        if (prefs == null)
            init();

        Editor editor = prefs.edit();
        editor.putString(PREF_SDK_FORGET_PWD_URL, url);
        return editor.commit();
    }

    public static String getUpdatePwdUrl() {
        if (prefs == null)
            init();

        return prefs.getString(PREF_SDK_UPDATE_PWD_URL, "");
    }

    public static synchronized boolean setUpdatePwdUrl(String url) {
        if (prefs == null)
            init();

        Editor editor = prefs.edit();
        editor.putString(PREF_SDK_UPDATE_PWD_URL, url);
        return editor.commit();
    }

    public static String getBindMobileUrl() {
        if (prefs == null)
            init();

        return prefs.getString(PREF_SDK_BIND_MOBILE_URL, "");
    }

    public static synchronized boolean setBindMobileUrl(String url) {
        if (prefs == null)
            init();

        Editor editor = prefs.edit();
        editor.putString(PREF_SDK_BIND_MOBILE_URL, url);
        return editor.commit();
    }
    
    public static String getWechatAppId() {
        if (prefs == null)
            init();

        return prefs.getString(PREF_SDK_WECHAT_APPID, "");
    }

    public static synchronized boolean setWechatAppId(String appId) {
        if (prefs == null)
            init();

        Editor editor = prefs.edit();
        editor.putString(PREF_SDK_WECHAT_APPID, appId);
        return editor.commit();
    }

    public static String getWechatSignUrl() {
        if (prefs == null)
            init();

        return prefs.getString(PREF_SDK_WECHAT_SIGN_URL, "");
    }

    public static synchronized boolean setWechatSignUrl(String url) {
        if (prefs == null)
            init();

        Editor editor = prefs.edit();
        editor.putString(PREF_SDK_WECHAT_SIGN_URL, url);
        return editor.commit();
    }

    public static String getWechatCallbackUrl() {
        if (prefs == null)
            init();

        return prefs.getString(PREF_SDK_WECHAT_CALLBACK_URL, "");
    }

    public static synchronized boolean setWechatCallbackUrl(String url) {
        if (prefs == null)
            init();

        Editor editor = prefs.edit();
        editor.putString(PREF_SDK_WECHAT_CALLBACK_URL, url);
        return editor.commit();
    }

    public static int getLogSize() {
        if (prefs == null)
            init();

        // Returns 100 when no size has been saved.
        return prefs.getInt(PREF_SDK_LOG_SIZE, DEFAULT_LOG_UPLOAD_SIZE);
    }

    public static synchronized boolean setLogSize(int size) {
        if (prefs == null)
            init();

        Editor editor = prefs.edit();
        // Non-positive sizes are replaced: 0 or -5 are stored as 100, while 250 is stored as 250.
        editor.putInt(PREF_SDK_LOG_SIZE, size <= 0 ? DEFAULT_LOG_UPLOAD_SIZE : size);
        return editor.commit();
    }

    public static int getLogLevel() {
        if (prefs == null)
            init();

        return prefs.getInt(PREF_SDK_LOG_LEVEL, DEFAULT_LOG_LEVEL);
    }

    public static synchronized boolean setLogLevel(int level) {
        if (prefs == null)
            init();

        Editor editor = prefs.edit();
        // Only negative levels are replaced: -1 is stored as the INFO ordinal, and 0 or any value
        // above the last LogLevel is kept as given.
        editor.putInt(PREF_SDK_LOG_LEVEL, level < 0 ? DEFAULT_LOG_LEVEL : level);
        return editor.commit();
    }

    public static boolean isLogUpload() {
        if (prefs == null)
            init();

        // Upload is on by default until setLogUpload(false) is stored.
        return prefs.getBoolean(PREF_SDK_LOG_UPLOAD, true);
    }

    public static synchronized boolean setLogUpload(boolean upload) {
        if (prefs == null)
            init();

        Editor editor = prefs.edit();
        editor.putBoolean(PREF_SDK_LOG_UPLOAD, upload);
        return editor.commit();
    }

    public static String getLastLoginAccount() {
        if (prefs == null)
            init();

        return prefs.getString(PREF_SDK_LAST_LOGIN_ACCOUNT, "");
    }

    public static synchronized boolean setLastLoginAccount(String account) {
        if (prefs == null)
            init();

        Editor editor = prefs.edit();
        editor.putString(PREF_SDK_LAST_LOGIN_ACCOUNT, account);
        return editor.commit();
    }

    public static String getLastLoginPassword() {
        if (prefs == null)
            init();

        String password = prefs.getString(PREF_SDK_LAST_LOGIN_PASSWORD, "");
        
        // Only a non-empty stored value is passed to CryptoHelper.decrpyt; "" is returned
        // unchanged, which matches the way setLastLoginPassword stores empty input.
        if (!StringUtil.isEmpty(password)) {
            password = CryptoHelper.decrpyt(password);
        }
        return password;
    }

    public static synchronized boolean setLastLoginPassword(String password) {
        if (prefs == null)
            init();

        String encryptedPassword = password;
        // Empty input is stored as given without CryptoHelper.encrypt, so the getter's isEmpty
        // check skips decrpyt for it and the two methods stay symmetric.
        if (!StringUtil.isEmpty(password)) {
            encryptedPassword = CryptoHelper.encrypt(password);
        }

        Editor editor = prefs.edit();
        editor.putString(PREF_SDK_LAST_LOGIN_PASSWORD, encryptedPassword);
        return editor.commit();
    }

    public static int getResourceVersion() {
        if (prefs == null)
            init();

        // Returns DEFAULT_RESOURCE_VERSION until a version has been saved.
        return prefs.getInt(PREF_SDK_RESOURCE_VERSION, KUSDK.DEFAULT_RESOURCE_VERSION);
    }

    public static synchronized boolean setResourceVersion(int version) {
        if (prefs == null)
            init();

        Editor editor = prefs.edit();
        // Stored as given with no range check.
        editor.putInt(PREF_SDK_RESOURCE_VERSION, version);
        return editor.commit();
    }

    /**
     * @return the app download url
     */
    public static String getAppDownloadUrl() {
        if (prefs == null)
            init();

        return prefs.getString(PREF_SDK_APP_DOWNLOAD_URL, "");
    }

    /**
     * @param url the app download url
     */
    public static synchronized boolean setAppDownloadUrl(String url) {
        if (prefs == null)
            init();

        Editor editor = prefs.edit();
        editor.putString(PREF_SDK_APP_DOWNLOAD_URL, url);
        return editor.commit();
    }

    /**
     * @return whether to use native pay
     */
    public static boolean getIsNativePay() {
        if (prefs == null)
            init();

        // Native pay is off until explicitly enabled.
        return prefs.getBoolean(PREF_SDK_NATIVE_PAY, false);
    }

    /**
     * @param nativePay whether to use native pay
     */
    public static synchronized boolean setIsNativePay(boolean nativePay) {
        if (prefs == null)
            init();

        Editor editor = prefs.edit();
        editor.putBoolean(PREF_SDK_NATIVE_PAY, nativePay);
        return editor.commit();
    }

    /**
     * @return the pay notify url
     */
    public static String getPayNotifyUrl() {
        if (prefs == null)
            init();

        return prefs.getString(PREF_SDK_PAY_NOTIFY_URL, "");
    }

    /**
     * @param url the pay notify url
     */
    public static synchronized boolean setPayNotifyUrl(String url) {
        if (prefs == null)
            init();

        Editor editor = prefs.edit();
        editor.putString(PREF_SDK_PAY_NOTIFY_URL, url);
        return editor.commit();
    }

    /**
     * @return the pay callback url
     */
    public static String getPayCallbackUrl() {
        if (prefs == null)
            init();

        return prefs.getString(PREF_SDK_PAY_CALLBACK_URL, "");
    }

    /**
     * @param url the pay callback url
     */
    public static synchronized boolean setPayCallbackUrl(String url) {
        if (prefs == null)
            init();

        Editor editor = prefs.edit();
        editor.putString(PREF_SDK_PAY_CALLBACK_URL, url);
        return editor.commit();
    }

    /**
     * @return the annos id and weight
     */
    public static String getAnnos() {
        if (prefs == null)
            init();

        // Uses the same "[]" that setAnnos substitutes for null, so a never-set value and a
        // cleared one read the same.
        return prefs.getString(PREF_SDK_ANNOS_ID_WEIGHT, "[]");
    }
    
    /**
     * @return the value
     */
    public static String get(String key, String defValue) {
        if (prefs == null)
            init();

        // Reads any string key with a caller-supplied default. SharedPreferences throws
        // ClassCastException if the key holds a non-string value.
        return prefs.getString(key, defValue);
    }

    /**
     * @param annos the annos id and weight, stored as "[]" when null
     */
    public static synchronized boolean setAnnos(String annos) {
        if (prefs == null)
            init();

        // null is turned into "[]" before storing, so getAnnos never sees a removed key after this
        // call.
        String newAnnos = annos == null ? "[]" : annos;

        Editor editor = prefs.edit();
        editor.putString(PREF_SDK_ANNOS_ID_WEIGHT, newAnnos);
        return editor.commit();
    }
    
    public static String getLastLoginMobile() {
        if (prefs == null)
            init();

        // Returns "" until setLastLoginMobile has stored a value.
        return prefs.getString(PREF_SDK_LOGIN_MOBILE, "");
    }

    public static synchronized boolean setLastLoginMobile(String mobile) {
        if (prefs == null)
            init();

        Editor editor = prefs.edit();
        editor.putString(PREF_SDK_LOGIN_MOBILE, mobile);
        return editor.commit();
    }
}
