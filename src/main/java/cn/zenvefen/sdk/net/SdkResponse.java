/*
 * Represents the outcome of one SDK server call, either parsed from a raw JSON reply or built
 * directly for local successes and errors. The parsing constructor maps the reply's code, msg, id
 * and data onto fields. When there is no body or the body cannot be parsed, it falls back to local
 * negative codes, and it then logs any failure through logFailCode. Callers read the result
 * through the getters or turn it back into JSON with toJSON.
 */
package cn.zenvefen.sdk.net;

import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.common.SDKServiceConst;
import cn.zenvefen.sdk.log.Logger;
import cn.zenvefen.sdk.util.net.APNUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkResponse {
	
	private static final String CLASS_NAME = SdkResponse.class.getSimpleName();
	//一些静态的变量
	public final static int FAIL = -1;
	/**
	 * Local failure codes are all negative, so they never pass isSdkServerProtocolResponse; server
	 * codes such as SUCCESS and NO_LOGIN are 1 or higher.
	 */
	public final static int SUCCESS = 1;
	public final static int NO_NETWORK = -3;//没有网络
	public final static int NO_INIT = -4;//客户端没有初始化
	public final static int NO_RESPONSE = -5;//访问sdkServer没有任何响应
	public final static int NO_CORRECT_JSON = -6;//不是正确的需要解析的JSON数据
	public final static int NO_LOGIN = 11;
	
	private int _code;
	private String _msg;
	/** 响应中的data字段，解析失败或没有响应时为null*/
	private Object _data;
	/**请求的编号 */
	private long _id;
	/** 是否成功 */
	private boolean _success;
	private String _service;
	private JSONObject _stateJson;
	
	/**
	 * Builds a response without parsing or logging; the service and id stay unset (null and 0).
	 */
	public SdkResponse(boolean success, int code, String msg, JSONObject data){
		this._success = success;
		this._code = code;
		this._msg = msg;
		this._data = data;
	}
	/**
	 * 
	 * @param service 服务编号
	 * @param body 收到的回应
	 */
	public SdkResponse(String service, String body){
		this._service = service;
		// A null body means nothing came back, so findFailCode picks the most specific local
		// reason instead of a server code.
		if(body == null) {
			this._msg = "网络没有响应，请稍后再试";
			this._code = findFailCode();
			this._success = false;
			this._data = null;
		}
		else {
			try {
				JSONObject jsonData = new JSONObject(body);
				// code and msg are required: if either is missing or has the wrong type, the catch
				// below replaces the result with NO_CORRECT_JSON. id and data are optional and
				// default to 0 and null.
				this._code = jsonData.getInt("code");
				this._id = jsonData.optLong("id");
				
				// Only code 1 counts as success; for example a reply with code 11 is a failure and
				// is logged under NO_LOGIN.
				if(this._code == SUCCESS) {
					this._success = true;
				}
				else {
					this._success = false;
				}
				this._msg =  jsonData.getString("msg");
				if(jsonData.has("data")) {
					this._data = jsonData.get("data");
				}
			} catch (JSONException e) {
				this._data = null;
				this._msg = "Json数据解析失败";
				this._code = NO_CORRECT_JSON;
				this._success = false;
			}
		}
		// Failures are logged once here, whether they come from the server or from the local
		// fallbacks.
		if(!this._success) {
			logFailCode(this._code);
		}
	}
	
	/**
	 * Gives the same result as receiving no body for that service, including the network and init
	 * checks.
	 */
	public static SdkResponse getErrorReponseWithService(String service) {
		return new SdkResponse(service, null);
	}
	
	public static SdkResponse getErrorReponse(int code, String msg) {
		return new SdkResponse(false, code, msg, null);
	}
	
	public static SdkResponse getErrorReponse(String msg) {
		return new SdkResponse(false, FAIL, msg, null);
	}
	
	public static SdkResponse getErrorReponseWithMsg(String msg) {
		return new SdkResponse(false, FAIL, msg, null);
	}
	
	public static SdkResponse getSuccessResponse(int code, String msg) {
		return new SdkResponse(true, code, msg, null);
	}
	
	public static SdkResponse getSuccessResponse(JSONObject data, String msg) {
		return new SdkResponse(true, SUCCESS, msg, data);
	}
	
	private static boolean isInitService(String service) {
		return SDKServiceConst.SYSTEM_INIT.startsWith(service) || SDKServiceConst.SI_APPLY.startsWith(service);
	}
	/**
	 * 是否是SdkServer处理了这个请求并返回了结果
	 */
	public boolean isSdkServerProtocolResponse(){
		// True for code 1 and every other positive server code; false for all the local codes,
		// which are negative.
		return _code >= 1;
	}
	
	private int findFailCode() {
		// Order matters: a missing network is reported before missing initialisation, so an
		// offline, uninitialised client gets NO_NETWORK.
		if(!APNUtil.isNetworkAvailable(GlobalVars.context)) {
			return NO_NETWORK;
		}
		else if (!GlobalVars.initSucceeded) {
			return NO_INIT;
		}
		else {
			return NO_RESPONSE;
		}
	}
	
	/**
	 * NO_LOGIN logs the server's own message; codes not listed are logged with their number.
	 */
	public void logFailCode(int code) {
		switch(code) {
		case NO_NETWORK:
			Logger.warn(CLASS_NAME, "logFailCode", "没有网络");
			break;
		case NO_INIT:
			Logger.warn(CLASS_NAME, "logFailCode", "客户端没有初始化, 可能是服务器没有响应导致");
			break;	
		case NO_RESPONSE:
			Logger.debug(CLASS_NAME, "logFailCode", "没有响应");
			break;
		case NO_LOGIN:
			Logger.warn(CLASS_NAME, "logFailCode", this._msg);
			break;
		case NO_CORRECT_JSON:
			Logger.warn(CLASS_NAME, "logFailCode", "JSON解析失败");
			break;	
		default:
			Logger.warn(CLASS_NAME, "logFailCode", "失败的SdkServer响应, 错误码=" + code);
			break;	
		}
	}
	
	
	public int getCode() {
		return _code;
	}

	public long getId() {
		return _id;
	}
	
	public String getMsg() {
		return _msg;
	}

	public boolean isSuccess() {
		return _success;
	}

	public Object getData() {
		return _data;
	}
	
	public void setData(JSONObject data) {
		this._data = data;
	}
	/**
	 * Only valid when data is a JSON object or null; an array or plain value in data makes the
	 * cast throw ClassCastException.
	 */
	public JSONObject getDataJson() {
		return (JSONObject)_data;
	}
	
	public String getService() {
		return this._service;
	}
	
	/**
	 * With org.json, putting a null data value leaves the data key out; state is written only when
	 * a state object is present.
	 */
	public JSONObject toJSON(){
		JSONObject json = new JSONObject();
		try {
			json.put("success", _success);
			json.put("data", _data);
			json.put("msg", _msg);
			json.put("code", _code);
			if(this._stateJson != null) {
				json.put("state", this._stateJson);
			}
			
		} catch (JSONException e) {
			Logger.error(CLASS_NAME, "toJSONObject", e.toString());
		}
		return json;
	}
	
	public String toJSONString(){
		return toJSON().toString();
	}
}
