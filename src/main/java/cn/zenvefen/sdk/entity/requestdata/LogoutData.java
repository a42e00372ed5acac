/*
 * Wraps a single sid into a JSON payload.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutData implements IJson {
	/**
	 * 登录Cookie
	 */
	private String sid;
	
	public LogoutData(String sid) {
		this.sid = sid;
	}	

	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			// A null sid becomes "", so the sid key is always sent.
			if (sid != null){
				jsonObject.put("sid", sid);	
			}else{
				jsonObject.put("sid","");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
