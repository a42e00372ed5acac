/*
 * Manages WebView cookies: clearing all of them, and writing an encrypted session token plus the
 * client's ch and ve values as quoted cookies. The cookie domain is chosen by GlobalVars.env.
 * setSidToken encrypts the sid with XDES and passes each value to setCookie, which persists it
 * immediately. Both paths choose the cookie API by SDK level, using removeAllCookies and flush on
 * 21 and up and the older CookieSyncManager calls below that.
 */
package cn.zenvefen.sdk.util;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;

import cn.zenvefen.sdk.common.EnvEnum;
import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.common.KUApplication;
import cn.zenvefen.sdk.entity.ClientParams;
import cn.zenvefen.sdk.log.Logger;
import cn.zenvefen.sdk.util.codec.XDES;

public class CookieUtil {

	public static void clearCookie() {
		try {
			// Older platforms need a CookieSyncManager instance before CookieManager is used.
			CookieSyncManager.createInstance(KUApplication.getContext());
			CookieManager cookieManager = CookieManager.getInstance(); 
			if(android.os.Build.VERSION.SDK_INT >= 21){
				cookieManager.removeAllCookies(null);
			}else{
				cookieManager.removeAllCookie();
			}
		} catch (Exception e) {
			Logger.error("CookieUtil","emptyCookie",e.getMessage());
		}
		

	}

	public static void setSidToken(String sid) {
		try {
			//塞入wap账号token
			String desKey="YOUR_DES_KEY";
			String desString=null;
			// On API 17 and up the XDES key is the WebView default user agent with a fixed suffix;
			// on older levels the literal key above is used.
			if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
				desString= WebSettings.getDefaultUserAgent(KUApplication.getContext()) + " Jugame/1.0";
			}
			desKey=desString!=null?desString:desKey;
			String encode = XDES.encode(sid,desKey );
			Logger.info("CookieUtil", "setSidToken", desString);
			
			ClientParams clientParams = new ClientParams();
			
			setCookie("user_sid", encode);
			setCookie("ch", clientParams.getCh()+"");
			setCookie("ve", clientParams.getVe() + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *  设置cookie
	 */
	public static void setCookie(String key,String value) {
		try{
			CookieSyncManager.createInstance(KUApplication.getContext());
			CookieManager cookieManager = CookieManager.getInstance(); 
			cookieManager.setAcceptCookie(true);
			// One domain is written per env value; any other env writes nothing but still flushes.
			if(GlobalVars.env==EnvEnum.LOCAL_ENV){
				// The value is wrapped in double quotes, which CookiesUtil.get strips when
				// reading.
				cookieManager.setCookie(".devsite.example", key+"=\"" + value + "\";");
			}
			if(GlobalVars.env==EnvEnum.TEST_ENV){
				cookieManager.setCookie(".natapp4.cc", key+"=\"" + value + "\";");
			}
			if(GlobalVars.env==EnvEnum.M_ENV||GlobalVars.env==EnvEnum.PROD_ENV){
				cookieManager.setCookie(".mainsite.example", key+"=\"" + value + "\";");
			}
			if(android.os.Build.VERSION.SDK_INT >= 21){
				cookieManager.flush();
				}else{
					CookieSyncManager.getInstance().sync();
				}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
