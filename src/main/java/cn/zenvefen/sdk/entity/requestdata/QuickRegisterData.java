/*
 * Builds a payload holding nothing but the inherited extend, so it is an empty object unless
 * setExtend was given a non-empty value.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.util.StringUtil;

import org.json.JSONObject;

public class QuickRegisterData extends BaseData implements IJson {

	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {							
			if (!StringUtil.isNullOrEmpty(extend)) {
				jsonObject.put("extend", extend);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return jsonObject;
	}
}
