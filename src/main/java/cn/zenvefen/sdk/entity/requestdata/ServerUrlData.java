/*
 * Builds a payload of sid and serverUrlId, both always present and sent as "" when null. The
 * inherited extend is added only when non-empty.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerUrlData extends BaseData implements IJson {

	/** 登录返回的Cookie */
	private String sid;
	/** 服务器地址id */
	private String serverUrlId;
	
	public ServerUrlData(String sid, String serverUrlId) {
		this.sid = sid;
		this.serverUrlId = serverUrlId;
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();	
		try {
			if (sid != null) {
				jsonObject.put("sid", sid);
			} else {
				jsonObject.put("sid", "");
			}
			// serverUrlId is a string id and is written exactly as given, without trimming.
			if (serverUrlId != null) {
				jsonObject.put("serverUrlId", serverUrlId);
			} else {
				jsonObject.put("serverUrlId", "");
			}
			if (!StringUtil.isNullOrEmpty(extend)) {
				jsonObject.put("extend", extend);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

}
