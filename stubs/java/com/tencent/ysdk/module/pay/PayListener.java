/* Stand-in (stubs/) for the platform's QQ/WeChat sign-in and billing service, which cannot be had here: where a recharge answers. */
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
