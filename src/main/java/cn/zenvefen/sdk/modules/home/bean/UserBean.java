/*
 * Holds a user record and a flag for whether that user is new, with package-private fields and
 * public accessors.
 */
package cn.zenvefen.sdk.modules.home.bean;

public class UserBean {

    boolean newUser;

    UserInfo user;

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
