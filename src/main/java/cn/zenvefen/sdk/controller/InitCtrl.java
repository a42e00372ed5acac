/*
 * Drives SDK initialization. init admits one run at a time through _lock and _initing, and asks
 * for the phone-state permission when the platform version and current grant require it. initData
 * then calls gameInit through TaskExecutor, unless SDKPreferences records an earlier successful
 * init. gameInit stores the game identity and may replace the HostManager host. initFinishCallback
 * clears the guard and reports success or failure from GlobalVars.initSucceeded; the other helpers
 * fetch an si value, offer a forced-update dialog, store per-scope server URLs and unpack HTML
 * template zips.
 */
package cn.zenvefen.sdk.controller;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import cn.zenvefen.sdk.KUSDK;
import cn.zenvefen.sdk.SDKStatusCode;
import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.common.KUApplication;
import cn.zenvefen.sdk.common.SDKCallbackListenerSet;
import cn.zenvefen.sdk.database.SDKSQLiteHelper;
import cn.zenvefen.sdk.entity.requestdata.SiApplyData;
import cn.zenvefen.sdk.entity.requestdata.kuku.GameInitData;
import cn.zenvefen.sdk.entity.vo.SDKResourceInfo;
import cn.zenvefen.sdk.libs.network.http.HostManager;
import cn.zenvefen.sdk.log.Logger;
import cn.zenvefen.sdk.net.HttpPostService;
import cn.zenvefen.sdk.net.SDKHttpWorker;
import cn.zenvefen.sdk.net.SdkResponse;
import cn.zenvefen.sdk.net.SdkServerUrl;
import cn.zenvefen.sdk.util.AssetFileUtil;
import cn.zenvefen.sdk.util.ChannelUtil;
import cn.zenvefen.sdk.util.FileUtil;
import cn.zenvefen.sdk.util.SDKPreferences;
import cn.zenvefen.sdk.util.task.TaskExecutor;

import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class InitCtrl {
    private static final String CLASS_NAME = "InitCtrl";
    /**
     * Read only by the forced-update check; both this and updateUrl must be non-empty before a
     * dialog can appear.
     */
    private static String newestVersion;
    private static String updateUrl;
    /**
     * Tags the permission request; onRequestPermissionsResult acts only when it receives this same
     * value back.
     */
    private static int requestCode = 0x378;
    private static final Object _lock = new Object();
    /**
     * True from the moment init is admitted until initFinishCallback clears it; while set, further
     * init calls return at once.
     */
    private static boolean _initing;

    public static void initTouTiaoSDK(Context context) {
    }

    public static void init(final Activity context) {
        synchronized (_lock) {
            if (_initing) {
                return;
            }
            _initing = true;
        }
        // On API 23 and later a non-negative check result means granted, so setup continues
        // directly; otherwise the system request is raised and setup waits until
        // onRequestPermissionsResult is called with requestCode.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) >= PackageManager.PERMISSION_GRANTED) {
                onRequestPermissionsResult(context, requestCode, null, null);
            } else {
                requestPermissions(context);
            }
        } else {
            // Before API 23 permissions are granted at install time, so initialization goes
            // straight on.
            onRequestPermissionsResult(context, requestCode, null, null);
        }
    }

    private static void initData() {
        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                // An init already recorded in SDKPreferences counts as success without contacting
                // the server; otherwise success depends only on the gameInit response, and
                // initSucceeded is never set back to false here.
                if (SDKPreferences.isGameInit()) {
                    GlobalVars.initSucceeded = true;
                } else {
                    SdkResponse r = gameInit();
                    if (r.isSuccess()) {
                        GlobalVars.initSucceeded = true;
                    }
                }
                // Listeners are notified whether or not init succeeded.
                initFinishCallback();
                _initing = false;
            }
        });
    }

    private static void showFloatView() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void requestPermissions(Context context) {
        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE,
        };
        // The Context is cast to Activity, so passing any other kind of Context throws
        // ClassCastException.
        ActivityCompat.requestPermissions((Activity) context,
                permissions,
                requestCode);
    }

    public static void onRequestPermissionsResult(Context context, int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
        // The parameter shadows the field, hence the qualified name; the grant arrays are never
        // read, so initialization runs whether the user allowed or refused the permission.
        if (requestCode == InitCtrl.requestCode) {
            initData();
        }
    }

    public static void initThirdSDK(Context context) {
        try {
        	// The Tracking app id comes from the asset config and the channel from ChannelUtil;
        	// both SDK inits share one catch that only prints the trace, so if Tracking throws,
        	// GDTAction.init is skipped.
        	Tracking.initWithKeyAndChannelId(context,AssetFileUtil.KuSdkConfHelper.getValue(context, "REYUN_APP_ID"),ChannelUtil.getChannel(GlobalVars.context, "kuku"));

            GDTAction.init(context.getApplicationContext(),
                    AssetFileUtil.KuSdkConfHelper.getGdtActionId(), AssetFileUtil.KuSdkConfHelper.getGdtActionKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static SdkResponse gameInit() {
        Logger.info(CLASS_NAME, "gameInit", "调用SDK初始化接口");
        GameInitData data = new GameInitData();
        data.setGameKey(GlobalVars.gameParams.getGameKey());

        // syncGet returns the finished response; the caller judges success from r.isSuccess()
        // alone, even if parsing the data below fails.
        SdkResponse r = SDKHttpWorker.syncGet(data);
        if (r.isSuccess()) {
            JSONObject dataJson = r.getDataJson();

            try {
                // getString throws when a key is absent, so a missing gameId or gameName also
                // skips the host update; the exception is logged and the response is still
                // returned.
                SDKPreferences.setGame(dataJson.getString("gameId"), dataJson.getString("gameName"));

                String hostUrl = dataJson.getString("hostUrl");
                if (!TextUtils.isEmpty(hostUrl)) {
                    // Only one trailing slash is removed: a/b/ becomes a/b, while a// becomes a/.
                    if (hostUrl.endsWith("/")) {
                        hostUrl = hostUrl.substring(0, hostUrl.length() - 1);
                    }
                    final String finalHostUrl = hostUrl;
                    // HostManager gets a config whose getHostUrl returns the captured, trimmed
                    // value on every call.
                    HostManager.HostConfig config = new HostManager.HostConfig() {
                        @Override
                        public String getHostUrl() {
                            return finalHostUrl;
                        }
                    };
                    HostManager.setHostConfig(config);
                }
            } catch (JSONException e) {
                Logger.error(CLASS_NAME, "gameInit", "游戏初始化出现异常", e);
            }
        }
        Logger.info(CLASS_NAME, "init", "调用SDK初始化接口结束");
        return r;
    }

    private static boolean siApply() {
        // When no si is stored, posts SiApplyData and saves the si from the response data;
        // failures are logged or ignored. The return value is the stored flag read again
        // afterwards, not the outcome of this request.
        if (!SDKPreferences.isSiApplied()) {
            Logger.info(CLASS_NAME, "siApply", "向SDK Server申请si开始");
            HttpPostService postService = new HttpPostService();
            SiApplyData siApplyData = new SiApplyData();
            SdkResponse r = postService.siApply(siApplyData);
            if (r.isSuccess()) {
                JSONObject dataJson = r.getDataJson();
                if (dataJson != null) {
                    try {
                        String si = dataJson.getString("si");
                        SDKPreferences.setSi(si);
                        Logger.info(CLASS_NAME, "siApply", "申请SI成功，SI=" + si);
                    } catch (JSONException e) {
                        Logger.error(CLASS_NAME, "siApply", "申请SI出现异常", e);
                    }
                }
            }
        } else {
            Logger.info(CLASS_NAME, "siApply", "SI已存在，无需重新申请");
        }
        return SDKPreferences.isSiApplied();
    }

    // 在初始化的时候，检测强制更新并显示dialog
    private static void forceUpdateCheck_initFinishCallback() {
        // 如果后台配置了新版本  && 当前游戏版本小于  后台提供的版本
        boolean hasUpdate = !TextUtils.isEmpty(newestVersion) && !TextUtils.isEmpty(updateUrl);
        // Versions compare as strings, character by character: 1.2 against 1.3 gives a negative
        // result, so the dialog is offered, and equal strings give zero, so nothing is shown.
        if (hasUpdate && KUSDK.SDK_VERSION.compareTo(newestVersion) < 0) {
            // The dialog is built 500 ms later on GlobalVars.globalHandler using
            // GlobalVars.mainCtx; if building it throws, the trace is printed and no completion
            // callback follows.
            GlobalVars.globalHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(GlobalVars.mainCtx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        // 设置Title的内容
                        builder.setTitle("版本升级");
                        // 设置Content来显示一个信息
                        builder.setMessage("游戏版本已升级，请更新版本后再畅玩吧~");
                        // 设置取消按钮
                        builder.setNegativeButton("不更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining still completes initialization through the normal
                                // callback.
                                initFinishCallback();
                            }
                        });
                        // 设置确定按钮
                        builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Logger.error("download", "url", updateUrl);
                                    // The download is queued with the system DownloadManager; the
                                    // finally block reports init completion even if parsing or
                                    // enqueueing throws.
                                    Uri uri = Uri.parse(updateUrl);
                                    DownloadManager.Request request = new DownloadManager.Request(uri);
                                    DownloadManager service = (DownloadManager) GlobalVars.context.getSystemService(Context.DOWNLOAD_SERVICE);

                                    //将下载请求放入队列
                                    service.enqueue(request);
                                    KUApplication.toast("已添加到下载");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    initFinishCallback();
                                }
                            }
                        });
                        // Not cancelable, so the dialog cannot be dismissed without one of the two
                        // button callbacks running.
                        builder.setCancelable(false);
                        builder.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } else {
            // No newer version pending: report completion right away.
            initFinishCallback();
        }
    }

    /**
     * 初始化接口回调
     */
    private static void initFinishCallback() {
        synchronized (_lock) {
            // Cleared under the lock before listeners run, so a listener that calls init again is
            // admitted.
            _initing = false;
        }
        if (GlobalVars.initSucceeded) {
            SDKCallbackListenerSet.callbackInitResult(SDKStatusCode.SUCCESS, "初始化成功");
        } else {
            SDKCallbackListenerSet.callbackInitResult(SDKStatusCode.INIT_FAIL, "初始化失败");
        }
        Logger.debug(CLASS_NAME, "initFinishCallback", "回调初始化接口执行完毕");
    }

    private static void handleScope(String scope, String url) {
        // Scope names match their SDKPreferences setters case-insensitively; an unknown scope is
        // not persisted, but every scope, known or not, is still added to SdkServerUrl's map under
        // the name as given.
        if ("system".equalsIgnoreCase(scope)) {
            SDKPreferences.setSystemServer(url);
        } else if ("user".equalsIgnoreCase(scope)) {
            SDKPreferences.setUserServer(url);
        } else if ("pay".equalsIgnoreCase(scope)) {
            SDKPreferences.setPayServer(url);
        } else if ("resource".equalsIgnoreCase(scope)) {
            SDKPreferences.setResourceServer(url);
        } else if ("log".equalsIgnoreCase(scope)) {
            SDKPreferences.setLogServer(url);
        } else if ("coupon".equalsIgnoreCase(scope)) {
            SDKPreferences.setCouponServer(url);
        } else if ("forgetpwd".equalsIgnoreCase(scope)) {
            SDKPreferences.setForgetPwdUrl(url);
        } else if ("updatepwd".equalsIgnoreCase(scope)) {
            SDKPreferences.setUpdatePwdUrl(url);
        } else if ("updatemobi".equalsIgnoreCase(scope)) {
            SDKPreferences.setBindMobileUrl(url);
        }
        SdkServerUrl.putUrltoMap(scope, url);
    }

    /**
     * 解压缩模板文件
     */
    private static void updateResource(Context context) {
        try {
            InputStream in = null;
            int currentResVersion = KUSDK.DEFAULT_RESOURCE_VERSION;// 现阶段的assets.zip文件版本号
            SDKResourceInfo resourceInfo = SDKSQLiteHelper.getSDKResourceInfo();
            // The downloaded package is used only when its recorded version is above the bundled
            // one and its non-empty file exists. Example: with bundled version 3 and stored
            // version 5, the download is unzipped and 5 recorded; if its file is missing, the
            // asset zip is used and 3 recorded.
            if (resourceInfo != null && currentResVersion < resourceInfo.getVersion() && resourceInfo.getFilename() != null &&
                    resourceInfo.getFilename().length() > 0 && FileUtil.exists(KUApplication.RESOURCE_PATH + "/" + resourceInfo.getFilename())) {
                Logger.debug(CLASS_NAME, "enterSdkUI", "解压下载模板文件:" + KUApplication.RESOURCE_PATH + "/" + resourceInfo.getFilename());
                in = new FileInputStream(KUApplication.RESOURCE_PATH + "/" + resourceInfo.getFilename());
                currentResVersion = resourceInfo.getVersion();
            } else {
                Logger.debug(CLASS_NAME, "enterSdkUI", "解压附带模板文件:assets/sdk_resources.zip");
                in = context.getAssets().open(KUApplication.DEFAULT_ASSETS_TEMPLATE_ZIP_FILE_NAME);
            }
            FileUtil.unzipTemplate(in, new File(KUApplication.HTML_PATH));
            // Stored only after unzipping returns, so an exception leaves the previously recorded
            // version in place.
            SDKPreferences.setResourceVersion(currentResVersion);
        } catch (Exception e) {
            Logger.error(CLASS_NAME, "onCreate", "解压模板文件异常", e);
        }

    }

    /**
     * 比较被动下载的资源版本，若版本号高于本地的版本号，则升级本地模板。
     */
    private static void compareTemplateVersionAndUnzipTemplateIfNecessary() {
        try {
            int resourceVersion = SDKPreferences.getResourceVersion();// 获取当前使用的资源版本
            SDKResourceInfo resourceInfo = SDKSQLiteHelper.getSDKResourceInfo();// 获取缓存的资源版本
            // Nothing to do without a cached package record or its file on disk.
            if (resourceInfo == null) return;// 缓存为空表示尚未下载过资源包
            if (!FileUtil.exists(KUApplication.RESOURCE_PATH + "/" + resourceInfo.getFilename())) return;// 资源包文件不存在则无法解压
            int cacheVersion = resourceInfo.getVersion();// 缓存资源包的版本

            // Upgrades only when the cache is newer: applied version 3 and cached version 5
            // replace the templates and store 5; at 5 or above nothing happens.
            if (resourceVersion < cacheVersion) {
                String resourceName = resourceInfo.getFilename();// 当前缓存的模板资源名称
                File root = new File(KUApplication.ROOT_PATH);
                File tmpFile = new File(root, "tmp_template");
                Logger.debug(CLASS_NAME, "compareTemplateVersionAndUnzipTemplateIfNecessary", "解压模板文件:" + KUApplication.RESOURCE_PATH + "/" + resourceName);
                // Unpacking into tmp_template first means an IOException here leaves the current
                // HTML templates untouched, because the old folder is deleted only afterwards.
                FileUtil.unzipTemplate(new FileInputStream(KUApplication.RESOURCE_PATH + "/" + resourceName), tmpFile);
                // 若解压成功，则替换掉原来的模板文件
                File htmlFile = new File(KUApplication.HTML_PATH);
                FileUtil.delete(KUApplication.HTML_PATH);
                tmpFile.renameTo(htmlFile);
                // 更新递增当前模板包的版本号
                SDKPreferences.setResourceVersion(cacheVersion);
            }
        } catch (IOException e) {
            Logger.error(CLASS_NAME, "compareTemplateVersionAndUnzipTemplateIfNecessary", "升级html模板时出现异常", e);
        }
    }
}
