/*
 * Extends the SDK's HostManager to set its environment and to build the game page URL.
 * initHostManager writes mEnvironment into the SDK class's static environment field by reflection,
 * and any reflection error is only printed. getGameUrl builds on the inherited base URL.
 */
package com.tencent.tmgp.wkjw.libs.network.http;

import com.tencent.tmgp.config.GameConfig;
import com.tencent.tmgp.wkjw.utils.DebugUtils;

import java.lang.reflect.Field;

public class HostManager extends cn.zenvefen.sdk.libs.network.http.HostManager {
	private static int mEnvironment = 2;

    /**
     * 使用反射设置SDK中HostManager使用的环境
     */
	public static void initHostManager() {
		try {
			Class<?> clzz = Class.forName("cn.zenvefen.sdk.libs.network.http.HostManager");
			Field field = clzz.getDeclaredField("environment");
			field.setAccessible(true);
			field.setInt(null, mEnvironment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String splicingPageUrl(String gameId) {
		String basicUrl = getBasicUrl();
		StringBuilder sb = new StringBuilder();
		sb.append(basicUrl);
		sb.append("/public/html/ysdk_gameContainer.html?");
		sb.append("gameId");
		sb.append("=" + gameId);
		sb.append("#");
		return sb.toString();
	}

	public static String getGameUrl() {

		String gameId = GameConfig.getInstance().getGameId();
		if (!DebugUtils.isDebugMode()) {
			gameId = GameConfig.getInstance().getGameId();//线上id
		}
		// gameId must be numeric, or Integer.parseInt throws NumberFormatException. Example: "42"
		// gives getBasicUrl() + "/public/html/ysdk_gameContainer.html?gameId=42#", while "0" gives
		// the base URL alone.
		if (Integer.parseInt(gameId) > 0) {
			return splicingPageUrl(gameId);
		}

		return getBasicUrl();
	}

}
