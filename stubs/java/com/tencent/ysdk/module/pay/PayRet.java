/* Stand-in (stubs/) for the platform's QQ/WeChat sign-in and billing service, which cannot be had here: a recharge's answer: ret 0 when billing answered, payState 0 paid, 1 cancelled, 2 failed. */
package com.tencent.ysdk.module.pay;

public class PayRet {
    public static final int PAYSTATE_PAYSUCC = 0;
    public static final int PAYSTATE_PAYCANCEL = 1;
    public static final int PAYSTATE_PAYERROR = 2;

    public int ret;
    public int flag;
    public String msg;
    public int payState = PAYSTATE_PAYERROR;

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState + ", msg=" + msg + "}";
    }
}
