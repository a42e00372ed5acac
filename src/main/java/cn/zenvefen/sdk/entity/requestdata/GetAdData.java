/*
 * Request body holding a single int "type", written out by toJson. An int put under a fixed
 * non-null key does not throw, so the catch is only a formality.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAdData implements IJson {
	/**
	 * 头图类型
	 */
	private int type;

	public GetAdData(int type) {
		this.type = type;
	}

	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
