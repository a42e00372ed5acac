/*
 * Runs a YSDK-based QQ or WeChat login through a lazily created singleton. The constructor reads
 * the QQ and WeChat app ids from the ysdkconf.ini asset through GlobalVars.mainCtx, so that
 * context must exist before getInstance is first called. setUserListener must be registered for
 * YSDK results to reach this class. showLoginView then puts a full-window overlay with two buttons
 * on the current activity, and each button logs out of YSDK and starts a login on its platform. A
 * successful notify while the overlay is shown goes through letUserLogin to LoginService with
 * retries, and ends in loginSucced, which hides the overlay, stores the user id and reports a
 * login or an account switch through SDKCallbackListenerSet.
 */
package cn.zenvefen.sdk.ysdk;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.zenvefen.sdk.SDKStatusCode;
import cn.zenvefen.sdk.base.callback.ReqDataCallback;
import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.common.SDKCallbackListenerSet;
import cn.zenvefen.sdk.modules.home.bean.UserBean;
import cn.zenvefen.sdk.modules.login.model.LoginService;
import cn.zenvefen.sdk.util.AssetFileUtil;
import cn.zenvefen.sdk.util.SDKPreferences;
import cn.zenvefen.sdk.view.ViewUtil;

import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.Map;

public class YSDKLoginCtrl {

        /**
         * Filled from ysdkconf.ini by the constructor; wxAppId is static, so each construction
         * overwrites it for every instance, while qqAppId belongs to the instance.
         */
        private String qqAppId = "";
        private static String wxAppId = "";
	/**
	 * The overlay and its flag are static and shared by all instances. loginViewShow gates
	 * OnLoginNotify, so YSDK login notifies are acted on only between showLoginView and
	 * loginSucced.
	 */
	private static RelativeLayout loginContentView;	
	private static boolean loginViewShow=false;
	private LoginService loginService = new LoginService(0);
	
        public YSDKLoginCtrl() {
            Map<String,String> map = AssetFileUtil.getFromAssets(GlobalVars.mainCtx, "ysdkconf.ini");
            wxAppId = map.get("WX_APP_ID");
            qqAppId = map.get("QQ_APP_ID");
        }
        
        /**
         * Registers one listener with YSDK. Only its login notify can lead to a successful login;
         * a relation notify signs out and reports LOGIN_FAIL even while the overlay is hidden.
         */
        public void setUserListener() {
            YSDKApi.setUserListener(new UserListener() {
                /**
                 * 当登录和登出结果有通知时回调此函数
                 */
              @Override
             public void OnLoginNotify(UserLoginRet ret) {
                  Log.v("login", String.valueOf(ret.flag));
                  // Notifies that arrive while the overlay is hidden, such as before showLoginView
                  // or after loginSucced, are logged and then dropped.
                  if(loginViewShow){
                      if (ret.flag == 0) {
                          Log.v("login1", String.valueOf(ret.flag));
                          letUserLogin(ret);
                      }else{
                          Log.v("login2", String.valueOf(ret.flag));
                          // Any non-zero flag signs out of YSDK before reporting LOGIN_FAIL
                          // to the game.
                          YSDKApi.logout();
                          SDKCallbackListenerSet.callbackLoginResult(SDKStatusCode.LOGIN_FAIL, null);
                      }
                  }
              }

              @Override
             public void OnRelationNotify(UserRelationRet relationRet) {
                  YSDKApi.logout();
                  SDKCallbackListenerSet.callbackLoginResult(SDKStatusCode.LOGIN_FAIL, null);
              }

                 /**
                  * 唤醒手Q登录时回调的函数
                  */
              @Override
             public void OnWakeupNotify(WakeupRet wakeupRet) {

              }

            });
        }
        private  static YSDKLoginCtrl instance=null;
    /**
     * Synchronized lazy singleton; the first call runs the constructor, which reads the asset
     * file.
     */
    public static synchronized YSDKLoginCtrl getInstance(){
        if (instance==null){        
            instance=new YSDKLoginCtrl();
        }
    
        return instance;
    }
	
	/**
	 * Builds the overlay once per activity and adds it to the activity's decor view, so it covers
	 * the whole window. A new one is built when GlobalVars.mainCtx has changed since.
	 */
	private RelativeLayout creatorLoginContentView(){
		// Rebuilt when there is no overlay yet or when it was built for an activity other than the
		// current GlobalVars.mainCtx.
		if(loginContentView==null||loginContentView.getContext()!=GlobalVars.mainCtx){
			FrameLayout decorView=(FrameLayout)GlobalVars.mainCtx.getWindow().getDecorView();
			loginContentView=new RelativeLayout(GlobalVars.mainCtx);
			// Because the overlay is clickable, it consumes taps on the dimmed area, so views
			// underneath do not receive them.
			loginContentView.setClickable(true);
			loginContentView.setBackgroundColor(0x9f000000);
			// Starts GONE; showLoginView makes it visible and loginSucced hides it again.
			loginContentView.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			decorView.addView(loginContentView,params);
			
			RelativeLayout contentView=new RelativeLayout(GlobalVars.mainCtx);
			contentView.setBackgroundColor(Color.WHITE);
			GradientDrawable children=new GradientDrawable();
			children.setShape(GradientDrawable.RECTANGLE);
			children.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			children.setCornerRadius(ViewUtil.pxFromDip(10));
			children.setColor(Color.WHITE);
			contentView.setBackground(children);
			// White panel of 320 x 240 dip with rounded corners, centred both ways in the overlay.
			RelativeLayout.LayoutParams contentParams=new RelativeLayout.LayoutParams(ViewUtil.pxFromDip(320), ViewUtil.pxFromDip(240));
			contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
			contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			loginContentView.addView(contentView,contentParams);
			
			// Both buttons are 185 x 51 dip and centred horizontally. The QQ button sits 50 dip
			// from the panel top and ends at 101 dip; the WeChat button starts at 146 dip, which
			// leaves a 45 dip gap, and ends at 197 dip inside the 240 dip panel.
			int btnHeight=ViewUtil.pxFromDip(51);
			int btnWidth=ViewUtil.pxFromDip(185);
			RelativeLayout.LayoutParams qqBtnParams=new RelativeLayout.LayoutParams(btnWidth,btnHeight);
			qqBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			qqBtnParams.setMargins(0, ViewUtil.pxFromDip(50), 0, 0);
			Button qqBtn=new Button(GlobalVars.mainCtx);
			qqBtn.setText("QQ登录");
			GradientDrawable gd=new GradientDrawable();
			gd.setShape(GradientDrawable.RECTANGLE);
			gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			gd.setCornerRadius(ViewUtil.pxFromDip(5));
			gd.setColor(0xff2581df);
			qqBtn.setBackground(gd);
			qqBtn.setTextColor(Color.WHITE);
			qqBtn.setTextSize(ViewUtil.pxFromDip(6));
			contentView.addView(qqBtn,qqBtnParams);
			qqBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loginWithQQ();				
				}
			});
			

			RelativeLayout.LayoutParams wxBtnParams=new RelativeLayout.LayoutParams(btnWidth,btnHeight);
			wxBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			wxBtnParams.setMargins(0, ViewUtil.pxFromDip(146), 0, 0);
			Button wxBtn=new Button(GlobalVars.mainCtx);
			wxBtn.setText("微信登录");
			wxBtn.setTextColor(Color.BLACK);
			wxBtn.setTextSize(ViewUtil.pxFromDip(6));
			GradientDrawable wxGd = new GradientDrawable();
			wxGd.setShape(GradientDrawable.RECTANGLE);
			wxGd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			wxGd.setCornerRadius(ViewUtil.pxFromDip(5));
			wxGd.setColor(0xff01ab1d);
			wxBtn.setBackground(wxGd);
			wxBtn.setTextColor(Color.WHITE);
			contentView.addView(wxBtn, wxBtnParams);
			wxBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loginWithWX();
				}
			});
		}
		return loginContentView;
	}
	
	/**
	 * Must run on the UI thread because it builds or changes views. Setting loginViewShow lets the
	 * next successful login notify go through.
	 */
	public void showLoginView(){
		RelativeLayout contentView=creatorLoginContentView();
		contentView.setVisibility(View.VISIBLE);
		loginViewShow=true;
	}
	
	/**
	 * Signing out first means a fresh login on the chosen platform is requested even if a YSDK
	 * session exists; the result comes back through OnLoginNotify. loginWithWX below does the same
	 * for WeChat.
	 */
	private void loginWithQQ() {
		YSDKApi.logout();
            YSDKApi.login(ePlatform.QQ);
	}

	private void loginWithWX() {
            YSDKApi.logout();
            YSDKApi.login(ePlatform.WX);
	}

        /**
         * Posts to the main looper, so the LoginService calls, the tracking and loginSucced, which
         * hides the overlay, all start on the UI thread.
         */
        public void letUserLogin(final UserLoginRet ret){
            new Handler(Looper.getMainLooper()).post(new Runnable(){
                @Override
                public void run() {
                    // ret.ret is the login result; anything non-zero is reported to the game as
                    // LOGIN_FAIL.
                    if(ret.ret != 0){
                        SDKCallbackListenerSet.callbackLoginResult(SDKStatusCode.LOGIN_FAIL, null); 
                    }else{
                        // QQ and WeChat take the same route: a LoginService call with 5 retries,
                        // tracking by the returned user id, then loginSucced. A platform value
                        // that matches neither gets no callback.
                        if(ret.platform==ePlatform.QQ.val()){
                            loginByQQ(ret.open_id, ret.getAccessToken(), (int) ret.create_timestamp, qqAppId, 5, new ReqDataCallback<UserBean>(){

                                @Override
                                public void onSucceeded(int cmd, UserBean result) {
                                    Log.v("login", "logsucced");
                                    // A new user is tracked as a registration in both Tracking and
                                    // GDTAction; a returning user is tracked only as a business
                                    // login in Tracking.
                                    if(result.isNewUser()){
                                        Tracking.setRegisterWithAccountID(String.valueOf(result.getUser().getId()));
                                        GDTAction.logAction("REGISTER");
                                    }else{
                                        Tracking.setLoginSuccessBusiness(String.valueOf(result.getUser().getId()));
                                    }
                                    loginSucced(result);
                                }

                                @Override
                                public void onFailed(int cmd, String errorMsg) {
                                    SDKCallbackListenerSet.callbackLoginResult(SDKStatusCode.LOGIN_FAIL, null);	
                                }

                            });
                        }else if(ret.platform==ePlatform.WX.val()){
                            loginByWeiXin(ret.open_id, ret.getAccessToken(), wxAppId,5, new ReqDataCallback<UserBean>(){

                                @Override
                                public void onSucceeded(int cmd, UserBean result) {
                                    if(result.isNewUser()){
                                        Tracking.setRegisterWithAccountID(String.valueOf(result.getUser().getId()));
                                        GDTAction.logAction("REGISTER");
                                    }else{
                                        Tracking.setLoginSuccessBusiness(String.valueOf(result.getUser().getId()));
                                    }
                                    loginSucced(result);
                                }

                                @Override
                                public void onFailed(int cmd, String errorMsg) {
                                    SDKCallbackListenerSet.callbackLoginResult(SDKStatusCode.LOGIN_FAIL, null); 				
                                }});
                        }
                    }
                }
            });
        }
	
	
	/**
	 * Hides the shared overlay and clears loginViewShow, so later login notifies are ignored until
	 * showLoginView is called again.
	 */
	private void loginSucced(UserBean userBean) {
		if(loginContentView!=null){
			loginContentView.setVisibility(View.GONE);
		}

		loginViewShow=false;

		// The previous id is read before the new one is stored so the two can be compared. An
		// empty previous id (first login) or the same id reports a login; a different id reports
		// an account switch. Both calls pass the sid already stored in preferences, which this
		// method does not change.
		String previousUserId=SDKPreferences.get(SDKPreferences.PREF_SDK_LOGIN_USER_ID, "");
		SDKPreferences.setKeyValue(SDKPreferences.PREF_SDK_LOGIN_USER_ID, userBean.getUser().getId());
		String sid=SDKPreferences.get(SDKPreferences.PREF_SDK_LOGIN_SID, "");
		if(!previousUserId.isEmpty() && !previousUserId.equals(userBean.getUser().getId())){
			SDKCallbackListenerSet.callbackSwitchAccountResult(SDKStatusCode.SUCCESS, sid);
		}else{
			SDKCallbackListenerSet.callbackLoginResult(SDKStatusCode.SUCCESS, sid);
		}	
	}

	/**
	 * Calls LoginService and passes success straight through. On failure it tries again 1000 ms
	 * later with count lowered by one, so count 5 allows up to six calls before the last error
	 * reaches callback. new Handler() binds to the looper of the thread running onFailed, so that
	 * thread needs one.
	 */
	public void loginByQQ(final String openId, final String accessToken, final int expiresIn, final String appId,final  int count,final ReqDataCallback<UserBean> callback) {
		loginService.loginByQQ(openId, accessToken, expiresIn, appId, new ReqDataCallback<UserBean>() {
			
			@Override
			public void onSucceeded(int cmd, UserBean result) {
				callback.onSucceeded(cmd, result);
			}
			
			@Override
			public void onFailed(final int cmd, final String errorMsg) {
				if (count > 0) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							loginByQQ(openId, accessToken, expiresIn, appId, count - 1, callback);
						}
					}, 1000);
				} else {
					callback.onFailed(cmd, errorMsg);
				}
			}
		});
	}
	
	/**
	 * Same retry pattern as loginByQQ: up to count retries 1000 ms apart, then the last failure
	 * goes to callback.
	 */
	public void loginByWeiXin(final String openId, final String accessToken, final String appId,final  int count, final ReqDataCallback<UserBean> callback) {
		loginService.loginByWeiXin(openId, accessToken, appId, new ReqDataCallback<UserBean>() {
			
			@Override
			public void onSucceeded(int cmd, UserBean result) {
				callback.onSucceeded(cmd, result);
			}
			
			@Override
			public void onFailed(final int cmd, final String errorMsg) {
				if (count > 0) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							loginByWeiXin(openId, accessToken, appId, count - 1, callback);
						}
					}, 1000);
				} else {
					callback.onFailed(cmd, errorMsg);
				}
			}
		});
	}
	
	/**
	 * Checks a token through LoginService with the same retry pattern; success, including a false
	 * result, is passed straight through.
	 */
	public void checkToken(final int gameId,final  String openId,final String openKey,final int loginType,final int count, final ReqDataCallback<Boolean> callback) {
		loginService.checkToken(gameId, openId, openKey, loginType, new ReqDataCallback<Boolean>() {
			@Override
			public void onSucceeded(int cmd, Boolean result) {
				callback.onSucceeded(cmd, result);
			}

			@Override
			public void onFailed(final int cmd, final String errorMsg) {
				if (count > 0) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							checkToken(gameId, openId, openKey, loginType, count - 1, callback);
						}
					}, 1000);
				} else {
					callback.onFailed(cmd, errorMsg);
				}
			}
		});
	}
	

}
