/* Stand-in (stubs/) for the platform's QQ/WeChat sign-in and billing service, which cannot be had here: the platforms a user signs in with. */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    None(0), QQ(1), WX(2);

    private final int value;

    ePlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }
}
