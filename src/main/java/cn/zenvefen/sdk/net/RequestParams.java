/*
 * Builds the JSON envelope posted to the SDK server: toString yields an object with id, service,
 * data, game and client. Data comes from an IJson or a JSON string, game is GlobalVars.gameParams
 * taken at construction, and client is one ClientParams shared by all instances. Each constructor
 * makes sure that shared client exists and has its SI parameters, rebuilding it otherwise, then
 * refreshes its extra parameters with genExParams.
 */
package cn.zenvefen.sdk.net;

import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.entity.ClientParams;
import cn.zenvefen.sdk.entity.GameParams;
import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {
    private static final String CLASS_NAME = "RequestParams";

    private long id;
    /**
     * Static, so every instance serializes whichever ClientParams the latest constructor left
     * here, not the one current when that instance was built.
     */
    private static ClientParams client;
    private GameParams game;
    private boolean isAddExInfo;
    private String service;
    private JSONObject dataJsonObj;

    public RequestParams(String service, boolean isAddExtendInfo) {
        this.isAddExInfo = isAddExtendInfo;
        if (client == null) {
            client = new ClientParams();
        } else {
            // SI接口是否未初始化，没有初始化则重新构建
            if (!client.hasInitSIParam()) {
                client = new ClientParams();
            }
        }
        client.genExParams();
        this.game = GlobalVars.gameParams;
        this.service = service;
    }

    public RequestParams(String service) {
        this.isAddExInfo = false;
        if (client == null) {
            client = new ClientParams();
        } else {
            // SI接口是否未初始化，没有初始化则重新构建
            if (!client.hasInitSIParam()) {
                client = new ClientParams();
            }
        }
        client.genExParams();
        this.game = GlobalVars.gameParams;
        this.service = service;
    }

    public RequestParams(String service, IJson iJson) {
        this.isAddExInfo = false;
        if (client == null) {
            client = new ClientParams();
        } else {
            // SI接口是否未初始化，没有初始化则重新构建
            if (!client.hasInitSIParam()) {
                client = new ClientParams();
            }
        }
        client.genExParams();
        this.game = GlobalVars.gameParams;
        this.service = service;
        if (iJson != null) {
            this.dataJsonObj = iJson.toJson();
        }
    }

    public void setData(IJson iJson) {
        // A null argument leaves any earlier data in place rather than clearing it.
        if (iJson != null) {
            dataJsonObj = iJson.toJson();
        }
    }

    public void setDataJsonStr(String dataJsonStr) {
        // Unparseable text is logged and ignored, keeping the previous data, which is null if none
        // was set.
        try {
            dataJsonObj = new JSONObject(dataJsonStr);
        } catch (JSONException e) {
            Logger.error(CLASS_NAME, "setDataJsonStr", "解析json数据失败");
        }
    }

    @Override
    public String toString() {
        JSONObject paramsJsonObj = new JSONObject();
        try {
            // id is restamped with the current time on every call, so serializing the same object
            // twice gives two different ids.
            id = System.currentTimeMillis();
            paramsJsonObj.put("id", id);
            paramsJsonObj.put("service", service);

            // Missing parts become empty strings rather than being left out, so the server still
            // sees the data, game and client keys; a request with no data gives "data":"".
            if (dataJsonObj != null) {
                paramsJsonObj.put("data", dataJsonObj);
            } else {
                paramsJsonObj.put("data", "");
            }

            if (game != null) {
                paramsJsonObj.put("game", game.toJson());
            } else {
                paramsJsonObj.put("game", "");
            }

            if (client != null) {
                paramsJsonObj.put("client", client.toJson());
            } else {
                paramsJsonObj.put("client", "");
            }


        } catch (Exception e) {
            // A failure while building is only logged; the partial object built so far is still
            // returned.
            Logger.error(CLASS_NAME, "toString", "生成请求字符串操作出错", e);
        }

        return paramsJsonObj.toString();
    }

    public String getService() {
        return this.service;
    }

}
