package cn.zenvefen.sdk.modules.home.bean;

/**
 * The signed-in user as the server describes it, filled from JSON by BeanUtils.
 */
public class UserInfo {
    /**
     * A String, so a stored previous id compares with equals.
     */
    String id;

    /**
     * No setter: id is filled only from this package or by reflection.
     */
    public String getId() {
        return id;
    }
}
