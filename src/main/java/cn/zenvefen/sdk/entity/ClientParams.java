/*
 * Builds the client parameter object that is serialized to JSON for requests. The constructor
 * fills si, ve, os, fr, resVer and ch from SDKPreferences, KUSDK constants and ChannelUtil, while
 * ex stays null until genExParams is called. Two static caches are shared by every instance.
 * chCacheString is looked up through ChannelUtil only while it is still null. exCacheString is
 * built once from DeviceInfo and then reused. toJson writes only the non-null string fields plus
 * res_ver, so genExParams must run before toJson for ex to appear in the output.
 */
package cn.zenvefen.sdk.entity;

import android.content.Context;
import android.os.Build;

import cn.zenvefen.sdk.KUSDK;
import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.common.KUApplication;
import cn.zenvefen.sdk.util.ChannelUtil;
import cn.zenvefen.sdk.util.DeviceInfo;
import cn.zenvefen.sdk.util.SDKPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 封装d参数的json
 */
public class ClientParams implements IJson {
	/**
	 * 设备标识
	 */
	private String si;
	/**
	 * 游戏版本
	 */
	private String ve;
	/**
	 * 操作系统
	 */
	private String os;
	/**
	 * 扩展参数
	 */
	private String ex;
	/**
	 * 渠道来源
	 */
	private String fr;
	/**
	 * 游戏渠道
	 */
	private String ch;
	/**
	 * 资源版本
	 */
	private int resVer;
	
	/**
	 * 缓存d参数中的ex字段
	 */
	private static String exCacheString = null;
	/**
	 * 缓存d参数中的ch字段
	 */
	public static String chCacheString = null;
	
	
	/**
	 * Every field except ex is set here; ex needs a separate genExParams call.
	 */
	public ClientParams() {
		initParams();
	}
	
	private void initParams() {
		si = SDKPreferences.getSi();
		ve = KUSDK.SDK_VERSION;
		os = KUSDK.SDK_OS;
		fr = "KUSDK";		
		resVer = SDKPreferences.getResourceVersion();
		// ChannelUtil is consulted only while the shared cache is null, with "000000" as its
		// second argument; later instances reuse the cached value.
		if (chCacheString == null) {
			chCacheString = ChannelUtil.getChannel(GlobalVars.context, "000000");
		}
		ch = chCacheString;		
	}

	public String getSi() {
		return si;
	}

	/**
	 * The new value is handed to SDKPreferences.setSi as well as kept on this object, so it is not
	 * only a local change.
	 */
	public void setSi(String si) {
		SDKPreferences.setSi(si);
		this.si = si;
	}

	public String getVe() {
		return ve;
	}

	public void setVe(String ve) {
		this.ve = ve;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getEx() {
		return ex;
	}

	public void setEx(String ex) {
		this.ex = ex;
	}

	public String getFr() {
		return fr;
	}

	public void setFr(String fr) {
		this.fr = fr;
	}

	public String getCh() {
		return ch;
	}

	public void setCh(String ch) {
		this.ch = ch;
	}	
		
	public int getResVer() {
		return resVer;
	}

	public void setResVer(int resVer) {
		this.resVer = resVer;
	}

	/**
	 * 生成d参数的ex字段
	 */
	public void genExParams() {
		// The device string is assembled only on the first call; this private cache is never
		// cleared, so later changes such as a different network type are not reflected.
		if (null == exCacheString) {
			Context context = KUApplication.getContext();
			DeviceInfo deviceInfo = new DeviceInfo(context);
			String imeiString = deviceInfo.getImei();
			String imsiString = deviceInfo.getImsi();
			String phoneString = deviceInfo.getPhoneNumber();
			String modelString = deviceInfo.getModel();
			// The os part of ex differs from the os field: it is "android " followed by the
			// platform release string.
			String osNewString = "android " + Build.VERSION.RELEASE;
			String netTypeString = deviceInfo.getNetType();
			// mobi repeats the phone number, so that value appears twice in the result.
			String mobiString = phoneString;
			int resXInt = deviceInfo.getScreenWidth();
			int resYInt = deviceInfo.getScreenHeight();
			String macString = deviceInfo.getMac();
			double densityDouble = deviceInfo.getScreenDensity();
			// Pairs are joined as key:value with "|" between them and no trailing separator, e.g.
			// ...|resX:1080|resY:1920|mac:...|density:3.0; a null string from DeviceInfo is
			// appended as the text "null".
			StringBuilder sb = new StringBuilder();
			sb.append("imei:");
			sb.append(imeiString);
			sb.append("|");
			sb.append("imsi:");
			sb.append(imsiString);
			sb.append("|");
			sb.append("model:");
			sb.append(modelString);
			sb.append("|");
			sb.append("os:");
			sb.append(osNewString);
			sb.append("|");
			sb.append("net:");
			sb.append(netTypeString);
			sb.append("|");
			sb.append("mobi:");
			sb.append(mobiString);
			sb.append("|");
			sb.append("resX:");
			sb.append(resXInt);
			sb.append("|");
			sb.append("resY:");
			sb.append(resYInt);
			sb.append("|");
			sb.append("mac:");
			sb.append(macString);
			sb.append("|");
			sb.append("density:");
			sb.append(densityDouble);
			exCacheString = sb.toString();			
		}
		ex = exCacheString;
	}
	
	/**
	 * Returns true only for a non-null, non-empty si; a value made of spaces still counts as set.
	 */
	public boolean hasInitSIParam() {
		if (si != null && si.length() > 0) {
			return true;
		}
		return false;
	}

	@Override
	public JSONObject toJson() {
		// Null string fields are left out rather than written as "", while res_ver is always
		// present. A JSONException only prints a trace, and the keys added so far are returned.
		JSONObject jsonObject = new JSONObject();
		try {
			if (si != null)
				jsonObject.put("si", si);
			if (ve != null)
				jsonObject.put("ve", ve);
			if (os != null)
				jsonObject.put("os", os);
			if (fr != null)
				jsonObject.put("fr", fr);
			if (ch != null)
				jsonObject.put("ch", ch);
			if (ex != null)
				jsonObject.put("ex", ex);
			jsonObject.put("res_ver", resVer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	@Override
	public String toString() {
		return toJson().toString();
	}

}
