/*
 * Sends the local file version as an integer in a one-key JSON object.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCheckData implements IJson {
	/**
	 * 本地更新文件的文件版本号
	 */
	private int fileVer;

	public UpdateCheckData(int fileVer) {
		this.fileVer = fileVer;
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			// The key is the lowercase filever rather than the field name, and a version of 0 is
			// still written.
			jsonObject.put("filever",fileVer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
}
