/*
 * Collects device and network details from system services obtained once in the constructor. These
 * include telephony identifiers, the last non-loopback IPv4 address, the Wi-Fi MAC, the active
 * network type, the build model and release, and default display metrics. Each getter queries its
 * service at call time, so results reflect the current state. The telephony getters depend on
 * phone-state permission, and without it the platform may throw SecurityException.
 */
package cn.zenvefen.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import cn.zenvefen.sdk.KUSDK;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class DeviceInfo {

	private TelephonyManager telephonyMgr;
	private ConnectivityManager connectivityMgr;
	private WifiManager wifiMgr;
	private WindowManager windowMgr;

	public DeviceInfo(Context ctx) {
		connectivityMgr = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		telephonyMgr = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		wifiMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		windowMgr = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
	}

	public String getImei() {
		return telephonyMgr.getDeviceId();
	}

	public String getImsi() {
		return telephonyMgr.getSubscriberId();
	}

	/**
	 * 获取IP地址
	 * */
	public String getIp() {
		// The builder is reset on each match, so the result is the last non-loopback IPv4 address
		// enumerated. IPv6 addresses are skipped, and the string is empty when nothing matches or
		// a SocketException occurs.
		StringBuilder sb = new StringBuilder();
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf .getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {
						sb.setLength(0);
						sb.append(inetAddress.getHostAddress().toString());
					}
				}
			}
		} catch (SocketException e) {
			Log.e("SocketException--->", e.getLocalizedMessage());
		}
		return sb.toString();
	}

	/**
	 * Returns the MAC from the current Wi-Fi connection info, or an empty string when that info is
	 * null.
	 */
	public String getMac() {
		String mac = "";
		WifiInfo wInfo = wifiMgr.getConnectionInfo();
		if (wInfo != null) {
			mac = wInfo.getMacAddress();
		}

		return mac;
	}

	public String getOS() {
		return KUSDK.SDK_OS;
	}

	public String getPhoneNumber() {
		return telephonyMgr.getLine1Number();
	}

	public String getModel() {
		return android.os.Build.MODEL;
	}

	public String getFirmware() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Gives the active network's type name, such as WIFI or MOBILE, or UNKNOWN when no network is
	 * active.
	 */
	public String getNetType() {
		String ret = "UNKNOWN";

		NetworkInfo netInfo = connectivityMgr.getActiveNetworkInfo();
		if (netInfo != null) {
			ret = netInfo.getTypeName();
		}

		return ret;
	}

	/**
	 * Metrics come from the default display and are re-read on every call.
	 */
	public int getScreenHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		windowMgr.getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	public int getScreenWidth() {
		DisplayMetrics metrics = new DisplayMetrics();
		windowMgr.getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public float getScreenDensity() {
		DisplayMetrics metrics = new DisplayMetrics();
		windowMgr.getDefaultDisplay().getMetrics(metrics);
		return metrics.density;
	}

}
