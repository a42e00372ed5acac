/*
 * Always serializes to a new, empty JSON object; the request carries no fields of its own.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;

import org.json.JSONObject;

public class SiApplyData implements IJson {

	public SiApplyData() {}
	
	@Override
	public JSONObject toJson() {	
		JSONObject jsonObject = new JSONObject();
		return jsonObject;
	}

}
