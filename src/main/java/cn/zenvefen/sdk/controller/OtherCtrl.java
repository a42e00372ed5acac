/*
 * Two static wrappers, each building one request object and sending it through a new
 * HttpPostService: one sends an SMS code to a phone, the other fetches content by type.
 */
package cn.zenvefen.sdk.controller;

import cn.zenvefen.sdk.entity.requestdata.GetAdData;
import cn.zenvefen.sdk.entity.requestdata.SendSmsCodeData;
import cn.zenvefen.sdk.net.HttpPostService;
import cn.zenvefen.sdk.net.SdkResponse;

public class OtherCtrl {
    public static final String CLASS_NAME = "OtherCtrl";

    /**
     * 发送短信验证码
     *
     * @param phone
     * @return
     */
    public static SdkResponse sendSmsCode(String phone) {
        return new HttpPostService().sendSmsCode(new SendSmsCodeData(phone));
    }

    /**
     * 获取活动头图
     */
    public static SdkResponse getAd(int type) {
        return new HttpPostService().getAd(new GetAdData(type));
    }
}
