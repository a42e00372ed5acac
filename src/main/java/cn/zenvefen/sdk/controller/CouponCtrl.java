/*
 * Static entry points for fetching a paged, status-filtered coupon list for a user and for
 * counting coupons by status.
 */
package cn.zenvefen.sdk.controller;

import cn.zenvefen.sdk.net.SdkResponse;

public class CouponCtrl {
    public static final String CLASS_NAME = "CouponCtrl";

    
    public static SdkResponse getCouponList(int page, int pageSize, int status, String userId) {
        return null;
    }

    
    public static SdkResponse getCouponCount(int status) {
        return null;
    }

}
