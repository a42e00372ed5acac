package cn.zenvefen.sdk.modules.home.bean;

/**
 * The server's answer to App/getUpgradeInfo, filled from JSON by BeanUtils.
 */
public class VersionUpdateInfo {
    /**
     * Before filling, Java defaults hold: false for both flags, null for both strings.
     */
    boolean needUpgrade;
    boolean forceUpdate;
    String updateRemark;
    String downloadUrl;

    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getUpdateRemark() {
        return updateRemark;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
