/*
 * Builds a payload of sid, roleId and level, where level is carried as a string rather than a
 * number.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleLevelChangeData implements IJson {
    /** 通行证登录返回的Cookie */
    private String sid;
    /** 角色id */
    private String roleId;
    /** 角色等级 */
    private String level;
    
    public RoleLevelChangeData(String sid, String roleId, String level) {
    	this.sid = sid;
    	this.roleId = roleId;
    	this.level = level;
	}
    
	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Any field that StringUtil.isEmpty flags is written as "", so all three keys are
			// always present, e.g. a level of "" still sends "level":"".
			if (StringUtil.isEmpty(sid)) {
				jsonObject.put("sid","");	
			} else {
				jsonObject.put("sid",sid);
			}
			if (StringUtil.isEmpty(roleId)) {
				jsonObject.put("roleId", "");	
			} else {
				jsonObject.put("roleId", roleId);
			}
			if (StringUtil.isEmpty(level)) {
				jsonObject.put("level", "");	
			} else {
				jsonObject.put("level", level);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
