/* Stand-in (stubs/) for the platform's QQ/WeChat sign-in and billing service, which cannot be had here: a launch of the app from the platform. */
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
    public String msg;
    public int platform;
    public String open_id;
}
