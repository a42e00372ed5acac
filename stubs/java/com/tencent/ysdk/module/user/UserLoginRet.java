/* Stand-in (stubs/) for the platform's QQ/WeChat sign-in and billing service, which cannot be had here: a sign-in, or the signed-in user's record (flag not 0 when nobody is signed in). */
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int ret;
    public int flag;
    public String msg;
    public int platform;
    public String open_id;
    public String pf;
    public String pf_key;
    public long create_timestamp;
    public String accessToken;
    public String payToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }
}
