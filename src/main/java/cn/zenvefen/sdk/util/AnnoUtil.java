/*
 * Replaces the stored announcement list with a new one, carrying over each announcement's saved
 * is_show flag by matching ids.
 */
package cn.zenvefen.sdk.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnoUtil {

	private static int showId = 0;
	public static void updateAnno(JSONArray jSONArray) {
		try {
			String localAnnoArrString = SDKPreferences.getAnnos();
			JSONArray jArray = new JSONArray(localAnnoArrString);
			// Announcements that are not in the stored list keep whatever is_show value they
			// arrived with.
			if (jSONArray != null && jSONArray.length() > 0) {
				for (int i = 0; i < jSONArray.length(); i++) {
					JSONObject jsonObject = jSONArray.optJSONObject(i);
					int id = jsonObject.optInt("id");
					for (int j = 0; j < jArray.length(); j++) {
						JSONObject lObject = jArray.optJSONObject(j);
						int showId = lObject.optInt("id");
						int showData = lObject.optInt("is_show");
						if (id == showId) {
							jsonObject.put("is_show", showData);
						} 
					}
				}
			}
			SDKPreferences.setAnnos(jSONArray.toString());
		} catch (Exception e) {
			// Any exception, such as stored text that is not a JSON array, clears the stored list
			// by saving null.
			try {
				SDKPreferences.setAnnos(null);
			} catch (Exception e2) {
			}
		}
	}
}
