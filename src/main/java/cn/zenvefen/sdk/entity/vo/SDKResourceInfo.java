package cn.zenvefen.sdk.entity.vo;

/**
 * A downloaded SDK resource package: its version, file name and when it was stored.
 */
public class SDKResourceInfo {
    /**
     * Plain holder: nothing here checks that filename is set or compares versions.
     */
    private int version;
    private String filename;
    private long updateTime;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
