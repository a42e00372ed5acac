/*
 * Classifies the device's current network connection and reports whether HTTP traffic must go
 * through a carrier proxy. getMProxyType is the core: it reads the active NetworkInfo, matches the
 * lower-cased APN name by prefix, and returns one single-bit PROXYTYPE_* code. getApnName,
 * needSetProxy and getDefaultProxyHost all build on that code. The proxy host and port come from
 * the preferred-APN row of the telephony provider below API 17 and from android.net.Proxy defaults
 * from API 17 on. All methods are static and stateless, so they can be called in any order.
 */
package cn.zenvefen.sdk.util.net;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import cn.zenvefen.sdk.log.Logger;

import org.apache.http.HttpHost;

/**
 * 获取当前GPRS拨号（APN）状态的工具类
 * 
 * 
 */
public class APNUtil {
	
	private static final String CLASS_NAME = "APNUtil";
	
	/**
	 * APN属性 名称
	 */
	public static final String APN_PROP_APN = "apn";
	
	/**
	 * APN属性 代理
	 */
	public static final String APN_PROP_PROXY = "proxy";
	/**
	 * APN属性 端口号
	 */
	public static final String APN_PROP_PORT = "port";
	
	
	/**
	 * APN类型 无
	 */
	public static final byte APNTYPE_NONE = 0;
	/**
	 * APN类型 中国移动互联网
	 */
	public static final byte APNTYPE_CMNET = 1;
	/**
	 * APN类型 中国移动WAP
	 */
	public static final byte APNTYPE_CMWAP = 2;
	/**
	 * APN类型 WIFI
	 */
	public static final byte APNTYPE_WIFI = 3;
	/**
	 * APN类型 中国联通Internet
	 */
	public static final byte APNTYPE_UNINET = 4;
	/**
	 * APN类型 中国联通WAP
	 */
	public static final byte APNTYPE_UNIWAP = 5;
	/**
	 * APN类型 NET
	 */
	public static final byte APNTYPE_NET = 6;
	/**
	 * APN类型 WAP
	 */
	public static final byte APNTYPE_WAP = 7;
	/**
	 * APN类型 中国电信CTNET
	 */
	public static final byte APNTYPE_CTNET = 8;
	/**
	 * APN类型 中国电信CTWAP
	 */
	public static final byte APNTYPE_CTWAP = 9;
	
	
	/**
	 * 接入点类型 CMWAP
	 */
	public static final int PROXYTYPE_CMWAP = 0x1;
	/**
	 * 接入点类型 WIFI
	 */
	public static final int PROXYTYPE_WIFI = 0x2;
	/**
	 * 接入点类型 CMNET
	 */
	public static final int PROXYTYPE_CMNET = 0x4;
	/**
	 * 接入点类型 中国联通Internet
	 */
	public static final int PROXYTYPE_UNINET = 0x8;
	/**
	 * 接入点类型 中国联通Uniwap
	 */
	public static final int PROXYTYPE_UNIWAP = 0x10;
	/**
	 * 接入点类型 net
	 */
	public static final int PROXYTYPE_NET = 0x20;
	/**
	 * 接入点类型 wap
	 */
	public static final int PROXYTYPE_WAP = 0x40;
	/**
	 * 接入点类型 公用上网首选接入点
	 */
	public static final int PROXYTYPE_DEFAULT = 0x80;
	
	
	/**
	 * APN 名称 none
	 */
	public static final String APN_NAME_NONE = "none";
	/**
	 * APN 名称 中国移动WAP
	 */
	public static final String APN_NAME_CMWAP = "cmwap";
	/**
	 * APN 名称 WIFI
	 */
	public static final String APN_NAME_WIFI = "wifi";
	/**
	 * APN 名称 中国移动互联网
	 */
	public static final String APN_NAME_CMNET = "cmnet";
	
	/**
	 * APN 名称 中国联通Internet
	 */
	public static final String APN_NAME_UNINET = "uninet";
	/**
	 * APN 名称 中国联通Uniwap
	 */
	public static final String APN_NAME_UNIWAP = "uniwap";
	/**
	 * APN 名称 net
	 */
	public static final String APN_NAME_NET = "net";
	/**
	 * APN 名称 wap
	 */
	public static final String APN_NAME_WAP = "wap";
	
	/**
	 * APN 名称 中国电信 wap(CTWAP)
	 */
	public static final String APN_NAME_CTWAP = "ctwap";
	
	/**
	 * APN 名称 中国电信 net(CTNET)
	 */
	public static final String APN_NAME_CTNET = "ctnet";
	
	/**
	 * APN 名称 3gwap
	 */
	public static final String APN_NAME_3GWAP = "3gwap";
	
	/**
	 * APN 名称 3gnet
	 */
	public static final String APN_NAME_3GNET = "3gnet";
	
	/**
	 * 接入点类型 中国电信 wap(CTWAP)
	 */
	public static final int PROXYTYPE_CTWAP = 0x200;
	
	/**
	 * 接入点类型 中国电信 net(CTNET)
	 */
	public static final int PROXYTYPE_CTNET = 0x100;
	
	/**
	 * 接入点类型 3gwap
	 */
	public static final int PROXYTYPE_3GWAP = 0x400;
	/**
	 * 接入点类型 3gnet
	 */
	public static final int PROXYTYPE_3GNET = 0x800;
	

	/**
	 * 获得接入点名称
	 * 
	 * @param context
	 *            上下文
	 * @return 接入点名称，如APNUtil中的APN_NAME_*
	 */
	public static String getApnName(Context context) {
		// The PROXYTYPE_* codes are compared one at a time, never as a bit mask. PROXYTYPE_DEFAULT
		// (0x80) has no branch here, so a missing active network falls through to the
		// preferred-APN lookup below.
		int proxyType = getMProxyType(context);
		if (proxyType == APNUtil.PROXYTYPE_WIFI) {
			return APNUtil.APN_NAME_WIFI;
		} else if (proxyType == APNUtil.PROXYTYPE_CMWAP) {
			return APNUtil.APN_NAME_CMWAP;
		} else if (proxyType == APNUtil.PROXYTYPE_CMNET) {
			return APNUtil.APN_NAME_CMNET;
		} else if (proxyType == APNUtil.PROXYTYPE_UNIWAP) {
			return APNUtil.APN_NAME_UNIWAP;
		} else if (proxyType == APNUtil.PROXYTYPE_UNINET) {
			return APNUtil.APN_NAME_UNINET;
		} else if (proxyType == APNUtil.PROXYTYPE_WAP) {
			return APNUtil.APN_NAME_WAP;
		} else if (proxyType == APNUtil.PROXYTYPE_NET) {
			return APNUtil.APN_NAME_NET;
		} else if (proxyType == APNUtil.PROXYTYPE_CTWAP) {
			return APNUtil.APN_NAME_CTWAP;
		} else if (proxyType == APNUtil.PROXYTYPE_CTNET) {
			return APNUtil.APN_NAME_CTNET;
		} else if (proxyType == APNUtil.PROXYTYPE_3GNET) {
			return APNUtil.APN_NAME_3GNET;
		} else if (proxyType == APNUtil.PROXYTYPE_3GWAP) {
			return APNUtil.APN_NAME_3GWAP;
		}
		//获取是否有系统接入点
		String apn = getApn(context);
		// For example, no active network gives PROXYTYPE_DEFAULT. If the preferred-APN query is
		// denied or returns no row, the result is "none".
		if (apn != null && apn.length() > 0) {//如果存在首选接入点
			return apn;
		}else{
			return APNUtil.APN_NAME_NONE;
		}
	}

	/**
	 * 获取APN
	 * 
	 * @return the apn
	 */
	public static String getApn(Context context) {
		Cursor cursor;
		try {
			// The whole carriers row is read; only the "apn" column is used afterwards.
			cursor = context.getContentResolver().query(PREFERRED_APN_URI, null,null, null, null);
		} catch (SecurityException e) {// 4.2及以上系统不允许读取首选接入点
			return null;
		}
		if (cursor == null) {
			return null;
		}
		// moveToFirst returns false on an empty cursor, and isAfterLast then lets value stay null
		// instead of reading a missing row.
		cursor.moveToFirst();
		String value = null;
		if (!cursor.isAfterLast()) {
			value = cursor.getString(cursor.getColumnIndex(APN_PROP_APN));
		}
		// Every successful query closes its cursor before returning, including the empty case.
		cursor.close();
		return value;
	}
	/**
	 * 获取APN代理IP
	 * @param context
	 * @return 该接入点代理IP，为空则为直连
	 */
	public static String getApnProxyIP(Context context) {
		// From API 17 (JELLY_BEAN_MR1) on, the system default proxy host answers directly and the
		// carriers table is not queried.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
			return Proxy.getDefaultHost();
		}
		Cursor cursor = context.getContentResolver().query(PREFERRED_APN_URI, null,null, null, null);
		if (cursor == null) {
			return null;
		}
		cursor.moveToFirst();
		String value = null;
		if (!cursor.isAfterLast()) {
			value = cursor.getString(cursor.getColumnIndex(APN_PROP_PROXY));
		}
		cursor.close();
		return value;
	}
	/**
	 * 获取APN端口
	 * @param context
	 * @return 该接入点端口，为空则为直连
	 */
	public static String getApnPort(Context context) {
		String value=null;
		// The branches split at the same level as getApnProxyIP: the carriers table up to API 16,
		// system proxy defaults from 17.
		if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.JELLY_BEAN){
			Cursor cursor = context.getContentResolver().query(PREFERRED_APN_URI, null,null, null, null);
			if (cursor == null) {
				return null;
			}
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				value = cursor.getString(cursor.getColumnIndex(APN_PROP_PORT));
			}
			cursor.close();
		}else{
			int defPort=Proxy.getDefaultPort();
			// Proxy.getDefaultPort returns -1 when no proxy is set, so value stays null instead of
			// becoming "-1".
			if(defPort>0){
				value=String.valueOf(defPort);
			}
		}
		return value;
	}
	
	/**
	 * Returns -1 when the cursor is null and, from API 17, whenever Proxy.getDefaultPort reports
	 * no proxy. An empty cursor also leaves the initial -1.
	 */
	public static int getApnPortInt(Context context) {
		int value=-1;
		if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.JELLY_BEAN){
			Cursor cursor = context.getContentResolver().query(PREFERRED_APN_URI, null,null, null, null);
			if (cursor == null) {
				return -1;
			}
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				value = cursor.getInt(cursor.getColumnIndex(APN_PROP_PORT));
			}
			cursor.close();
		}else{
			value=Proxy.getDefaultPort();
		}
		return value;
	}
	
	/**
	 * This is the preferred-APN row of the telephony carriers provider. Below API 17 it is the
	 * source of the APN name, proxy and port.
	 */
	private static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	
	public static boolean needSetProxy(Context context)
	{
		int type = getMProxyType(context);
		// A WIFI code means no proxy even if the mobile APN has one. getMProxyType also returns
		// WIFI for APNs starting with "internet", so those skip the proxy too.
		if (type == PROXYTYPE_WIFI ){
			return false;
		}
		return hasProxy(context);
	}
	public static boolean hasProxy(Context context)
	{		
		// A proxy counts as present only when the host string is non-null and non-empty.
		String proxy = getApnProxyIP(context);
		
		if (proxy != null && proxy.length() > 0) {
			Logger.debug(CLASS_NAME, "hasProxy", "当前网络接入点需要代理:" + proxy);
			return true;
		}
		return false;
	}
	
	/**
	 * 获取移动接入点代码
	 * 
	 * <b>值</b> 1-中国移动wap 2-wifi 4-中国移动cmnet 8-中国联通uninet 16-中国联通uniwap
	 * 32-net 64-wap 128-系统公用接入点（默认上网接入点，具体是什么未特别声明）
	 * 256-中国电信ctnet 512-中国电信ctwap 1024-3gwap 2048-3gnet
	 * <b>注：</b><br />
	 * 1.通过ConnectivityManager.getActiveNetworkInfo()方法 获得NetworkInfo<br />
	 * 2.通过NetworkInfo.getTypeName()获得网络类型，WIFI网络即为WIFI<br />
	 * 3.通过NetworkInfo.getExtraInfo()方法获得APN名称，按前缀匹配接入点代码<br />
	 * 4.APN未能识别时，按是否存在代理返回wap或net<br />
	 * 
	 * @param context
	 *            上下文--用于查询APN是否存在网络代理
	 * @return 接入点代码
	 */
	public static int getMProxyType(Context context) {
		try {
			// 通过读取系统参数获得信息
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network there is nothing to classify, so the generic default code is
			// returned.
			NetworkInfo nti = manager.getActiveNetworkInfo();

			if (nti == null) {
				return PROXYTYPE_DEFAULT;
			}
			// The type name is upper-cased so the WIFI check ignores case.
			if (nti.getTypeName().toUpperCase().equals("WIFI")) {
				return PROXYTYPE_WIFI;
			}
			String apn = nti.getExtraInfo();
			if (apn == null) {
				return PROXYTYPE_DEFAULT;
			}
			// The APN is lower-cased so that, for example, "CMWAP" matches the "cmwap" prefix and
			// gives 0x1.
			apn = apn.toLowerCase();
			Log.d(CLASS_NAME,"extraInfo:"+apn);
			if (apn.startsWith(APN_NAME_CMWAP)) {// 匹配cmwap
				return PROXYTYPE_CMWAP;
			} else if (apn.startsWith(APN_NAME_CMNET)|| apn.startsWith("epc.tmobile.com")) {//增加tmobile匹配
				return PROXYTYPE_CMNET;
			} else if (apn.startsWith(APN_NAME_UNIWAP)) {// 匹配uniwap
				return PROXYTYPE_UNIWAP;
			} else if (apn.startsWith(APN_NAME_UNINET)) {// 匹配uninet
				return PROXYTYPE_UNINET;
			}else if(apn.startsWith(APN_NAME_3GWAP)){// 匹配3gwap
				return PROXYTYPE_3GWAP;
			} else if(apn.startsWith(APN_NAME_3GNET)){// 匹配3gnet
				return PROXYTYPE_3GNET;
			}else if (apn.startsWith(APN_NAME_CTWAP)) {// 匹配ctwap
				return PROXYTYPE_CTWAP;
			} else if (apn.startsWith(APN_NAME_CTNET)) {// 匹配ctnet
				return PROXYTYPE_CTNET;
			} else if (apn.startsWith(APN_NAME_WAP)) {// 匹配wap
				return PROXYTYPE_WAP;
			} else if (apn.startsWith("internet")) {// internet按wifi处理
				return PROXYTYPE_WIFI;
			} else if (apn.startsWith(APN_NAME_NET)) {// 匹配net
				return PROXYTYPE_NET;
			} else if (apn.startsWith("#777")) {// #777电信
				// A "#777" APN is split by proxy presence: with a proxy host it is ctwap (0x200),
				// without one ctnet (0x100).
				String proxy = getApnProxyIP(context);
				if (proxy != null && proxy.length() > 0) {// 存在代理
					return PROXYTYPE_CTWAP;
				}
				return PROXYTYPE_CTNET;
			}
		} catch (Exception e) {
			// Any failure while reading network state is only logged, and the proxy-based fallback
			// below decides instead.
			Logger.warn(CLASS_NAME, "getMProxyType", "", e);
		}

		// APN未知或获取失败时，按是否存在代理判断
		if (hasProxy(context)) {
			// This fallback is reached on an unmatched APN or an exception. For example, "foo"
			// with a proxy host gives PROXYTYPE_WAP (0x40); without one it gives PROXYTYPE_NET
			// (0x20).
			return PROXYTYPE_WAP;
		}
		return PROXYTYPE_NET;
	}

	public static String getNetWorkName(Context c) {
		// When there is no active network the method still reports "MOBILE"; otherwise it returns
		// the system type name as given, such as "WIFI".
		String type = "MOBILE";
		ConnectivityManager connectMgr = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			type = mNetworkInfo.getTypeName();
		}
		return type;
	}
	/**
	 * 检测当前网络是否已连接
	 * @param c
	 * @return
	 */
	public static boolean isNetworkAvailable(Context c)
    {
        ConnectivityManager connectivity = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // This requires the CONNECTED state, which is stricter than isActiveNetworkAvailable,
        // which only checks isAvailable.
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }
	/**
	 * 当前网络状态是否可用
	 * @param c
	 * @return
	 */
	public static boolean isActiveNetworkAvailable(Context c){
		ConnectivityManager connectMgr = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			// isAvailable can be true before a connection is fully established, so this may report
			// true where isNetworkAvailable reports false.
			return mNetworkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * 根据网络状态返回http请求时所需求的代理
	 * @param c 上下文
	 * @return 为空， 则无需设置代理， 否则需要设置代理
	 */
	public static HttpHost getDefaultProxyHost(Context c) {
		
		if (!needSetProxy(c)) {
			return null;
		}
		
		// The host and port come from system proxy defaults regardless of API level. When no
		// default host exists the method returns null even though needSetProxy was true.
		String proxyIp = Proxy.getDefaultHost();
		int proxyPort = Proxy.getDefaultPort();
		if (proxyIp != null) {	
			// A port of -1 from Proxy.getDefaultPort is passed to HttpHost as is.
			HttpHost proxy = new HttpHost(proxyIp, proxyPort);
			return proxy;
		}
		return null;
	}
}
