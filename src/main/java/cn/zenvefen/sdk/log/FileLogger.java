/*
 * Appends timestamped lines to per-type log files in a "log" directory under
 * KUApplication.ROOT_PATH. writeLog gets the directory from getLogDirByLogType and the file name
 * from getLogNameByLogType, creates the directory if needed, opens the file, seeks to its end and
 * writes one line. DEBUG and SYSTEM file names carry the current hour and ERROR and STAT names
 * carry the minute, so a new file starts each hour or minute. writeLog is synchronized on the
 * class, so calls from different threads run one at a time.
 */
package cn.zenvefen.sdk.log;

import cn.zenvefen.sdk.common.KUApplication;
import cn.zenvefen.sdk.util.StreamUtil;
import cn.zenvefen.sdk.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 写文件日志<br />
 *
 */
public class FileLogger {
	private static final String LOG_ROOT_DIR = KUApplication.ROOT_PATH + "/log";

    static {
        // Runs once when the class loads, so the root exists before the first write; writeLog
        // still creates each per-type subdirectory itself.
        File rootDir = new File(LOG_ROOT_DIR);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
    }

    public static synchronized void writeLog(String szContent, LogType logType) {
        StringBuffer mStringBuffer = new StringBuffer();
        RandomAccessFile rFile = null;
        try {
            String logDir = getLogDirByLogType(logType);
            File logDirFile = new File(logDir);
            if (!logDirFile.exists()) {
                logDirFile.mkdirs();
            }
            String logName = getLogNameByLogType(logType);
            // Mode "rw" creates the file when it is absent.
            rFile = new RandomAccessFile(logDir + "/" + logName, "rw");
            mStringBuffer.append(StringUtil.getCurrentDateTimeString("yyyy-MM-dd kk:mm:ss.fff") + "`").append(szContent + "\r\n");
            // Seeking to the current length makes the write append instead of overwriting from the
            // start.
            rFile.seek(rFile.length());
            rFile.write(mStringBuffer.toString().getBytes());
        } catch (IOException e) {
			// The caller is not told that the write failed.
			e.printStackTrace();
		} finally {
            StreamUtil.close(rFile);
        }
    }

	/**
	 * Each of the four types gets a subdirectory named after it; any other value gives null.
	 */
	public static String getLogDirByLogType(LogType logType) {
        if (logType == LogType.DEBUG) {
            return LOG_ROOT_DIR + "/debug";
        } else if (logType == LogType.SYSTEM) {
            return LOG_ROOT_DIR + "/system";
        } else if (logType == LogType.ERROR) {
            return LOG_ROOT_DIR + "/error";
        } else if (logType == LogType.STAT) {
            return LOG_ROOT_DIR + "/stat";
        } else {
            return null;
        }
    }

    public static String getLogNameByLogType(LogType logType) {
        String dateTime = StringUtil.getCurrentDateTimeString("yyyyMMddkk");
        // ERROR and STAT switch to minute precision, so each of their files covers one minute, not
        // one hour.
        if (logType == LogType.ERROR || logType == LogType.STAT) {
            dateTime = StringUtil.getCurrentDateTimeString("yyyyMMddkkmm");
        }
        switch (logType) {
        case DEBUG:
            return "debug_" + dateTime + ".log";
        case SYSTEM:
            return "system_" + dateTime + ".log";
        case ERROR:
            return "error_" + dateTime + ".log";
        case STAT:
            return "stat_" + dateTime + ".log";
        default:
            return "unknown_" + dateTime + ".log";
        }
    }
}
