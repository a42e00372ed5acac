/*
 * Handles account login and related account requests. Each login method builds a request, sends it
 * through HttpPostService and, on success, calls processLoginResponse. processLoginResponse reads
 * uid, sid, timeout and game name, writes a verify flag into the data, then picks which sid to
 * pass to setLoginGlobalVar before calling callbackLogin. When the server returns several
 * sub-accounts and none is marked default, the list and session details go into GlobalVars
 * instead. Other methods send registration, password, default-account and session-check requests,
 * start one periodic message refresh, and judge from _timeStamp2SetCurrentSid when a sid is due
 * for refresh. All members are static, so state lives in GlobalVars, SDKPreferences and the one
 * timestamp field.
 */
package cn.zenvefen.sdk.controller;

import cn.zenvefen.sdk.base.callback.ReqDataCallback;
import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.database.SDKSQLiteHelper;
import cn.zenvefen.sdk.entity.requestdata.QuickRegisterData;
import cn.zenvefen.sdk.entity.requestdata.SetLoginDefaultData;
import cn.zenvefen.sdk.entity.requestdata.UpdatePasswordData;
import cn.zenvefen.sdk.entity.requestdata.UserLoginData;
import cn.zenvefen.sdk.log.Logger;
import cn.zenvefen.sdk.modules.login.model.LoginService;
import cn.zenvefen.sdk.net.HttpPostService;
import cn.zenvefen.sdk.net.SdkResponse;
import cn.zenvefen.sdk.util.NetworkUtil;
import cn.zenvefen.sdk.util.SDKPreferences;
import cn.zenvefen.sdk.util.StringUtil;
import cn.zenvefen.sdk.util.task.TaskExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginCtrl {
    public static final String CLASS_NAME = "YSDKLoginCtrl";

    /**
     * Used by setMessageTask as the first-run delay and the repeat interval of the message refresh
     * task.
     */
    public static final long REFRESH_MESSAGE_TASK_DELAY = 10 * 1000;
    public static final long REFRESH_MESSAGE_TASK_INTERVAL = 5 * 60 * 1000;

    public static final long REFRESH_LOGIN_TASK_DELAY = 6 * 10 * 1000;
    public static final long REFRESH_LOGIN_TASK_INTERVAL = 6 * 10 * 1000;
    /**
     * Upper bound in seconds for the server timeout in needRefreshLogin, which multiplies it by
     * 1000; 1800 seconds is 30 minutes.
     */
    public static final int TIMEOUT_THRESHOLD = 60 * 30;

    /**
     * Time from System.currentTimeMillis that needRefreshLogin measures the elapsed session time
     * from.
     */
    private static long _timeStamp2SetCurrentSid;

    /**
     * 用户登录
     * 
     * @param loginName
     * @param password
     * @param extend
     * @return
     */
    public static SdkResponse login(String loginName, String password, String extend) {
        HttpPostService hpService = new HttpPostService();
        // Type 0 marks a password login here, while loginByCode sends type 1 with the phone and
        // code.
        UserLoginData loginData = new UserLoginData(loginName, password, 0);
        if (!StringUtil.isNullOrEmpty(extend)) {
            loginData.setExtend(extend);
        }
        SdkResponse loginResp = hpService.userLogin(loginData);
        if (loginResp.isSuccess()) {
            JSONObject jo = loginResp.getDataJson();
            if (jo != null) {
                try {
                    // The login name with a null mobile makes the anti-addiction check look the
                    // account up in local storage; an exception here is only logged, and the
                    // successful response is still returned.
                    processLoginResponse(jo, loginName, null);
                } catch (Exception e) {
                    Logger.error(CLASS_NAME, "login", "SDK登录出现异常", e);
                }
            }
        } else {
            // A failed login still triggers callbackLogin, while a success with no data object
            // triggers nothing.
            callbackLogin();
        }

        return loginResp;
    }

    public static SdkResponse loginByCode(String caPhoneNum, String verifyCode, String extend) {

        HttpPostService hpService = new HttpPostService();
        UserLoginData loginData = new UserLoginData(caPhoneNum, verifyCode, 1);
        if (!StringUtil.isNullOrEmpty(extend)) {
            loginData.setExtend(extend);
        }
        SdkResponse loginResp = hpService.userLogin(loginData);
        if (loginResp.isSuccess()) {
            JSONObject jo = loginResp.getDataJson();
            if (jo != null) {
                try {
                    processLoginResponse(jo, null, caPhoneNum);
                    // The mobile is stored only after processLoginResponse has compared it with
                    // the previous value; storing it first would make every code login look like a
                    // repeat. If processing throws, the mobile is not saved.
                    SDKPreferences.setLastLoginMobile(caPhoneNum);
                } catch (Exception e) {
                    Logger.error(CLASS_NAME, "login", "SDK登录出现异常", e);
                }
            }
        } else {
            callbackLogin();
        }

        return loginResp;
    }

    /**
     * 登录相关操作
     * 
     * @param jo
     * @param verifyAccount 用于防沉迷判断的账号
     * @param verifyMobile 用于防沉迷判断的手机号
     * @throws Exception
     */
    private static void processLoginResponse(JSONObject jo, String verifyAccount, String verifyMobile) throws Exception {
        // getString and getInt throw JSONException when a key is missing, which aborts processing
        // and is caught by the caller; verifyType and verifyFlag use optInt and default to 0.
        String uid = jo.getString("uid");
        String sid = jo.getString("sid");
        int timeout = jo.getInt("timeout");
        String gameName = jo.getString("gameName");
        int verifyType = jo.optInt("verifyType");
        int verifyFlag = jo.optInt("verifyFlag");
        
        // The verify value written into jo is 1 only when verifyFlag is 0 and either verifyType is
        // 1, or verifyType is 2 and this is the first login today. For example, flag 0 and type 2
        // with a stored mobile that differs from verifyMobile gives 1, and any non-zero flag gives
        // 0.
        if(verifyFlag==0){
        	if (verifyType == 1) {
                // 实名认证
                jo.put("verify", 1);
            } else if (verifyType == 2) {
                // 防沉迷认证
                boolean isFirstLoginToday = false;
                if (verifyAccount != null) {
                    isFirstLoginToday = SDKSQLiteHelper.isFirstLoginToday(verifyAccount);
                } else if (verifyMobile != null) {
                    String lastLoginMobile = SDKPreferences.getLastLoginMobile();
                    // With no stored mobile, or a different one, the login counts as the first
                    // today; the same mobile as last time counts as a repeat whatever the date.
                    isFirstLoginToday = lastLoginMobile == null || !verifyMobile.equals(lastLoginMobile);
                }
                jo.put("verify", isFirstLoginToday ? 1 : 0);
            } else {
                jo.put("verify", 0);
            }
        }else{
        	jo.put("verify", 0);
        }        

        // 根据suids数目进行相应操作
        JSONArray jsArr = jo.optJSONArray("suids");
        // An absent or empty suids array falls through to the top-level sid.
        if (jsArr != null && jsArr.length() > 0) {
            if (jsArr.length() == 1) {
                setLoginGlobalVar(jsArr.getJSONObject(0).getString("sid"), timeout, uid, gameName);
                callbackLogin();
            } else {
                boolean hasDefault = false;
                // The first entry with loginDefault 1 wins and the loop stops; with three entries
                // where only the second is marked, the second one's sid is used.
                for (int i = 0; i < jsArr.length(); i++) {
                    JSONObject acc = jsArr.getJSONObject(i);
                    if (acc.optInt("loginDefault") == 1) {
                        hasDefault = true;
                        setLoginGlobalVar(acc.getString("sid"), timeout, uid, gameName);
                        callbackLogin();
                        break;
                    }
                }
                // 没有找到默认账户时记录suids、timeout和gameName
                if (!hasDefault) {
                    // Without a default, no sid is set and callbackLogin is not called here; the
                    // array, timeout and game name are kept in GlobalVars instead.
                    GlobalVars.suids = jsArr;
                    GlobalVars.sidTimeout = timeout;
                    GlobalVars.gameName = gameName;
                    GlobalVars.globalHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 500);
                }
            }
        } else {// 没有suids时使用返回的sid
            setLoginGlobalVar(sid, timeout, uid, gameName);
            callbackLogin();
        }
    }

    /**
     * 同步QQ登录
     * 
     * @param jobj
     * @throws JSONException
     */
    public static void syncQqLogin(JSONObject jobj) throws JSONException {
        // Unlike processLoginResponse, this uses the top-level sid directly, with no verify or
        // suids handling; missing keys throw JSONException to the caller.
        String uid = jobj.getString("uid");
        setLoginGlobalVar(jobj.getString("sid"), jobj.getInt("timeout"), uid, jobj.getString("gameName"));
        callbackLogin();
    }

    /**
     * QQ登录
     * 
     * @return
     */
    public static SdkResponse loginByQq() {
        HttpPostService hpService = new HttpPostService();
        // Only sends the QQ login request and returns the raw response; nothing here stores a
        // session.
        return hpService.userQqLogin();
    }

    public synchronized static void setCurrentSid(String sid, int timeout) {
    }

    /**
     * 刷新Message任务
     */
    public synchronized static void setMessageTask() {
        // The null check inside this synchronized method keeps a single scheduled task, and later
        // calls leave the existing future untouched.
        if (GlobalVars.refreshMessageTaskFuture == null) {
            GlobalVars.refreshMessageTaskFuture = TaskExecutor.scheduleTaskAtFixedRateIncludingTaskRunningTime(REFRESH_MESSAGE_TASK_DELAY, REFRESH_MESSAGE_TASK_INTERVAL, new Runnable() {
                @Override
                public void run() {
                    Logger.info(CLASS_NAME, "setMessage", "执行refreshMessage定时任务");
                    refreshMessage();
                }
            });
        }
    }

    /**
     * 判断是否需要刷新登录
     */
    private static boolean needRefreshLogin(int timeout) {
        // Timeouts above 1800 seconds are capped, so the refresh point is at most 1800*1000 -
        // 900000 = 900000 ms (15 minutes) after the sid was set. A timeout of 600 gives a negative
        // threshold, so any non-negative elapsed time triggers a refresh when the network is up.
        timeout = timeout > TIMEOUT_THRESHOLD ? TIMEOUT_THRESHOLD : timeout;
        long timestamp = System.currentTimeMillis() - _timeStamp2SetCurrentSid;
        // A negative difference means the clock is now earlier than the stored time, so a refresh
        // is forced without checking the network.
        if (timestamp < 0) {
            Logger.debug(CLASS_NAME, "needRefreshLogin", "时间差小于0，可能由于更改了系统时间，需要执行刷新sid操作");
            return true;
        } else if (timestamp > timeout * 1000 - 15 * 60 * 1000) { // 提前15分钟
            // When the refresh is due but the network is down, it returns false rather than
            // refreshing.
            if (NetworkUtil.isNetworkAvailable(GlobalVars.context)) {
                Logger.debug(CLASS_NAME, "needRefreshLogin", "达到预定时间，执行刷新sid操作");
                return true;
            } else {
                Logger.warn(CLASS_NAME, "needRefreshLogin", "网络不存在，达到刷新时间没有进行sid刷新操作");
                return false;
            }
        }
        return false;
    }

    public static boolean refreshLogin() {
        return false;
    }

    public static boolean refreshMessage() {
        return false;
    }

    /**
     * 注册
     *
     * @param account
     * @param token
     * @param extend
     * @return
     */
    public static SdkResponse register(String account, String token, String extend) {
        SdkResponse sResponse = null;
        // Only the quick-register path is handled: when account or token is non-empty, no request
        // is sent and null is returned.
        if (StringUtil.isEmpty(account) && StringUtil.isEmpty(token)) {
            // 快速注册
            QuickRegisterData qrData = new QuickRegisterData();
            qrData.setExtend(extend);
            sResponse = new HttpPostService().quickRegister(qrData);
        }
        return sResponse;
    }

    /**
     * 快速注册
     *
     * @return
     */
    public static SdkResponse quickRegister() {
        // A null account and token select the quick-register branch in register, with an empty
        // extend.
        return register(null, null, "");
    }

    /**
     * 修改密码
     * 
     * @param account
     * @param oldPwd
     * @param newPwd
     * @param extend
     * @return
     */
    public static SdkResponse updatePassword(String account, String oldPwd, String newPwd, String extend) {
        UpdatePasswordData uuData = new UpdatePasswordData(account, oldPwd, newPwd);
        uuData.setExtend(extend);
        // Only the account is logged; neither password appears in the message.
        Logger.info(CLASS_NAME, "updatePassword", "修改密码：account=" + account);
        HttpPostService httpPostService = new HttpPostService();
        return httpPostService.updatePassword(uuData);
    }

    /**
     * 校验登录态
     * 
     * @return
     */
    public static boolean validateSession() {
        // The sid is read with an empty default, so a missing value and an empty one both return
        // false before any request.
        String sid = SDKPreferences.get(SDKPreferences.PREF_SDK_LOGIN_SID, "");
        if (StringUtil.isEmpty(sid)) {
            Logger.info(CLASS_NAME, "validateSession", "sid为空，无法查询会话有效性");
            return false;
        } else {
            return new LoginService("validateSession").checkSession(sid);
        }
    }

    /**
     * 校验登录态
     * 
     * @param callback
     */
    public static void validateSession(final ReqDataCallback<Boolean> callback) {
        String sid = SDKPreferences.get(SDKPreferences.PREF_SDK_LOGIN_SID, "");
        if (StringUtil.isEmpty(sid)) {
            Logger.info(CLASS_NAME, "validateSession", "sid为空，无法查询会话有效性");
            // Code -1 is raised locally, before any request is made.
            callback.onFailed(-1, "无法查询会话有效性");
        } else {
            new LoginService("validateSession").checkSession(sid, new ReqDataCallback<Boolean>() {

                @Override
                public void onSucceeded(int code, Boolean valid) {
                    // A valid session goes to onSucceeded; an invalid one becomes onFailed with
                    // the server code and an empty message, so callers only need to check which
                    // callback fires.
                    if (valid) {
                        callback.onSucceeded(code, valid);
                    } else {
                        callback.onFailed(code, "");
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    callback.onFailed(code, msg);
                }
            });
        }
    }

    public static SdkResponse getUserInfo(String uid) {
        return null;
    }

    /**
     * 设置默认登录
     * 
     * @param idBaseUserId
     * @param sid
     * @return
     */
    public static SdkResponse setLoginDefault(String idBaseUserId, String sid) {
        SetLoginDefaultData sldData = new SetLoginDefaultData(idBaseUserId, sid);
        return new HttpPostService().setLoginDefault(sldData);
    }

    public static void callbackLogin() {
    }

    public static void setLoginGlobalVar(String sid, int timeout, String uid, String gameName) {
    }

    public static boolean logout(String uid) {
        return false;
    }
}
