/*
 * Captures the current activity's window as a bitmap, crops the status bar off the top and saves
 * the result as a JPEG in a fixed folder under external storage. The saved file is then inserted
 * into MediaStore and announced with a media-scan broadcast. shoot is the public entry point: it
 * feeds takeScreenShot's bitmap into savePic and ignores savePic's result.
 */
package cn.zenvefen.sdk.util;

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

public class ScreenShot {
    private static Bitmap takeScreenShot(Activity activity) {
        // View是你需要截图的View
        View view = activity.getWindow().getDecorView();
        // The drawing cache has to be enabled and built before getDrawingCache returns a bitmap of
        // the decor view.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();

        // 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is taken as the status bar height. For example, a
        // top of 72 on a view 1920 high gives a bitmap 1848 high that starts at row 72.
        int statusBarHeight = frame.top;
        Log.i("TAG", "" + statusBarHeight);

        // 获取屏幕长和高
        int width = view.getWidth();
        int height = view.getHeight();
        // 去掉状态栏
        Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height
                - statusBarHeight);
        // The cache is released after cropping so it is not kept between calls.
        view.destroyDrawingCache();
        return b;
    }

    // 保存到sdcard
    private static boolean savePic(Context context, Bitmap b) {

        String sdCardPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        String path = sdCardPath + File.separator + "dearxy";
        File file = new File(path);
        // mkdir creates only the last folder level.
        if (!file.exists()) {
            file.mkdir();
        }
        // Names the file from the current millisecond time.
        String filename = System.currentTimeMillis() + ".jpg";

        File photoFile = new File(file, filename);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(photoFile);
            // JPEG quality is 60.
            boolean flag = b.compress(Bitmap.CompressFormat.JPEG, 60,
                    fileOutputStream);

            fileOutputStream.flush();
            fileOutputStream.close();

            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    photoFile.getAbsolutePath(), filename, null);
            // 最后通知图库更新
            Uri uri = Uri.fromFile(photoFile);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    uri);
            context.sendBroadcast(intent);
            // The result reflects only compress; the MediaStore insert and the broadcast run
            // either way.
            if (flag) {
                return true;
            } else {
                return false;
            }

        } catch (IOException e) {
            // An IOException from opening, writing or closing the stream ends with false.
            e.printStackTrace();
        }
        return false;
    }

    public static void shoot(Activity activity) {
        ScreenShot.savePic(activity, ScreenShot.takeScreenShot(activity));
    }
}
