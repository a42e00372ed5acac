/*
 * Captures the current activity's window as a bitmap without its top inset, saves it as a JPEG in
 * a folder on external storage and registers it with the system gallery. shoot chains the two
 * private steps. takeScreenShot reads the decor view's drawing cache, and savePic writes and
 * publishes the file, reporting whether compression succeeded.
 */
package com.tencent.tmgp.wkjw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截屏
 */

public class ScreenShot {

    /**
     * 生成可分享的屏幕截图
     */
    private static Bitmap takeScreenShot(Activity activity) {
        // View 是你需要截图的View
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();

        // 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is taken as the status bar height. For example, a
        // 1080x1920 decor view with top 72 yields a 1080x1848 bitmap starting at row 72.
        int statusBarHeight = frame.top;
        Log.i("TAG", "" + statusBarHeight);

        // 获取屏幕长和高
        int width = view.getWidth();
        int height = view.getHeight();
        // 去掉状态栏
        Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height - statusBarHeight);
        // The crop is made before the cache is destroyed because the source bitmap comes from that
        // cache.
        view.destroyDrawingCache();

        return b;
    }

    /**
     * 保存图片到手机
     */
    private static boolean savePic(Context context, Bitmap bitmap) {
        boolean flag;
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dearxy";
        File filePic;
        File dir = new File(savePath);
        if (!dir.exists()) {
            // mkdir makes only this one folder. If it cannot be made, opening the file stream
            // fails with an IOException and the method returns false.
            dir.mkdir();
        }
        // Files are named by the current time in milliseconds followed by .jpg.
        String temp = System.currentTimeMillis() + ".jpg";
        filePic = new File(dir, temp);
        try {
            FileOutputStream fos = new FileOutputStream(filePic);

            // The JPEG is written at quality 60 of 100. The gallery insert and the scan broadcast
            // below run whatever compress returns, and that result is what the method reports.
            flag = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            // 把文件插入到系统图库
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    filePic.getAbsolutePath(), temp, null);

            // 保存图片后发送广播通知更新数据库
            Uri uri = Uri.fromFile(filePic);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return flag;

    }


    /**
     * 截取全屏幕的图片并保存手机本地相册
     */
    public static void shoot(Activity a) {
        // The captured bitmap goes straight to savePic, and the save result is not passed back to
        // the caller.
        ScreenShot.savePic(a, ScreenShot.takeScreenShot(a));
    }
}
