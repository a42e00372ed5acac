/*
 * Offers one blocking call per server operation, each handing its request object to
 * SDKHttpWorker.syncPost(service, data) with a fixed SDKServiceConst value. That constant serves
 * twice: it is appended to GlobalVars.env.getDomain() to form the URL, and it is written as the
 * service field of the JSON envelope that RequestParams builds. Each method returns the
 * SdkResponse it gets without changing it, so success checks sit with the caller; siApply also
 * logs a failure message. None of these return until the post on the calling thread finishes or
 * fails.
 */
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

public class HttpPostService {
    /**
     * Log tag passed to Logger; only siApply uses it.
     */
    private static final String CLASS_NAME = "HttpPostService";

    /**
     * A null data object is accepted here as in every method of this class: RequestParams then
     * writes an empty string as the envelope's data.
     */
    public SdkResponse userLogin(UserLoginData data) {
        // Callers check the returned response themselves.
        return SDKHttpWorker.syncPost(SDKServiceConst.USER_LOGIN, data);
    }

    /**
     * Takes no arguments and posts an empty JSON object as data, so apart from id and service only
     * the game and client parts of the envelope carry information.
     */
    public SdkResponse userQqLogin() {
        return SDKHttpWorker.syncPost(SDKServiceConst.USER_QQ_LOGIN, new IJson() {
            @Override
            public JSONObject toJson() {
                return new JSONObject();
            }
        });
    }

    public SdkResponse setLoginDefault(SetLoginDefaultData data) {
        return SDKHttpWorker.syncPost(SDKServiceConst.USER_SET_LOGIN_DEFAULT, data);
    }

    public SdkResponse getUserInfo(UserInfoData data) {
        return SDKHttpWorker.syncPost(SDKServiceConst.USER_INFO, data);
    }

    public SdkResponse logout(LogoutData data) {
        return SDKHttpWorker.syncPost(SDKServiceConst.USER_LOGOUT, data);
    }

    /**
     * Pay requests take the same synchronous path as login; the reply is returned without any
     * isSuccess check here.
     */
    public SdkResponse userPay(PayData data) {
        return SDKHttpWorker.syncPost(SDKServiceConst.PAY, data);
    }

    public SdkResponse quickRegister(QuickRegisterData data) {
        return SDKHttpWorker.syncPost(SDKServiceConst.USER_QUICK_REGISTER, data);
    }

    public SdkResponse siApply(SiApplyData data) {
        SdkResponse sdkResponse = SDKHttpWorker.syncPost(SDKServiceConst.SI_APPLY, data);
        // A failed response is logged with the server's message and still returned, so the caller
        // decides how to react.
        if (!sdkResponse.isSuccess()) {
            Logger.error(CLASS_NAME, "siApply", "SiApply接口调用失败，失败原因: " + sdkResponse.getMsg());
        }
        return sdkResponse;
    }

    public SdkResponse refreshLogin(RefreshLoginData data) {
        return SDKHttpWorker.syncPost(SDKServiceConst.REFRESH_LOGIN, data);
    }

    public SdkResponse refreshMessage(RefreshMessageData data) {
        return SDKHttpWorker.syncPost(SDKServiceConst.REFRESH_MESSAGE, data);
    }


    public SdkResponse checkLogin(CheckLoginData data) {
        return SDKHttpWorker.syncPost(SDKServiceConst.CHECK_LOGIN, data);
    }

    public SdkResponse systemInit(SystemInitData data) {
        return SDKHttpWorker.syncPost(SDKServiceConst.SYSTEM_INIT, data);
    }

    public SdkResponse sdkLogUpload(SDKLogUploadData data) {
        return SDKHttpWorker.syncPost(SDKServiceConst.SYSTEM_SDKLOG, data);
    }

    public SdkResponse updateCheck(UpdateCheckData data) {
        return SDKHttpWorker.syncPost(SDKServiceConst.UPDATE_CHECK, data);
    }


    public SdkResponse getServerUrl(ServerUrlData data) {
        return SDKHttpWorker.syncPost(SDKServiceConst.SERVER_URL, data);

    }

    public SdkResponse updatePassword(UpdatePasswordData data) {
        return SDKHttpWorker.syncPost(SDKServiceConst.UPDATE_PASSWORD, data);
    }

    public SdkResponse getCouponList(GetCouponListData data) {
        return SDKHttpWorker.syncPost(SDKServiceConst.COUPON_LIST, data);
    }

    public SdkResponse getCouponCount(GetCouponCountData data) {
        return SDKHttpWorker.syncPost(SDKServiceConst.COUPON_COUNT, data);
    }

    public SdkResponse verify(VerifyData data) {
        return SDKHttpWorker.syncPost(SDKServiceConst.USER_VERIFY, data);
    }

    public SdkResponse sendSmsCode(SendSmsCodeData data) {
        return SDKHttpWorker.syncPost(SDKServiceConst.MOBILE_CODE_SEND, data);
    }

    public SdkResponse getAd(GetAdData data) {
        return SDKHttpWorker.syncPost(SDKServiceConst.AD_GET, data);
    }

    public SdkResponse createRole(CreateRoleData data) {
        return SDKHttpWorker.syncPost(SDKServiceConst.CREATE_ROLE, data);
    }

    public SdkResponse roleLevelChange(RoleLevelChangeData data) {
        return SDKHttpWorker.syncPost(SDKServiceConst.ROLE_LEVEL_CHANGE, data);
    }
}
