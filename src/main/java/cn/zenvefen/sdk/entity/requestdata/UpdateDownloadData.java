/*
 * Names one file. toJson sends it under file, using "" when null, while getFile returns the stored
 * value unchanged, so null stays null there.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDownloadData implements IJson {
	/**
	 * 要下载的文件
	 */
	private String file;
	
	public UpdateDownloadData(String file) {
		this.file = file;
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			if (file != null) {
				jsonObject.put("file",file);
			}
			else {
				jsonObject.put("file", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	public String getFile() {
		return this.file;
	}
}
