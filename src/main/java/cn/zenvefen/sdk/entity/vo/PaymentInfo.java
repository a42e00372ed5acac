package cn.zenvefen.sdk.entity.vo;

/**
 * A payment handed to PayCtrl.pay.
 */
public class PaymentInfo {
}
