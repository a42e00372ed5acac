/*
 * Builds a JSON payload of sid, roleId, roleName and serviceArea in which all four keys are always
 * present.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateRoleData implements IJson {
	/** 通行证登录返回的Cookie */
	private String sid;
    /** 角色id */
    private String roleId;
    /** 角色名称 */
    private String roleName;
    /** 服务区id */
    private String serviceArea;
    
    public CreateRoleData(String sid, String roleId, String roleName, String serviceArea) {
    	this.sid = sid;
    	this.roleId = roleId;
    	this.roleName = roleName;
    	this.serviceArea = serviceArea;
	}
    

	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Each field that StringUtil.isEmpty reports as empty is written as "" instead. The
			// server therefore still sees the key, e.g. a roleName given as "" yields
			// "roleName":"". The same rule is repeated for each of the following fields.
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
			if (StringUtil.isEmpty(roleName)) {
				jsonObject.put("roleName", "");	
			} else {
				jsonObject.put("roleName", roleName);
			}
			if (StringUtil.isEmpty(serviceArea)){
				jsonObject.put("serviceArea", "");	
			}else{
				jsonObject.put("serviceArea", serviceArea);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
