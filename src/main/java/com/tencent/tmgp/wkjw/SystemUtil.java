/*
 * Gathers details about the running app and the device, and turns them into strings for callers.
 * The static fields take the application context, its package manager and its package name once,
 * when the class loads, so MyApplication must already hold a context by then. Package-manager
 * lookups catch NameNotFoundException and fall back to null or 0. The telephony getters return
 * null unless READ_PHONE_STATE is granted. getDeviceInfo and formatUA call most of the other
 * getters and join their results, the latter into a slash-separated string that uses # for absent
 * values.
 */
package com.tencent.tmgp.wkjw;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

//获取设备的相关信息
public class SystemUtil {
    /**
     * Evaluated once on class load, and pm and packname dereference it at once, so a null context
     * here makes class initialisation throw.
     */
    static Context context = MyApplication.getMyContext();
    static PackageManager pm = context.getPackageManager();
    static String packname = context.getPackageName();


    /**
     * True only for PERMISSION_DENIED; the telephony getters query TelephonyManager only when this
     * returns false.
     */
    private static boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(MyApplication.getMyContext(), permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * Returns the permissions requested in the package manifest, or null if the package lookup
     * fails; the array may also be null when the manifest requests none.
     */
    public static String[] AppPremission() {
        try {
            PackageInfo info = pm.getPackageInfo(packname,
                    PackageManager.GET_PERMISSIONS);
            //获取所有权限
            String[] permissions = info.requestedPermissions;
            return permissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses only the first entry of the signatures array and returns its hex char-string form; the
     * result stays null when the lookup fails.
     */
    public static String AppSignature() {
        PackageInfo packageInfo = null;
        String signature = null;
        try {
            packageInfo = pm.getPackageInfo(packname, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            signature = signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return signature;
    }

    /**
     * Loads the launcher icon through the package's ApplicationInfo; the result stays null if the
     * package is not found.
     */
    public static Drawable AppIcon() {
        Drawable d = null;
        try {
            d = pm.getApplicationInfo(context.getPackageName(), 0).loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return d;
    }

    public static String AppName() {
        String appname = null;
        try {
            // The label is URL-encoded as UTF-8, so spaces become + and non-ASCII characters
            // become %XX escapes; a label of "My Game" yields "My+Game".
            appname = URLEncoder.encode(pm.getApplicationLabel(pm.getApplicationInfo(packname,
                    0)).toString(), "UTF-8");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return appname;
    }

    public static int VersionCode() {
        // 0 is the fallback when the package lookup fails.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String VersionName() {
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String PackgeName() {
        String packgename = null;
        try {
            // Reads packageName back from the app's own PackageInfo, so on success it equals
            // packname; it is null only when the lookup fails.
            packgename = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packgename;
    }

    //设备标识码
    public static String IMEI() {
        TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String szImei = null;
        // Returns null without a permission; with one, it returns whatever TelephonyManager
        // reports, which can itself be null. IMSI, Num and SIM below follow the same pattern.
        if (!lacksPermission(Manifest.permission.READ_PHONE_STATE))
            szImei = telephonyMgr.getDeviceId();
        return szImei;
    }

    //国际移动用户识别码
    public static String IMSI() {
        TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String szImsi = null;
        if (!lacksPermission(Manifest.permission.READ_PHONE_STATE))
            szImsi = telephonyMgr.getSubscriberId();
        return szImsi;
    }

    //当前手机号码
    public static String Num() {
        TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String szNum = null;
        if (!lacksPermission(Manifest.permission.READ_PHONE_STATE))
            szNum = telephonyMgr.getLine1Number();
        return szNum;
    }


    //硬件序列号
    public static String SN() {
        // Build.SERIAL is only a starting value. The reflective call replaces it with the
        // ro.serialno system property, and any exception there sets the result to null rather than
        // keeping Build.SERIAL.
        String serial = Build.SERIAL;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
            serial = null;
        }

        return serial;
    }

    //SIM序列号
    public static String SIM() {
        TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String szImsi = null;
        if (!lacksPermission(Manifest.permission.READ_PHONE_STATE))
            szImsi = telephonyMgr.getSimSerialNumber();
        return szImsi;
    }

    //获取设备的Android ID
    public static String ID() {
        String android_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return android_ID;
    }

    //设备的WiFi MAC地址
    public static String MAC() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // Taken from the current connection info of the Wi-Fi service.
        String mac = info.getMacAddress();
        return mac;
    }

    //国家地区
    public static String Country() {
        String country = context.getResources().getConfiguration().locale.getCountry();
        return country;
    }

    //语言种类
    public static String Language() {
        // Only the language code zh is rewritten. zh with country CN gives "Simplified Chinese",
        // zh with any other country, such as TW, gives "Traditional Chinese", and other languages
        // return the bare code, such as "en".
        String country = context.getResources().getConfiguration().locale.getCountry();
        String temp = context.getResources().getConfiguration().locale.getLanguage();
        if (temp.equals("zh")) {
            if (country.equals("CN")) {
                temp = "Simplified Chinese";
            } else {
                temp = "Traditional Chinese";
            }
        }
        return temp;
    }

    //获取屏幕的高度
    public static int Height() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    //获取屏幕的宽度
    public static int Width() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    // 手机的型号
    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    // 操作系统的版本
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    //设备品牌
    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    //获取设备信息的字符串
    public static String getDeviceInfo() {
        // A raw Map, so the int from VersionCode can sit beside strings. HashMap's toString gives
        // a {key=value, ...} form with no fixed key order and shows null values as "null".
        Map map = new HashMap<String, String>();
        map.put("imei", IMEI());
        map.put("deviceId", ID());
        map.put("mac", MAC());
        map.put("appVersion", VersionName());
        map.put("appName", AppName());
        map.put("imsi", IMSI());
        map.put("phoneNum", Num());
        map.put("packgeName", PackgeName());
        map.put("sn", SN());
        map.put("versionCode", VersionCode());
        // Width comes first, then height, so a display 1080 wide and 1920 tall in its current
        // orientation gives "1080X1920".
        map.put("resolution", Integer.toString(Width()) + "X" + Integer.toString(Height()));
        map.put("systemVersion", getSystemVersion());
        map.put("phoneModel", getSystemModel());
        map.put("deviceBrand", getDeviceBrand());
        return map.toString();
    }

    //获取wi-fi的ip地址。
    public static String getIp() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        return intToIp(wifiinfo.getIpAddress());
    }

    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

    //获取用户UA数据
    public static String formatUA() {
        // Builds
        // KUKU_APP(Android/name/package/channel/versionCode/versionName/imei/androidId/mac/imsi/phone/serial/osVersion/model/brand/gameId/cookie1/cookie2)
        // in this fixed order. Each checked string that is null or empty becomes #, so every field
        // keeps its slash position.
        String ua = "KUKU_APP(Android/";
        String temp = AppName();

        if (temp == null || temp.equals("")) temp = "#";
        ua += temp;

        temp = PackgeName();
        if (temp == null || temp.equals("")) temp = "#";
        ua += "/" + temp;

        temp = MyApplication.getInstance().getChannel();
        if (temp == null || temp.equals("")) temp = "#";
        ua += "/" + temp;

        // Appended without the # check; when the lookup fails this field shows 0.
        ua += "/" + SystemUtil.VersionCode();

        temp = VersionName();
        if (temp == null || temp.equals("")) temp = "#";
        ua += "/" + temp;

        temp = SystemUtil.IMEI();
        if (temp == null || temp.equals("")) temp = "#";
        ua += "/" + temp;

        temp = ID();
        if (temp == null || temp.equals("")) temp = "#";
        ua += "/" + temp;

        temp = MAC();
        if (temp == null || temp.equals("")) temp = "#";
        ua += "/" + temp;

        temp = SystemUtil.IMSI();
        if (temp == null || temp.equals("")) temp = "#";
        ua += "/" + temp;

        temp = SystemUtil.Num();
        if (temp == null || temp.equals("")) temp = "#";
        ua += "/" + temp;

        temp = SystemUtil.SN();
        if (temp == null || temp.equals("")) temp = "#";
        ua += "/" + temp;

        temp = SystemUtil.getSystemVersion();
        if (temp == null || temp.equals("")) temp = "#";
        ua += "/" + temp;

        temp = SystemUtil.getSystemModel();
        if (temp == null || temp.equals("")) temp = "#";
        ua += "/" + temp;

        temp = SystemUtil.getDeviceBrand();
        if (temp == null || temp.equals("")) temp = "#";
        ua += "/" + temp;

        // The game id is appended without the null-or-empty substitution used for the fields
        // above.
        ua += "/" + MyApplication.getInstance().getGameId();

        // The last two fields come from the private "cookie" preferences, with # as the default
        // only when a key is absent; a stored empty string is appended as empty.
        SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences("cookie", Context.MODE_PRIVATE);
        String yinli_sid = preferences.getString("yinli_sid", "#");
        ua += "/" + yinli_sid;

        String yinli_tid = preferences.getString("yinli_tid", "#");
        ua += "/" + yinli_tid;

        ua += ")";
        return ua;
    }
}
