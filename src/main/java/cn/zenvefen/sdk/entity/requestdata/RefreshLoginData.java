/*
 * Wraps a single sid into a JSON payload.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshLoginData implements IJson {
	/**
	 * 登录Cookie
	 */
	private String sid;
	
	public RefreshLoginData(String sid) {
		this.sid = sid;
	}	

	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			// A null sid is sent as "", so the key always exists.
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
