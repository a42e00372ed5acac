package cn.zenvefen.sdk.log;

/**
 * 日志类型
 *
 */
public enum LogType {
    /** 调试日志 */
    DEBUG,
    /** 系统日志 */
    SYSTEM,
    /** 错误日志 */
    ERROR,
    /** 数据统计 */
    STAT,
}
