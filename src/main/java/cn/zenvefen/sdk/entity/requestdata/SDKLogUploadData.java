/*
 * Packs a log entry into JSON. The contentType and logType integers are written as given, and
 * content is written as "" when null.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKLogUploadData implements IJson {
	/**
	 * 日志类型
	 */
	private int contentType;
	/**
	 * 日志文本
	 */
	private String content;	
	/**
	 * 日志等级
	 */
	private int logType;
	
	public SDKLogUploadData(int contentType, String content, int logType) {
		this.contentType = contentType;
		this.content = content;
		this.logType = logType;
	}

	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Keys match the field names, so contentType 2, a null content and logType 1 give
			// {"contentType":2,"content":"","logType":1}.
			jsonObject.put("contentType",contentType);
			if (content != null) {
				jsonObject.put("content",content);
			} else {
				jsonObject.put("content", "");
			}
			jsonObject.put("logType", logType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

}
