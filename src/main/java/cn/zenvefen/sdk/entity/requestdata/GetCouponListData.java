/*
 * Builds a paged list payload. sid, status, startNum and limit are always written, and the
 * inherited extend is written only when set.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCouponListData extends BaseData implements IJson {
    /** 登录返回的Cookie */
    private String sid;
    /** 状态 */
    private int status;
    /** 开始序号 */
    private int startNum;
    /** 每页大小 */
    private int limit;

    public GetCouponListData(String sid, int status, int startNum, int limit) {
    	this.sid = sid;
    	this.status = status;
    	this.startNum = startNum;
    	this.limit = limit;
	}
    
	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			if (StringUtil.isEmpty(sid)) {
				jsonObject.put("sid","");	
			} else {
				jsonObject.put("sid",sid);
			}
			jsonObject.put("status", status);
			// startNum and limit are passed through unchecked, e.g. startNum 20 with limit 10
			// sends exactly those two numbers.
			jsonObject.put("startNum", startNum);
			jsonObject.put("limit", limit);
			// extend comes from BaseData.setExtend and is left out entirely when empty.
			if (!StringUtil.isNullOrEmpty(extend)) {
				jsonObject.put("extend", extend);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
