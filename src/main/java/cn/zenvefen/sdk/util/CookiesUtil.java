/*
 * Looks up one WebView cookie by name for a URL. Returns an empty string when the URL has no
 * cookies or the key is absent; the first matching name wins.
 */
package cn.zenvefen.sdk.util;

import android.util.Log;
import android.webkit.CookieManager;

public class CookiesUtil {
	public static String get(String key, String urlStr) {
		// 读取该地址的cookie
		String cookiestr = CookieManager.getInstance().getCookie(urlStr);
		Log.d("Cookies", "Cookies = " + cookiestr); 
		if (StringUtil.isEmpty(cookiestr))
			return "";
		String cookies[] = cookiestr.split(";");
		if (cookies == null || cookies.length == 0)
			return "";
		String value = "";
		for (String s : cookies) {
			if (StringUtil.isEmpty(s))
				continue;
			// Limit 2 keeps '=' inside values, so a=b=c yields key a and value b=c.
			String[] kv = s.split("=", 2);
			if(kv == null || kv.length != 2)
				continue;
			if (kv[0].trim().equals(key)) {
				// Strips one enclosing pair of quotes, as written by CookieUtil.setCookie, so
				// "abc" becomes abc.
				value = kv[1].replaceAll("^\"(.*)\"$", "$1");
				break;
			}
		}
		return value;
	}
}
