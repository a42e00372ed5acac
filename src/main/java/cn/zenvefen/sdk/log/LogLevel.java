package cn.zenvefen.sdk.log;

/**
 * Log levels, rising in this order.
 */
public enum LogLevel {
    /**
     * Each value equals the ordinal, so ordering by either gives the same result.
     */
    DEBUG(0), INFO(1), WARN(2), ERROR(3), FATAL(4);

    private final int value;

    LogLevel(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
