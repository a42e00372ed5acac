/*
 * Submits a real-name verification request for the current user and returns the server response.
 */
package cn.zenvefen.sdk.controller;

import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.entity.requestdata.VerifyData;
import cn.zenvefen.sdk.net.HttpPostService;
import cn.zenvefen.sdk.net.SdkResponse;

public class VerifyCtrl {
  public static final String CLASS_NAME = "VerifyCtrl";

  /**
   * 实名认证
   * 
   * @param realName
   * @param cardId
   * @return
   */
  public static SdkResponse verify(String realName, String cardId) {
    // The uid is read from GlobalVars at call time rather than passed in, so the request is tied
    // to whichever user is current then.
    return new HttpPostService().verify(new VerifyData(GlobalVars.currentUid, realName, cardId));
  }
}
