package cn.zenvefen.sdk.log;

import android.util.Log;

import cn.zenvefen.sdk.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * 日志记录<br />
 *
 */
public class Logger {
	/**
	 * Tag for every entry sent to the Android log.
	 */
	private static final String CLASS_NAME = "Logger";
    /**
     * Entries below this level are dropped. The default lets every level through.
     */
    private static LogLevel logLevel = LogLevel.DEBUG;

    /**
     * 设置输出的日志级别
     * @param level
     */
    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    /**
     * 设置输出的日志级别
     * @param levelValue
     * @see LogLevel
     */
    public static void setLogLevel(int levelValue) {
        // An unknown value matches no level and leaves the current level unchanged.
        LogLevel[] logLevels = LogLevel.values();
        for (LogLevel level : logLevels) {
            if (level.value() == levelValue) {
                logLevel = level;
                break;
            }
        }
    }
    
    /**
     * 调试日志
     * @param className 类名
     * @param method 方法名
     * @param str 消息
     */
    public static void debug(String className, String method, String str) {
        debug(className, method, str, null);
    }

    /**
     * 调试日志
     * @param className 类名
     * @param method 方法名
     * @param str 消息
     * @param e 异常
     */
    public static void debug(String className, String method, String str, Exception e) {
        // A message is kept only when its level value is at least the configured one. The same
        // test guards every level method below.
        if (logLevel.value() > LogLevel.DEBUG.value()) {
            return;
        }
        
        // 记录
        log(LogLevel.DEBUG, className, method, str, e);
    }

    /**
     * 信息日志
     * @param className 类名
     * @param method 方法名
     * @param str 消息
     */
    public static void info(String className, String method, String str) {
        info(className, method, str, null);
    }

    /**
     * 信息日志
     * @param className 类名
     * @param method 方法名
     * @param str 消息
     * @param e 异常
     */
    public static void info(String className, String method, String str, Exception e) {
        if (logLevel.value() > LogLevel.INFO.value()) {
            return;
        }
        
        // 记录
        log(LogLevel.INFO, className, method, str, e);
    }

    /**
     * 警告日志
     * @param className 类名
     * @param method 方法名
     * @param str 消息
     */
    public static void warn(String className, String method, String str) {
        warn(className, method, str, null);
    }

    /**
     * 警告日志
     * @param className 类名
     * @param method 方法名
     * @param str 消息
     * @param e 异常
     */
    public static void warn(String className, String method, String str, Exception e) {
        if (logLevel.value() > LogLevel.WARN.value()) {
            return;
        }
        
        // 记录
        log(LogLevel.WARN, className, method, str, e);
    }

    /**
     * 错误日志
     * @param className 类名
     * @param method 方法名
     * @param str 消息
     */
    public static void error(String className, String method, String str) {
        error(className, method, str, null);
    }
    
    /**
     * 错误日志
     * @param className 类名
     * @param method 方法名
     * @param str 消息
     * @param e 异常
     */
    public static void error(String className, String method, String str, Exception e) {
        if (logLevel.value() > LogLevel.ERROR.value()) {
            return;
        }
        
        // 记录
        log(LogLevel.ERROR, className, method, str, e);
    }
    
    /**
     * 致命错误日志
     * @param className 类名
     * @param method 方法名
     * @param str 消息
     */
    public static void fatal(String className, String method, String str) {
        fatal(className, method, str, null);
    }

    /**
     * 致命错误日志
     * @param className 类名
     * @param method 方法名
     * @param str 消息
     * @param e 异常
     */
    public static void fatal(String className, String method, String str, Exception e) {
        if (logLevel.value() > LogLevel.FATAL.value()) {
            return;
        }
        
        // 记录
        log(LogLevel.FATAL, className, method, str, e);
    }

    /**
     * Builds one entry as class`method`message, with backticks as separators. A null class or
     * method becomes an empty field.
     */
    private static void log(LogLevel level, String className, 
            String method, String msg, Exception exception) {
        // The stack trace goes after the message on a new line, or replaces the message when it is
        // null or empty.
        if (exception != null) {
            if (!StringUtil.isNullOrEmpty(msg)) {
                msg += "\n" + getStackTrace(exception);
            } else {
                msg = getStackTrace(exception);
            }
        }

        String title = String.format("%s`%s`%s", className == null ? "" : className, 
                method == null ? "" : method, msg);

        // 系统输出
        sendSystemLog(level, title);
    }

    /**
     * Output goes only to the Android log, never to FileLogger. FATAL shares Log.e with ERROR.
     */
    private static void sendSystemLog(LogLevel level, String title) {
        if (level == LogLevel.DEBUG) {
            Log.d(CLASS_NAME, title);
        } else if (level == LogLevel.INFO) {
            Log.i(CLASS_NAME, title);
        } else if (level == LogLevel.WARN) {
            Log.w(CLASS_NAME, title);
        } else if (level == LogLevel.ERROR) {
            Log.e(CLASS_NAME, title);
        } else if (level == LogLevel.FATAL) {
            Log.e(CLASS_NAME, title);
        }
    }

    /**
     * Captures the full printed trace, causes included, as one string.
     */
    private static String getStackTrace(Exception e) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        e.printStackTrace(new PrintStream(baos));
        return baos.toString();
    }

}
