/*
 * Wraps a mobile number into a JSON payload.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSmsCodeData implements IJson {
	/**
	 * 手机号
	 */
	private String mobile;
	
	public SendSmsCodeData(String mobile) {
		this.mobile = mobile;
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			// The mobile key is always sent, with "" when StringUtil.isEmpty flags the number; no
			// format check is made here.
			if (StringUtil.isEmpty(mobile)) {
				jsonObject.put("mobile", "");	
			} else {
				jsonObject.put("mobile", mobile);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
