/*
 * Builds a JSON payload from sid and an integer status.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCouponCountData implements IJson {
    /** 登录返回的Cookie */
    private String sid;
    /** 状态 */
    private int status;
    
    public GetCouponCountData(String sid, int status) {
    	this.sid = sid;
    	this.status = status;
	}
    
	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			// sid is always written, as "" when StringUtil.isEmpty flags it; status goes in as
			// given, 0 included.
			if (StringUtil.isEmpty(sid)) {
				jsonObject.put("sid","");	
			} else {
				jsonObject.put("sid",sid);
			}
			jsonObject.put("status", status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
