package cn.zenvefen.sdk.common;

/**
 * 支付方式定义
 */
public class PayWayConst {
    /**
     * 支付宝
     */
    public static final int ALIPAY = 7;
    /**
     * 微信
     */
    public static final int WEIXIN = 11;
    /**
     * 神州付手机卡
     */
    public static final int SHENZHOUFU_PHONECARD = 21;
    /**
     * 代金券
     */
    public static final int COUPON = 99;

}
