/*
 * Holds the string keys that name SDK server operations, each a dotted scope and action such as
 * user.login or pay.create, plus the full init address built from one of them.
 */
package cn.zenvefen.sdk.common;

public class SDKServiceConst {
	public static final String SYSTEM_INIT = "system.init";
	/**
	 * Built by appending SYSTEM_INIT to the base path, so changing that key also changes this
	 * address.
	 */
	public static final String SYSTEM_INIT_URL = "http://sdkserver.example/m1/" + SYSTEM_INIT;
	public static final String SYSTEM_INIT_URL_DEBUG = "http://192.168.0.82:9041/m1/System.init";
	public static final String SYSTEM_SDKLOG = "system.sdklog";
	public static final String SERVER_URL="server.url";
	
	public static final String USER_QQ_LOGIN = "user.qqLoginUrl";//获取qq登录地址
	public static final String USER_GET_INFO = "user.userInfo";//获取用户信息
	public static final String USER_LOGIN = "user.login";//用户登录
	public static final String USER_SET_LOGIN_DEFAULT = "user.setLoginDefault";//设置默认登录方式
	public static final String USER_QUICK_REGISTER = "user.qregister";//用户快速注册
	public static final String USER_LOGOUT = "user.logout";//用户登出接口
	public static final String USER_VERIFY="user.verify";
	
	public static final String CHECK_LOGIN="user.checkLogin";
	
	public static final String REFRESH_LOGIN="user.refreshLogin";
	
	public static final String REFRESH_MESSAGE="user.messageInfo";
	
	public static final String CREATE_ROLE="user.createRole";
	public static final String ROLE_LEVEL_CHANGE="user.roleLevelChange";
	public static final String COUPON_LIST="user.couponList";
	public static final String COUPON_COUNT="user.couponCount";

	public static final String PAY="pay.create";
	public static final String AD_GET="ad.get";
	/**
	 * USER_INFO has the same value as USER_GET_INFO, and USER_MESSAGE_INFO the same as
	 * REFRESH_MESSAGE; editing one of a pair does not change the other.
	 */
	public static final String USER_INFO="user.userInfo";
	public static final String USER_MESSAGE_INFO="user.messageInfo";
	public static final String UPDATE_CHECK="update.check";
	public static final String UPDATE_PASSWORD="update.pwd";
	public static final String UPDATE_DOWNLOAD="update.down";
	
	public static final String MOBILE_CODE_SEND = "mobile.code.send";
	public static final String SI_APPLY = "si.apply";
	
	
}
