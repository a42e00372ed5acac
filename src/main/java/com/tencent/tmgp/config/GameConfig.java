package com.tencent.tmgp.config;

import cn.zenvefen.sdk.util.AssetFileUtil;
import cn.zenvefen.sdk.util.SDKPreferences;

import com.tencent.tmgp.wkjw.MyApplication;

/**
 * The game's settings. The app ids, the tracking key and the exchange rate are read where the SDK
 * reads them, the assets ysdkconf.ini and kusdkconf.ini; the game id is the one the server gave
 * the game key at the SDK's init.
 */
public class GameConfig implements IGameConfig {
    /**
     * The game key GameActivity hands to initSDK.
     */
    public static final String KUKU_GAME_KEY = "wkjw-game-key";

    private static GameConfig instance;

    public static synchronized GameConfig getInstance() {
        if (instance == null) {
            instance = new GameConfig();
        }
        return instance;
    }

    public String getGameId() {
        return SDKPreferences.getGameId();
    }

    @Override
    public String getWxAppid() {
        // The asset file is read again on every call.
        return AssetFileUtil.getFromAssets(MyApplication.getMyContext(), "ysdkconf.ini").get("WX_APP_ID");
    }

    @Override
    public String getQqAppid() {
        return AssetFileUtil.getFromAssets(MyApplication.getMyContext(), "ysdkconf.ini").get("QQ_APP_ID");
    }

    @Override
    public String getKuKuGameKey() {
        return KUKU_GAME_KEY;
    }

    @Override
    public String getTrackingKey() {
        return AssetFileUtil.KuSdkConfHelper.getValue(MyApplication.getMyContext(), "REYUN_APP_ID");
    }

    @Override
    public float convertSaveValue(String amt) {
        // Divides by the exchange rate: with a rate of 10, "600" gives 60.0. A non-numeric amt
        // throws NumberFormatException; a rate of 0 gives Infinity.
        return Float.valueOf(amt) / AssetFileUtil.KuSdkConfHelper.getExchangeRate(MyApplication.getMyContext());
    }
}
