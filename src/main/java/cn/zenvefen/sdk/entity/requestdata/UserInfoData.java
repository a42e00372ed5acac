/*
 * Has no fields of its own, and toJson returns null rather than a JSONObject.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;

import org.json.JSONObject;

public class UserInfoData extends BaseData implements IJson {

	public UserInfoData() {
		
	}
	
	@Override
	public JSONObject toJson() {
		return null;
	}

}
