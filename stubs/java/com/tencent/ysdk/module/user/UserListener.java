/* Stand-in (stubs/) for the platform's QQ/WeChat sign-in and billing service, which cannot be had here: what it tells the app of sign-ins, launches from the platform and friends. */
package com.tencent.ysdk.module.user;

public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(UserRelationRet ret);
}
