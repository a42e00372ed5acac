/*
 * Builds a payload pairing the login sid with a suid.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;

import org.json.JSONException;
import org.json.JSONObject;

public class SetLoginDefaultData extends BaseData implements IJson {
	/**
	 * 登录Cookie
	 */
	private String sid;
	/**
	 * 默认登录的SUID
	 */
	private String suid;
	
	public SetLoginDefaultData(String sid, String suid) {
		this.sid = sid;
		this.suid = suid;
	}	

	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			if (sid != null){
				jsonObject.put("sid", sid);	
			}else{
				jsonObject.put("sid","");
			}
			// Unlike sid, suid has no "" fallback. Android's JSONObject.put removes the key when
			// the value is null, so a null suid sends no suid key at all.
			jsonObject.put("suid", suid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

}
