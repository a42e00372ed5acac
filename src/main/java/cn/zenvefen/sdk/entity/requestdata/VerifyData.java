/*
 * Builds a payload of account, idCard and realName in which all three keys are always present.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyData implements IJson {

	/**
	 * 帐号
	 */
	private String account;
	/**
	 * 身份证号
	 */
	private String idCard;
	/**
	 * 真实姓名
	 */
	private String realName;

	/**
	 * Parameters arrive in the order account, idCard, realName, the same order in which toJson
	 * writes them.
	 */
	public VerifyData(String account, String idCard, String realName) {
		this.idCard = idCard;
		this.realName = realName;
		this.account = account;
	}

	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Each value that StringUtil.isEmpty flags is replaced by "", so a missing idCard
			// still sends "idCard":"". The id number gets no format check here.
			if (StringUtil.isEmpty(account)) {
				jsonObject.put("account", "");
			} else {
				jsonObject.put("account", account);
			}
			if (StringUtil.isEmpty(idCard)) {
				jsonObject.put("idCard", "");
			} else {
				jsonObject.put("idCard", idCard);
			}
			if (StringUtil.isEmpty(realName)) {
				jsonObject.put("realName", "");
			} else {
				jsonObject.put("realName", realName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
