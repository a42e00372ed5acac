/*
 * Reads simple key=value settings from an asset file. KuSdkConfHelper offers lookups on the
 * kusdkconf.ini asset, including an exchange rate that falls back to 1.0 when missing or invalid.
 */
package cn.zenvefen.sdk.util;

import android.content.Context;

import cn.zenvefen.sdk.common.GlobalVars;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class AssetFileUtil {
	public static Map<String, String> getFromAssets(Context context, String fileName) {
		Map<String, String> map = new HashMap<String, String>();
        try {   
            InputStreamReader inputReader = new InputStreamReader( context.getResources().getAssets().open(fileName) );   
            BufferedReader bufReader = new BufferedReader(inputReader);   
            String line="";
            while((line = bufReader.readLine()) != null) {
            	// Lines starting with ; are comments. Only lines that split into exactly two parts
            	// are kept: "a=b=c" and "a=" are dropped, and a repeated key keeps its last value.
            	if(line.startsWith(";")) {
            		continue;
            	}
            	String[] parts = line.split("=");
            	if(parts.length == 2) {
            		map.put(parts[0], parts[1]);
            	}
            }
            bufReader.close();
        } catch(Exception e){
            e.printStackTrace();
        }
        return map;
    }
	
	public static class KuSdkConfHelper {
		public static Map<String, String> getMap(Context context) {
			return getFromAssets(context, "kusdkconf.ini");
		}
		
		/**
		 * Re-reads the asset on every call; a missing key gives the empty string.
		 */
		public static String getValue(Context context, String key) {
			Map<String, String> map = getMap(context);
			if(map != null && map.containsKey(key)) {
				return map.get(key);
			}
			return "";
		}
		
		public static float getExchangeRate(Context context) {
			String exchangeRateStr = getValue(context, "EXCHANGE_RATE");
			float exchangeRate = 1.0f;
			try {
				// A missing key yields "", which fails to parse and keeps the 1.0 default; zero or
				// negative rates also fall back to 1.0.
				exchangeRate = Float.valueOf(exchangeRateStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if(exchangeRate <= 0.0f)
				exchangeRate = 1.0f;
			
			return exchangeRate;
		}
		
		public static String getGdtActionId() {
			
            // Uses GlobalVars.context, so it must be set before these getters are called.
            return getValue(GlobalVars.context, "GDT_ACTION_ID");
		}

		public static String getGdtActionKey() {
            return getValue(GlobalVars.context, "GDT_ACTION_SECRET_KEY");
		}
	}
}
