package cn.zenvefen.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's part of every request: the key it was registered with.
 */
public class GameParams implements IJson {
    private String gameKey;

    public String getGameKey() {
        return gameKey;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null gameKey leaves the key out entirely, since org.json's put with a null value
            // removes it.
            jsonObject.put("gameKey", gameKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
