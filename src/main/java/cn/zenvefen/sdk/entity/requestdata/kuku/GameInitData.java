/*
 * Describes the game-init request: one gameKey field marked with QueryParam, turned into a
 * parameter map by ObjectToMap and sent to a fixed relative path.
 */
package cn.zenvefen.sdk.entity.requestdata.kuku;

import cn.zenvefen.sdk.util.ObjectToMap;

import java.util.Map;

public class GameInitData implements IData {
    @QueryParam
    private String gameKey;

    public String getGameKey() {
        return gameKey;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    @Override
    public Map<String, String> getParams() {
        return ObjectToMap.transfer(this);
    }

    @Override
    public String getPath() {
        return "sdk.api/gameInit";
    }
}
