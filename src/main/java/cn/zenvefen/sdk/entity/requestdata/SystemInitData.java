/*
 * Always serializes to a new, empty JSON object, since toJson writes no fields.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;

import org.json.JSONObject;

public class SystemInitData implements IJson {
	
	private String path = "/sdk/init";
	
	public SystemInitData() {}
	
	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		return jsonObject;
	}

}
