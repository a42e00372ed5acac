/*
 * Builds a password-change payload in which account, oldpwd and newpwd are always present, and
 * extend is present only when set.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordData extends BaseData implements IJson {
	/**
	 * 帐号
	 */
	private String account;
	/**
	 * 旧密码
	 */
	private String oldPassword;
	/**
	 * 新密码
	 */
	private String newPassword;
	
	public UpdatePasswordData(String account, String oldPassword, String newPassword) {
		this.account = account;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	@Override
	public JSONObject toJson() {	
		JSONObject jsonObject = new JSONObject();
		try {
			if (account != null) {
				jsonObject.put("account",account);
			} else {
				jsonObject.put("account","");
			}
			// The passwords go out under the short keys oldpwd and newpwd. A null one becomes "",
			// and the values are sent as given with no hashing in this class.
			if (oldPassword != null) {
				jsonObject.put("oldpwd", oldPassword);
			} else {
				jsonObject.put("oldpwd", "");
			}	
			if (newPassword != null) {
				jsonObject.put("newpwd", newPassword);
			} else {
				jsonObject.put("newpwd", "");
			}	
			// extend from BaseData is left out whenever StringUtil.isNullOrEmpty flags it.
			if (!StringUtil.isNullOrEmpty(extend)) {
				jsonObject.put("extend", extend);
			}						
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	
}
