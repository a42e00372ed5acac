package cn.zenvefen.sdk.net;

import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.entity.requestdata.CheckLoginData;
import cn.zenvefen.sdk.entity.requestdata.CreateRoleData;
import cn.zenvefen.sdk.entity.requestdata.GetAdData;
import cn.zenvefen.sdk.entity.requestdata.GetCouponCountData;
import cn.zenvefen.sdk.entity.requestdata.GetCouponListData;
import cn.zenvefen.sdk.entity.requestdata.LogoutData;
import cn.zenvefen.sdk.entity.requestdata.PayData;
import cn.zenvefen.sdk.entity.requestdata.QuickRegisterData;
import cn.zenvefen.sdk.entity.requestdata.RefreshLoginData;
import cn.zenvefen.sdk.entity.requestdata.RefreshMessageData;
import cn.zenvefen.sdk.entity.requestdata.RoleLevelChangeData;
import cn.zenvefen.sdk.entity.requestdata.SDKLogUploadData;
import cn.zenvefen.sdk.entity.requestdata.SendSmsCodeData;
import cn.zenvefen.sdk.entity.requestdata.ServerUrlData;
import cn.zenvefen.sdk.entity.requestdata.SetLoginDefaultData;
import cn.zenvefen.sdk.entity.requestdata.SiApplyData;
import cn.zenvefen.sdk.entity.requestdata.SystemInitData;
import cn.zenvefen.sdk.entity.requestdata.UpdateCheckData;
import cn.zenvefen.sdk.entity.requestdata.UpdatePasswordData;
import cn.zenvefen.sdk.entity.requestdata.UserInfoData;
import cn.zenvefen.sdk.entity.requestdata.UserLoginData;
import cn.zenvefen.sdk.entity.requestdata.VerifyData;
import cn.zenvefen.sdk.log.Logger;

import org.json.JSONObject;

/**
 * Thin synchronous wrappers around SDKHttpWorker.syncPost, one per service name; each blocks the
 * calling thread, so call them off the main thread.
 */
public class HttpPostService {
    private static final String CLASS_NAME;

    static {
        CLASS_NAME = "HttpPostService";
    }

    public SdkResponse userLogin(UserLoginData data) {
        // The isSuccess result is discarded in most wrappers; callers must check the returned
        // response themselves.
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.login", data);
        sdkResponse.isSuccess();
        return sdkResponse;
    }

    public SdkResponse userQqLogin() {
        // This service takes no request data, so an empty JSON object is sent as data.
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.qqLoginUrl", new IJson() {
            @Override
            public JSONObject toJson() {
                return new JSONObject();
            }
        });
        sdkResponse.isSuccess();
        return sdkResponse;
    }

    public SdkResponse setLoginDefault(SetLoginDefaultData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.setLoginDefault", data);
        sdkResponse.isSuccess();
        return sdkResponse;
    }

    public SdkResponse getUserInfo(UserInfoData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.userInfo", data);
        sdkResponse.isSuccess();

        return sdkResponse;
    }

    public SdkResponse logout(LogoutData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.logout", data);
        sdkResponse.isSuccess();
        return sdkResponse;
    }

    public SdkResponse userPay(PayData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("pay.create", data);
        sdkResponse.isSuccess();
        return sdkResponse;
    }

    public SdkResponse quickRegister(QuickRegisterData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.qregister", data);
        sdkResponse.isSuccess();
        return sdkResponse;
    }

    /**
     * Only this wrapper logs a failure; the response is still returned to the caller either way.
     */
    public SdkResponse siApply(SiApplyData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("si.apply", data);
        if (!sdkResponse.isSuccess()) {
            Logger.error(CLASS_NAME, "siApply", "SiApply接口调用失败，失败原因: " + sdkResponse.getMsg());
        }
        return sdkResponse;
    }

    public SdkResponse refreshLogin(RefreshLoginData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.refreshLogin", data);
        sdkResponse.isSuccess();
        return sdkResponse;
    }

    public SdkResponse refreshMessage(RefreshMessageData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.messageInfo", data);
        sdkResponse.isSuccess();
        return sdkResponse;
    }


    public SdkResponse checkLogin(CheckLoginData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.checkLogin", data);
        sdkResponse.isSuccess();
        return sdkResponse;
    }

    public SdkResponse systemInit(SystemInitData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("system.init", data);
        sdkResponse.isSuccess();
        return sdkResponse;
    }

    public SdkResponse sdkLogUpload(SDKLogUploadData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("system.sdklog", data);
        sdkResponse.isSuccess();
        return sdkResponse;
    }

    public SdkResponse updateCheck(UpdateCheckData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("update.check", data);
        sdkResponse.isSuccess();
        return sdkResponse;
    }


    public SdkResponse getServerUrl(ServerUrlData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("server.url", data);
        sdkResponse.isSuccess();
        return sdkResponse;

    }

    public SdkResponse updatePassword(UpdatePasswordData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("update.pwd", data);
        sdkResponse.isSuccess();
        return sdkResponse;
    }

    public SdkResponse getCouponList(GetCouponListData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.couponList", data);
        sdkResponse.isSuccess();
        return sdkResponse;
    }

    public SdkResponse getCouponCount(GetCouponCountData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.couponCount", data);
        sdkResponse.isSuccess();
        return sdkResponse;
    }

    public SdkResponse verify(VerifyData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.verify", data);
        sdkResponse.isSuccess();
        return sdkResponse;
    }

    public SdkResponse sendSmsCode(SendSmsCodeData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("mobile.code.send", data);
        sdkResponse.isSuccess();
        return sdkResponse;
    }

    public SdkResponse getAd(GetAdData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("ad.get", data);
        sdkResponse.isSuccess();
        return sdkResponse;
    }

    public SdkResponse createRole(CreateRoleData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.createRole", data);
        sdkResponse.isSuccess();
        return sdkResponse;
    }

    public SdkResponse roleLevelChange(RoleLevelChangeData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost("user.roleLevelChange", data);
        sdkResponse.isSuccess();
        return sdkResponse;
    }
}
