package cn.zenvefen.sdk.net;

import cn.zenvefen.sdk.common.SDKServiceConst;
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
    private static final String CLASS_NAME = "HttpPostService";

    public SdkResponse userLogin(UserLoginData data) {
        // Callers check the returned response themselves.
        SdkResponse sdkResponse = SDKHttpWorker.syncPost(SDKServiceConst.USER_LOGIN, data);
        return sdkResponse;
    }

    public SdkResponse userQqLogin() {
        // This service takes no request data, so an empty JSON object is sent as data.
        SdkResponse sdkResponse = SDKHttpWorker.syncPost(SDKServiceConst.USER_QQ_LOGIN, new IJson() {
            @Override
            public JSONObject toJson() {
                return new JSONObject();
            }
        });
        return sdkResponse;
    }

    public SdkResponse setLoginDefault(SetLoginDefaultData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost(SDKServiceConst.USER_SET_LOGIN_DEFAULT, data);
        return sdkResponse;
    }

    public SdkResponse getUserInfo(UserInfoData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost(SDKServiceConst.USER_INFO, data);

        return sdkResponse;
    }

    public SdkResponse logout(LogoutData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost(SDKServiceConst.USER_LOGOUT, data);
        return sdkResponse;
    }

    public SdkResponse userPay(PayData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost(SDKServiceConst.PAY, data);
        return sdkResponse;
    }

    public SdkResponse quickRegister(QuickRegisterData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost(SDKServiceConst.USER_QUICK_REGISTER, data);
        return sdkResponse;
    }

    /**
     * Only this wrapper logs a failure; the response is still returned to the caller either way.
     */
    public SdkResponse siApply(SiApplyData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost(SDKServiceConst.SI_APPLY, data);
        if (!sdkResponse.isSuccess()) {
            Logger.error(CLASS_NAME, "siApply", "SiApply接口调用失败，失败原因: " + sdkResponse.getMsg());
        }
        return sdkResponse;
    }

    public SdkResponse refreshLogin(RefreshLoginData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost(SDKServiceConst.REFRESH_LOGIN, data);
        return sdkResponse;
    }

    public SdkResponse refreshMessage(RefreshMessageData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost(SDKServiceConst.REFRESH_MESSAGE, data);
        return sdkResponse;
    }


    public SdkResponse checkLogin(CheckLoginData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost(SDKServiceConst.CHECK_LOGIN, data);
        return sdkResponse;
    }

    public SdkResponse systemInit(SystemInitData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost(SDKServiceConst.SYSTEM_INIT, data);
        return sdkResponse;
    }

    public SdkResponse sdkLogUpload(SDKLogUploadData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost(SDKServiceConst.SYSTEM_SDKLOG, data);
        return sdkResponse;
    }

    public SdkResponse updateCheck(UpdateCheckData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost(SDKServiceConst.UPDATE_CHECK, data);
        return sdkResponse;
    }


    public SdkResponse getServerUrl(ServerUrlData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost(SDKServiceConst.SERVER_URL, data);
        return sdkResponse;

    }

    public SdkResponse updatePassword(UpdatePasswordData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost(SDKServiceConst.UPDATE_PASSWORD, data);
        return sdkResponse;
    }

    public SdkResponse getCouponList(GetCouponListData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost(SDKServiceConst.COUPON_LIST, data);
        return sdkResponse;
    }

    public SdkResponse getCouponCount(GetCouponCountData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost(SDKServiceConst.COUPON_COUNT, data);
        return sdkResponse;
    }

    public SdkResponse verify(VerifyData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost(SDKServiceConst.USER_VERIFY, data);
        return sdkResponse;
    }

    public SdkResponse sendSmsCode(SendSmsCodeData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost(SDKServiceConst.MOBILE_CODE_SEND, data);
        return sdkResponse;
    }

    public SdkResponse getAd(GetAdData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost(SDKServiceConst.AD_GET, data);
        return sdkResponse;
    }

    public SdkResponse createRole(CreateRoleData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost(SDKServiceConst.CREATE_ROLE, data);
        return sdkResponse;
    }

    public SdkResponse roleLevelChange(RoleLevelChangeData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost(SDKServiceConst.ROLE_LEVEL_CHANGE, data);
        return sdkResponse;
    }
}
