/*
 * Uploads local log files to the server in the background. upload starts a worker only when the
 * SDKPreferences switch is on, none is running (_isThreadRunning) and _logUploadFlag is positive;
 * the flag bits choose error logs, stat logs or both. For each type, uploadLogs picks files up to
 * a size limit with getLogFiles, joins and gzips their lines in genUploadingContent, and posts the
 * result. Files are deleted only after a successful post or when there was nothing to send.
 */
package cn.zenvefen.sdk.controller;

import cn.zenvefen.sdk.entity.requestdata.SDKLogUploadData;
import cn.zenvefen.sdk.log.FileLogger;
import cn.zenvefen.sdk.log.LogType;
import cn.zenvefen.sdk.log.Logger;
import cn.zenvefen.sdk.net.HttpPostService;
import cn.zenvefen.sdk.net.SdkResponse;
import cn.zenvefen.sdk.util.GzipUtil;
import cn.zenvefen.sdk.util.SDKPreferences;
import cn.zenvefen.sdk.util.StreamUtil;
import cn.zenvefen.sdk.util.task.TaskExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志上传控制器
 *
 */
public class LogUploadCtrl {
    private static final String CLASS_NAME = "LogUploadCtrl";

    /**
     * Set before the worker is handed off and cleared in its finally block, so an exception in the
     * worker still lets later uploads start.
     */
    private static volatile boolean _isThreadRunning;//是否有线程正在执行
    /**
     * Bit set of UPLOAD_ERR_LOG_FLAG and UPLOAD_STAT_LOG_FLAG: 3 uploads both types, 1 or 2 only
     * one of them, and 0 disables uploading.
     */
    private static int _logUploadFlag;
    private static int _logLimitSize;//日志上传大小限制 K
    public static final int UPLOAD_ERR_LOG_FLAG = 0x1;//上传错误日志flag
    public static final int UPLOAD_STAT_LOG_FLAG = 0x2;//上传统计日志flag

    public static final int LOG_CONTENT_TYPE_GZIP = 1;//gzip压缩
    public static final int LOG_CONTENT_TYPE_ORIGIN = 2;//原始内容

    static {
        // Read once when the class loads; later changes to the preference are not seen here.
        _logLimitSize = SDKPreferences.getLogSize();
    }


    /**
     * 后台线程上传日志文件
     */
    public static synchronized void upload() {
        //1、日志开关判断
        if (SDKPreferences.isLogUpload() && !_isThreadRunning && _logUploadFlag > 0) {
            //2、单独开启线程进行后续操作
            _isThreadRunning = true;
            // The class lock on upload makes the check and the setting of _isThreadRunning one
            // step, so two callers cannot both start a worker; error logs are sent before stat
            // logs.
            TaskExecutor.executeTask(new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        try {
                            if (isErrorLogUpload()) {//错误日志开关判断
                                uploadLogs(LogType.ERROR);
                            }
                            if (isStatLogUpload()) {//统计日志开关判断
                                uploadLogs(LogType.STAT);
                            }
                        } finally {
                            _isThreadRunning = false;
                        }
                    }
                }
            });
        }
    }

    /**
     * 错误日志是否上传
     */
    public static boolean isErrorLogUpload() {
        return (_logUploadFlag & UPLOAD_ERR_LOG_FLAG) != 0;
    }

    /**
     * 统计日志是否上传
     */
    public static boolean isStatLogUpload() {
        return (_logUploadFlag & UPLOAD_STAT_LOG_FLAG) != 0;
    }

    public static void setLogUploadFlag(int logUploadFlag) {
        LogUploadCtrl._logUploadFlag = logUploadFlag;
    }

    /**
     * 上传日志
     */
    private static void uploadLogs(LogType logType) {
        Logger.info(CLASS_NAME, "uploadLogs", "扫描需要上传的日志，日志类型为:" + logType.ordinal());
        int type = 0;
        switch (logType) {
            case ERROR:
                type = UPLOAD_ERR_LOG_FLAG;
                break;
            case STAT:
                type = UPLOAD_STAT_LOG_FLAG;
                break;
        }
        String logPath = FileLogger.getLogDirByLogType(logType);// 日志文件夹
        if (logPath != null) {
            File logDir = new File(logPath);
            if (logDir != null) {
                // Creating the folder first gives listFiles below a directory to list on a first
                // run.
                if (!logDir.exists()) {//不存在，创建文件夹
                    logDir.mkdirs();
                }

                List<File> files = getLogFiles(logDir.listFiles(), logType);// 获取符合条件的日志文件列表
                String content = genUploadingContent(files, logType);
                // The type code and gzip marker travel with the content; after a failed post the
                // files stay for the next run.
                if (content != null && content.length() > 0) {
                    Logger.debug(CLASS_NAME, "uploadLogs", "upload log " + logType.ordinal() + " content:" + content);
                    HttpPostService httpPost = new HttpPostService();
                    SdkResponse result = httpPost.sdkLogUpload(new SDKLogUploadData(LOG_CONTENT_TYPE_GZIP, content, type));
                    //上传成功后需要删除上次可以上传的文件
                    if (result.isSuccess()) {
                        Logger.info(CLASS_NAME, "uploadLogs", "日志上传完毕，删除本地日志文件");
                        deleteUploadedLogFile(files);
                    }
                } else {
                    // Reached when no file qualified or the compressed text is null or empty; the
                    // selected files, if any, are deleted.
                    Logger.info(CLASS_NAME, "uploadLogs", "没有符合上传条件的日志（或日志文件为空），删除本地日志文件");
                    //日志都没有就也删了
                    deleteUploadedLogFile(files);
                }
            }
        }
    }

    /**
     * 获取符合条件的文件列表
     */
    private static List<File> getLogFiles(File[] files, LogType logType) {
        // The limit is in KB, so 100 gives 102400 bytes. Files are taken in listFiles order until
        // the running total reaches it, so the last file may overshoot: 60 KB then 50 KB are both
        // taken. The file named by getLogNameByLogType is skipped, and with a limit of 0 the loop
        // stops after the first entry.
        long logLimitSizeB = _logLimitSize * 1024; // 目标大小的计量单位为字节
        List<File> fileList = new ArrayList<File>();
        String logName = FileLogger.getLogNameByLogType(logType);
        long sizeCount = 0L;
        int count = files.length;
        for (int i = 0; i < count; i++) {
            File f = files[i];
            if (f.isFile() && !logName.equals(f.getName())) {// 若不是日志文件的队列文件，即表示该文件可用
                fileList.add(f);
                sizeCount += f.length();
            }
            if (sizeCount >= logLimitSizeB) {
                break;
            }
        }
        return fileList;
    }

    /**
     * 文件内容读取函数
     */
    private static String genUploadingContent(List<File> fileList, LogType logType) {
        // An empty list yields an empty string, which uploadLogs treats as nothing to send.
        if (fileList.size() == 0) return "";
        StringBuffer sBuffer = new StringBuffer();
        File file;
        for (int i = 0; i < fileList.size(); i++) {
            file = fileList.get(i);
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file), 1024);
                String tmpLog;
                while ((tmpLog = reader.readLine()) != null) {
                    // Lines are rejoined with CRLF, whatever line ending the file used.
                    sBuffer.append(tmpLog).append("\r\n");
                }
            } catch (Exception e) {
                System.err.println("read log file exception:" + e.getMessage());
                e.printStackTrace();
                // An unreadable file is dropped from the caller's list and the index stepped back
                // so the next file is not skipped; the file therefore stays on disk, though lines
                // read before the error remain in the buffer.
                fileList.remove(i--);//读取失败的文件保留，不删除
            } finally {
                StreamUtil.close(reader);
            }
        }
        return GzipUtil.compress(sBuffer.toString());
    }


    /**
     * 删除上传完毕的文件
     */
    private static void deleteUploadedLogFile(List<File> fileList) {
        if (fileList.size() == 0) return;
        File file;
        for (int i = 0; i < fileList.size(); i++) {
            file = fileList.get(i);
            Logger.debug(CLASS_NAME, "deleteUploadedLogFile", "delete log file:" + file.getName());
            // A file that survives delete stays in the folder and is picked up by the next scan.
            file.delete();
        }
    }
}
