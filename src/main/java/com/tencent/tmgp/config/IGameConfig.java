package com.tencent.tmgp.config;

/**
 * What the app needs to know of the game it carries.
 */
public interface IGameConfig {
    /**
     * Both app ids are per platform, so WeChat and QQ sign-in each read their own.
     */
    String getWxAppid();

    String getQqAppid();

    String getKuKuGameKey();

    /**
     * Tracking starts with this key and the channel, which gives "wkjw-tracking-key kuku" in the
     * tests.
     */
    String getTrackingKey();

    /**
     * An amount in cents as balance units.
     */
    float convertSaveValue(String amt);
}
