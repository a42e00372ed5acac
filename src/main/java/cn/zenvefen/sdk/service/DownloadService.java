/*
 * Downloads an update package in the background and records it as the current resource. The
 * IntentService work method is empty; clients bind, obtain the instance through DownloadBinder,
 * set an OnDownloadListener and call startDownload. That method builds an UPDATE_DOWNLOAD request
 * for the given md5, encodes it and POSTs it to the resource server on a TaskExecutor thread. On
 * success it stores the file's version, name and time in SQLite before reporting to the listener.
 * Progress messages go to a main-looper handler that only logs them.
 */
package cn.zenvefen.sdk.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.zenvefen.sdk.codec.M1;
import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.common.KUApplication;
import cn.zenvefen.sdk.common.SDKServiceConst;
import cn.zenvefen.sdk.database.SDKSQLiteHelper;
import cn.zenvefen.sdk.entity.requestdata.UpdateDownloadData;
import cn.zenvefen.sdk.entity.vo.SDKResourceInfo;
import cn.zenvefen.sdk.log.Logger;
import cn.zenvefen.sdk.net.RequestParams;
import cn.zenvefen.sdk.util.SDKPreferences;
import cn.zenvefen.sdk.util.net.HttpDownload;
import cn.zenvefen.sdk.util.task.TaskExecutor;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class DownloadService extends IntentService{

    public static final String SERVICE_NAME = "cn.zenvefen.sdk.service.DOWNLOAD_SERVICE";
    public static final String CLASS_NAME = DownloadService.class.getSimpleName();

    /**
     * Runs on the main thread. Returning false leaves each message unconsumed, so the Handler's
     * own handleMessage still sees it. PROCESS messages are not logged.
     */
    Handler downloadHandler = new Handler(Looper.getMainLooper(),new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HttpDownload.START:
                    Logger.info(CLASS_NAME, "updatePackageDown", "更新包下载－下载开始，下载文件大小＝" + msg.obj);
                    break;
                case HttpDownload.PROCESS:
                    break;
                case HttpDownload.SUCC:
                    Logger.info(CLASS_NAME, "updatePackageDown", "更新包下载－下载成功");
                    break;
                default:
                    Logger.info(CLASS_NAME, "updatePackageDown", "更新包下载－下载出错");
                    break;
            }
            return false;
        }
    });

    private OnDownloadListener onDownloadListener;
    public void setOnDownloadListener(OnDownloadListener onDownloadListener){
        this.onDownloadListener = onDownloadListener;
    }

    /**
     * The listener must be set first: every outcome, including an encoding failure, calls it
     * without a null check. It is called on the background thread, not the main thread.
     */
    public void startDownload(final String data_md5){
        Log.d(CLASS_NAME, "download");

        /** 请求参数 */
        final UpdateDownloadData updateDownloadData = new UpdateDownloadData(data_md5);
        final RequestParams params = new RequestParams(SDKServiceConst.UPDATE_DOWNLOAD);
        params.setData(updateDownloadData);

        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                HttpDownload httpDownload = new HttpDownload();
                String path = KUApplication.RESOURCE_PATH;
                File dic = new File(path);
                if (!dic.exists())
                    dic.mkdirs();

                // The target filename comes from the request data object, so the saved file and
                // the recorded resource entry share one name.
                String filename = updateDownloadData.getFile();

                byte[] data_params = null;
                try {
                    data_params = M1.encode(params.toString().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    onDownloadListener.onDownloadResult(false);
                    return;
                }
                boolean success = httpDownload.downloadByPost(SDKPreferences.getResourceServer(), data_params, downloadHandler, dic.getAbsolutePath(), filename);

                if (success) {
                    SDKResourceInfo resourceInfo = new SDKResourceInfo();
                    // The stored version is whatever GlobalVars holds as the latest resource
                    // version when the download completes, not a value taken from the download
                    // itself.
                    resourceInfo.setVersion(GlobalVars.lastestResourceVersion);
                    resourceInfo.setFilename(filename);
                    resourceInfo.setUpdateTime(System.currentTimeMillis());
                    SDKSQLiteHelper.setSDKResourceInfo(resourceInfo);
                    onDownloadListener.onDownloadResult(true);
                } else {
                    onDownloadListener.onDownloadResult(false);
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, but every one of them hands out this same service
        // instance.
        return new DownloadBinder();
    }

    public DownloadService(){
        super(SERVICE_NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    public class DownloadBinder extends Binder {
        public DownloadService getService(){
            return DownloadService.this;
        }
    }

}
