/*
 * Plain data holder that pairs a UserInfo with a flag for whether the user is new, read and
 * written through getters and setters.
 */
package com.tencent.tmgp.wkjw.modules.home.bean;

import cn.zenvefen.sdk.modules.home.bean.UserInfo;

public class UserBean {
    UserInfo user;
    boolean newUser;

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }
}
