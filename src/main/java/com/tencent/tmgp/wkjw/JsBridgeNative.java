package com.tencent.tmgp.wkjw;

/**
 * What the game page may call on the app, through the bridge registered as KUKU_APP_JS.
 */
public abstract class JsBridgeNative {

    public abstract void qqLogin();

    public abstract void weixinLogin();

    /**
     * amt comes as text. A page paying "600" from a balance of 100 leaves 40.
     */
    public abstract void payOrder(String order, String zoneId, String amt, String productId);
}
