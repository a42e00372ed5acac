/*
 * Carries no fields, and toJson returns null rather than a JSONObject, so callers receive null.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;

import org.json.JSONObject;

public class RefreshMessageData implements IJson {
	
	public RefreshMessageData() {
		
	}
	
	@Override
	public JSONObject toJson() {
		return null;
	}

}
