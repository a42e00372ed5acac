/*
 * Static helpers around GlobalVars.context. UI work (toasts, dialogs and WebView loads) is posted
 * to the main-thread Handler, so callers may be on any thread. Assets are opened or read through
 * the context's AssetManager, and SDK storage paths and free space are computed here.
 * GlobalVars.context must be set before any asset or space method runs.
 */
package cn.zenvefen.sdk.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.webkit.WebView;
import android.widget.Toast;

import cn.zenvefen.sdk.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * @Filename KUApplication.java
 * @Synopsis SDK应用程序对象，负责全局操作、全局常量等等
 */
public class KUApplication {

    private static final String SDK_ROOT_DIR = "/KUSDK";
    /**
     * Computed once at class load from the external storage directory; the other paths nest under
     * it.
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + SDK_ROOT_DIR;
    public static final String RESOURCE_PATH = ROOT_PATH + "/resource";
    public static final String DB_PATH = ROOT_PATH + "/db";
    public static final String HTML_PATH = ROOT_PATH + "/html271";
    public static final String TMP_PATH = ROOT_PATH + "/tmp";

    public static final String DEFAULT_ASSETS_TEMPLATE_ZIP_FILE_NAME = "sdk_resources.zip";

    /**
     * 获取常用上下文
     */
    public static Context getContext() {
        return GlobalVars.context;
    }

    public static void toast(final String pMsg) {
        GlobalVars.globalHandler.post(new Runnable() {
            public void run() {
                // GlobalVars.context is read when the Runnable runs, not when toast is called.
                Toast.makeText(GlobalVars.context, pMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void prompt(final String pTitle, final String pMsg,
                              final String pPositive, final String pNegative,
                              final DialogInterface.OnClickListener pPositiveListener,
                              final DialogInterface.OnClickListener pNegativeListener) {
        GlobalVars.globalHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog attaches to the top of ActivityStackManager when the Runnable runs,
                // and an empty stack throws there on the UI thread.
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityStackManager.getActivity());
                builder.setTitle(pTitle).setMessage(pMsg).setIcon(android.R.drawable
                        .ic_dialog_info).setPositiveButton(pPositive, pPositiveListener).setNegativeButton(pNegative,
                        pNegativeListener).show();
            }
        });
    }

    public static void restart() {
    }

    public static void loadUrl(final WebView pWebView, final String pUrl) {
        GlobalVars.globalHandler.post(new Runnable() {
            public void run() {
                // WebView methods must be called on the UI thread, hence the post.
                pWebView.loadUrl(pUrl);
            }
        });
    }

    public static Drawable getAssetDrawable(String pAssetName) {
        Drawable d = null;
        InputStream is = null;
        try {
            AssetManager asmr = getContext().getAssets();
            is = asmr.open(pAssetName);
            d = new BitmapDrawable(is);
            // Closed and nulled on success so the finally block does not close it a second time;
            // any IOException leaves d null.
            is.close();
            is = null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.close(is);
        }

        return d;
    }

    public static InputStream openAssetFile(String pAssetPathAndName) throws IOException {
        return getContext().getAssets().open(pAssetPathAndName);
    }

    public static String readAssetFile(String pAssetPathAndName) {
        String fcontent = "";
        InputStream fis = null;
        try {
            fis = openAssetFile(pAssetPathAndName);
            // The buffer is sized by available() and filled by one read, the text decodes with the
            // platform default charset, and an IOException yields an empty string.
            byte[] bt = new byte[fis.available()];
            fis.read(bt);
            fcontent = new String(bt);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.close(fis);
        }

        return fcontent;
    }

    /**
     * 获取AseetManager
     */
    public static AssetManager getAssetManager() {
        return getContext().getAssets();
    }

    /**
     * 获取数据目录的可用空间（MB）
     */
    public static double getDataDirLeftSpace() {
        String dir = getContext().getFilesDir().getPath();
        long blockSize, availableBlockNum;
        StatFs statFs = new StatFs(dir);
        blockSize = statFs.getBlockSize();
        availableBlockNum = statFs.getAvailableBlocks();
        // Both counts are long, so the byte product does not overflow int; e.g. 25600 blocks of
        // 4096 bytes give 104857600 bytes, or 100.0 MB.
        return (availableBlockNum * blockSize) / (1024.0 * 1024.0);
    }
}
