/*
 * Holds the SDK's process-wide state as public static fields: contexts and activities, login,
 * order and pay data, config flags, scheduled task handles and a main-thread Handler, all read and
 * written directly by any code. save copies every static non-final field whose type a Bundle can
 * carry into a Bundle under the field's name. restore writes those values back, so a Bundle filled
 * by save can be fed to restore.
 */
package cn.zenvefen.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.zenvefen.sdk.SDKOrientation;
import cn.zenvefen.sdk.entity.GameParams;
import cn.zenvefen.sdk.entity.requestdata.kuku.CreateOrderData;
import cn.zenvefen.sdk.entity.vo.OrderInfo;
import cn.zenvefen.sdk.entity.vo.PayConfig;
import cn.zenvefen.sdk.log.Logger;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalVars {
    public static final String CLASS_NAME = GlobalVars.class.getSimpleName();

    public static Context context;
    public static Activity activity;
    public static Activity loginActivity;
    public static Activity userCenterActivity;
    public static Activity payActivity;
    public static Activity mainCtx;
    public static GameParams gameParams;

    public static boolean isSdkShowing = false;

    public static String UA = "";
    public static String gameName;
    public static SDKOrientation orientation;
    public static String assistantAppPackageName = "cn.zenvefen.app";

    public static String currentTid = "";

    public static String currentUid = "";

    public static CreateOrderData orderData;
    /**
     * Declared as List rather than ArrayList, so save and restore match neither the list branch
     * nor Serializable and skip it.
     */
    public static List<PayConfig> payConfigs = new ArrayList<>();

    /**
     * ScheduledFuture is an interface that does not extend Serializable, so save and restore skip
     * these handles.
     */
    public static ScheduledFuture<?> refreshLoginTaskFuture;

    public static ScheduledFuture<?> refreshMessageTaskFuture;

    /**
     * The initial 20 holds only until restore runs, which sets int fields to 0 when the Bundle
     * lacks the key.
     */
    public static int shuizhuChannelId = 20;

    public static boolean rechargeSwitch;

    /**
     * Starts at -1 here, but restore gives 0 if the key is absent.
     */
    public static int lastestResourceVersion = -1;

    public static int sidTimeout;

    public static boolean isPaying;

    public static boolean initSucceeded;

    public static JSONArray suids;

    public static OrderInfo orderInfo;

    public static String payIndex = "";

    public static String rechargeText = "";

    public static boolean showQqLogin;

    /**
     * True here, but restore gives false when the key is missing, as it does for showUpdateMobi
     * and showUpdatePwd.
     */
    public static boolean showForgetPwd = true;

    public static boolean showUpdateMobi = true;

    public static boolean showUpdatePwd = true;

    public static JSONObject adObject;

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread; save and restore
     * skip it because Handler is neither primitive, String nor Serializable.
     */
    public static Handler globalHandler = new Handler(Looper.getMainLooper());

    /**
     * Defaults to production; as an enum it is Serializable, so save and restore carry it.
     */
    public static EnvEnum env = EnvEnum.PROD_ENV;

    public static String userCenterIndex = "";

    /**
     * 保存全局变量（只保存静态成员，即通过类名点运算即可访问的变量）<br>
     * 支持保存到bundle中的变量类型请参考Bundle的putXX方法
     *
     * @param pBundle 保存变量用的bundle
     */
    public static void save(Bundle pBundle) {
        if (pBundle == null) {
            return;
        }
        Class<GlobalVars> clazz = GlobalVars.class;
        try {
            // Fields are visited in getDeclaredFields order and stored under their own names, e.g.
            // currentUid via putString("currentUid", ...) and isPaying via putBoolean, so save and
            // restore must see the same field names.
            for (Field field : clazz.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                Class<?> type = field.getType();
                String name = field.getName();
                // Instance fields and constants such as CLASS_NAME are left out.
                if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                    continue;  // skip the final and non-static variables
                }
                if (type.isPrimitive()) {
                    if (type.equals(int.class)) {
                        pBundle.putInt(name, field.getInt(null));
                    } else if (type.equals(boolean.class)) {
                        pBundle.putBoolean(name, field.getBoolean(null));
                    } else if (type.equals(byte.class)) {
                        pBundle.putByte(name, field.getByte(null));
                    } else if (type.equals(char.class)) {
                        pBundle.putChar(name, field.getChar(null));
                    } else if (type.equals(short.class)) {
                        pBundle.putShort(name, field.getShort(null));
                    } else if (type.equals(float.class)) {
                        pBundle.putFloat(name, field.getFloat(null));
                    } else if (type.equals(double.class)) {
                        pBundle.putDouble(name, field.getDouble(null));
                    } else if (type.equals(long.class)) {
                        pBundle.putLong(name, field.getLong(null));
                    }
                } else {
                    if (type.equals(String.class)) {
                        pBundle.putString(name, (String) field.get(null));
                    } else if (type.equals(ArrayList.class)) {
                        pBundle.putSerializable(name, (ArrayList<?>) field.get(null));
                    } else if (Serializable.class.isAssignableFrom(type)) {
                        pBundle.putSerializable(name, (Serializable) field.get(null));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(CLASS_NAME, "save", "保存全局变量出错！", e);
        }
    }

    /**
     * 恢复全局变量（只恢复静态成员，即通过类名点运算即可访问的变量）<br>
     * 支持恢复的变量类型请参考Bunlde的getXX方法
     *
     * @param pBundle 保存变量用的bundle
     */
    public static void restore(Bundle pBundle) {
        if (pBundle == null) {
            return;
        }
        Class<GlobalVars> clazz = GlobalVars.class;
        try {
            for (Field field : clazz.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                Class<?> type = field.getType();
                String name = field.getName();
                if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                    continue;  // skip the final and non-static variables
                }
                if (type.isPrimitive()) {
                    if (type.equals(int.class)) {
                        // Missing keys fall back to 0 or false, not to the field initializers.
                        field.setInt(null, pBundle.getInt(name, 0));
                    } else if (type.equals(boolean.class)) {
                        field.setBoolean(null, pBundle.getBoolean(name, false));
                    } else if (type.equals(byte.class)) {
                        field.setByte(null, pBundle.getByte(name, (byte) 0));
                    } else if (type.equals(char.class)) {
                        field.setChar(null, pBundle.getChar(name, (char) 0));
                    } else if (type.equals(short.class)) {
                        field.setShort(null, pBundle.getShort(name, (short) 0));
                    } else if (type.equals(float.class)) {
                        field.setFloat(null, pBundle.getFloat(name, (float) 0));
                    } else if (type.equals(double.class)) {
                        field.setDouble(null, pBundle.getDouble(name, (double) 0));
                    } else if (type.equals(long.class)) {
                        field.setLong(null, pBundle.getLong(name, 0));
                    }
                } else {
                    if (type.equals(String.class)) {
                        // An absent String or Serializable key sets the field to null.
                        field.set(null, pBundle.getString(name));
                    } else if (type.equals(ArrayList.class)) {
                        field.set(null, pBundle.getStringArrayList(name));
                    } else if (Serializable.class.isAssignableFrom(type)) {
                        field.set(null, pBundle.getSerializable(name));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(CLASS_NAME, "save", "恢复全局变量出错！", e);
        }
    }

    public static void reset() {
    }

    public static void resetLogin() {
    }
}
