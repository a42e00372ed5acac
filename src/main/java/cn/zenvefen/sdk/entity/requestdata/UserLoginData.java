/*
 * Builds a login payload of account, password and an integer type, adding the inherited extend
 * only when set.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginData extends BaseData implements IJson {
	/**
	 * 帐号
	 */
	private String account;
	/**
	 * 密码
	 */
	private String password;
	/**
	 * 帐号类型
	 */
	private int type;
	
	public UserLoginData(String account, String password, int type) {
		this.account = account;
		this.password = password;
		this.type = type;
	}

	@Override
	public JSONObject toJson() {	
		JSONObject jsonObject = new JSONObject();
		try {
			// A null account or password is sent as "", so both keys are always present; type is
			// sent as given, 0 included.
			if (account != null) {
				jsonObject.put("account",account);
			} else {
				jsonObject.put("account","");
			}
			if (password != null) {
				jsonObject.put("password", password);
			} else {
				jsonObject.put("password", "");
			}	
			jsonObject.put("type", type);
			if (!StringUtil.isNullOrEmpty(extend)) {
				jsonObject.put("extend", extend);
			}						
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

}
