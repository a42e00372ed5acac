/*
 * Process-wide application object: onCreate records it and then sets up the hosts and the SDK, and
 * the getters hand out the game config, channel and game id.
 */
package com.tencent.tmgp.wkjw;

import android.app.Application;
import android.content.Context;

import cn.zenvefen.sdk.KUSDK;
import cn.zenvefen.sdk.util.ChannelUtil;

import com.tencent.tmgp.config.GameConfig;
import com.tencent.tmgp.config.IGameConfig;
import com.tencent.tmgp.wkjw.libs.network.http.HostManager;

public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getMyContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before the two inits run, so getInstance and getMyContext return this object
        // while they run. Before onCreate, both return null.
        instance = this;
        HostManager.initHostManager();
        KUSDK.onApplicationCreate(this);
    }

    public IGameConfig getGameConfig() {
        return GameConfig.getInstance();
    }

    public String getChannel() {
        return ChannelUtil.getChannel(this, "kuku");
    }

    public String getGameId() {
        return GameConfig.getInstance().getGameId();
    }
}
