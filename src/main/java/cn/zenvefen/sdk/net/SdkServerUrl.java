/*
 * Keeps a shared map from scope to server URL and resolves a service name to its URL using the
 * text before its first dot.
 */
package cn.zenvefen.sdk.net;

import java.util.HashMap;
import java.util.Map;

public class SdkServerUrl {

	public static final String DOT = ".";
	public static Map<String, String> sdkServerUrlMap = new HashMap<String, String>();
	
    public static String getUrlByScope(String scope) {
        return sdkServerUrlMap.get(scope);
    }
    
    public synchronized static void putUrltoMap(String scope, String url) {
    	sdkServerUrlMap.put(scope, url);
    }
    
    public static String getUrlByService(String service) {
    	if (service != null && service.length() > 0) {
			// For example, service "a.b.c" maps to scope "a".
			String scope = service.substring(0, service.indexOf(DOT));
			return getUrlByScope(scope);
		}
    	return null;
    }
}
