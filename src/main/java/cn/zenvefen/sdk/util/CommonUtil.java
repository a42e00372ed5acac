/*
 * Static Android helpers for several jobs: mirroring an asset directory tree to a filesystem path,
 * opening a URL or another installed app, loading asset or stream images as bitmaps scaled by
 * screen density, checking writable external storage, and centering a bitmap on a square white
 * frame. Image loading runs from getAssetDrawable through getAssetBitmap into
 * createFitScaleBitmap, which scales by density times a factor. createFitScaleBitmapDrawable then
 * wraps that result. centerBitmapDrawable reads density from GlobalVars.context, so that context
 * must be set before it is called.
 */
package cn.zenvefen.sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;

import cn.zenvefen.sdk.common.GlobalVars;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CommonUtil {

    private static final String CLASS_NAME = "CommonUtil";

    /**
     * Extra factor applied on top of screen density; at density 2.0 a 100px-wide image becomes
     * 220px (100*2.0*1.1+0.5, truncated).
     */
    private static final float BITMAP_SCALE_PERCENT_DEFAULT = 1.1f;

    /**
     * Recursively copies an asset directory into newFileDirPath, mirroring subfolders by name. The
     * listener is told of each copied File that FileUtil.copyFile returns non-null. An IOException
     * returns false from that level and leaves already-copied files in place. The recursive call's
     * result is not checked, so a failure inside a subfolder does not stop the parent loop.
     */
    public static boolean copyAssetsFile2OtherPath(AssetManager assetMgr,
                                                   String assetsFatherDirPath, String newFileDirPath, FileOperationListener<File> fileOperationListener) {
        try {
            // Each recursion level creates its own target folder before copying entries into it.
            FileUtil.createDir(newFileDirPath);
            String[] contentFiles = assetMgr.list(assetsFatherDirPath);
            for (String contentFileName : contentFiles) {
                String contentFilePath = assetsFatherDirPath + File.separator + contentFileName;
                String newFilePath = newFileDirPath + File.separator + contentFileName;
                // AssetManager.list returns an empty array for a plain file, which is how files
                // and subdirectories are told apart here.
                String[] item = assetMgr.list(contentFilePath);
                if (item.length > 0) {
                    copyAssetsFile2OtherPath(assetMgr, contentFilePath, newFilePath, fileOperationListener);
                } else {
                    File copyNewFile = FileUtil.copyFile(assetMgr.open(contentFilePath), newFilePath, true);
                    if (fileOperationListener != null && copyNewFile != null) {
                        fileOperationListener.callback(copyNewFile);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Hands the URL to whichever activity handles ACTION_VIEW. Returns false if parsing or
     * starting throws, for example ActivityNotFoundException when nothing matches.
     */
    public static boolean startDownloadApk(Context ctx, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            ctx.startActivity(it);
            return true;
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
    }

    /**
     * Returns false when the package is not installed. Otherwise it queries launcher activities
     * limited to that package, starts the first one returned, and reports whether one existed.
     * Exceptions from startActivity are not caught here.
     */
    public static boolean startAppByPackageName(Context ctx, String packageName) {
        PackageManager pm = ctx.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);

        List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);

        // When a package exposes several launcher activities, only the first in the query result
        // is started.
        ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
        if (ri != null) {
            String apppackageName = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            ComponentName cn = new ComponentName(apppackageName, className);

            intent.setComponent(cn);
            ctx.startActivity(intent);
        }
        return ri != null;
    }

    /**
     * Decodes an asset into a BitmapDrawable without density scaling and returns null on any
     * failure. The stream is handed to StreamUtil.close whether or not decoding succeeded.
     */
    public static BitmapDrawable getAssetDrawable(Context ctx, String assetFileName) {
        BitmapDrawable bmp = null;
        InputStream open = null;
        try {
            AssetManager am = ctx.getAssets();
            open = am.open(assetFileName);
            bmp = new BitmapDrawable(open);
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            StreamUtil.close(open);
        }
    }

    /**
     * 创建出一个放大后的bitmap
     */
    public static BitmapDrawable createFitScaleBitmapDrawable(Context ctx, String fileName, float percent) {
        // The bitmap is wrapped as returned, including a null from a missing asset.
        Bitmap fitScaleBitmap = createFitScaleBitmap(ctx, fileName, percent);
        BitmapDrawable bmpDrawable = new BitmapDrawable(fitScaleBitmap);
        return bmpDrawable;
    }

    public static BitmapDrawable createFitScaleBitmapDrawable(Context ctx, String fileName) {
        return createFitScaleBitmapDrawable(ctx, fileName, BITMAP_SCALE_PERCENT_DEFAULT);
    }

    public static BitmapDrawable createFitScaleBitmapDrawable(Context ctx, InputStream inputStream) {
        return createFitScaleBitmapDrawable(ctx, inputStream, BITMAP_SCALE_PERCENT_DEFAULT);
    }

    public static BitmapDrawable createFitScaleBitmapDrawable(Context ctx, InputStream inputStream, float percent) {
        Bitmap fitScaleBitmap = createFitScaleBitmap(ctx, inputStream, percent);
        BitmapDrawable bmpDrawable = new BitmapDrawable(fitScaleBitmap);
        return bmpDrawable;
    }

    public static Bitmap createFitScaleBitmap(Context ctx, String fileName, float percent) {
        Bitmap bmp = getAssetBitmap(ctx, fileName);
        if (bmp == null) {
            return null;
        }
        bmp = scaleBitmap(bmp, ctx, percent);
        return bmp;
    }

    public static Bitmap createFitScaleBitmap(Context ctx, String fileName) {
        return createFitScaleBitmap(ctx, fileName, BITMAP_SCALE_PERCENT_DEFAULT);
    }

    /**
     * Returns null for a null stream or undecodable data, then scales the result. The stream is
     * not closed here and stays owned by the caller.
     */
    public static Bitmap createFitScaleBitmap(Context ctx, InputStream inputStream, float percent) {
        if (inputStream == null) {
            return null;
        }
        Drawable drawable = BitmapDrawable.createFromStream(inputStream, null);
        if (drawable == null) {
            return null;
        }
        Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
        bmp = scaleBitmap(bmp, ctx, percent);
        return bmp;
    }

    public static Bitmap createFitScaleBitmap(Context ctx, InputStream inputStream) {
        return createFitScaleBitmap(ctx, inputStream, BITMAP_SCALE_PERCENT_DEFAULT);
    }

    /**
     * 根据屏幕密度缩放位图
     */
    private static Bitmap scaleBitmap(Bitmap fileBitmap, Context ctx, float percent) {
        // Output size is source size times density times percent, rounded by adding 0.5 before the
        // int cast. Example: 50x30 at density 1.5 and percent 1.1 gives 83x50 (82.5+0.5 and
        // 49.5+0.5). Filtering is enabled for smoother resampling.
        int width = fileBitmap.getWidth();
        int height = fileBitmap.getHeight();
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        float density = dm.density;
        int w = (int) (width * density * percent + 0.5f);
        int h = (int) (height * density * percent + 0.5f);
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(fileBitmap, w, h, true);
        return scaleBitmap;
    }

    /**
     * Density-only variant without the extra factor, used by centerBitmapDrawable.
     */
    private static Bitmap scaleBitmap(Bitmap fileBitmap, Context ctx) {
        int width = fileBitmap.getWidth();
        int height = fileBitmap.getHeight();
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        float density = dm.density;
        int w = (int) (width * density + 0.5f);
        int h = (int) (height * density + 0.5f);
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(fileBitmap, w, h, true);
        return scaleBitmap;
    }

    /**
     * Returns null for a null name or any load failure; the returned bitmap is not scaled.
     */
    public static Bitmap getAssetBitmap(Context ctx, String fileName) {
        if (fileName == null) {
            return null;
        }
        BitmapDrawable assetDrawable = getAssetDrawable(ctx, fileName);
        if (assetDrawable != null) {
            return assetDrawable.getBitmap();
        }
        return null;
    }

    /**
     * True only when external storage reports MEDIA_MOUNTED and its root directory is writable by
     * this process.
     */
    public static boolean isSDCardMouted() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        } else {
            return false;
        }
        if (!sdDir.canWrite()) {
            return false;
        }
        return true;

    }

    /**
     * Applies the same two checks as isSDCardMouted, returning the absolute path, or an empty
     * string when either check fails.
     */
    public static String getSDCardPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        } else {
            return "";
        }
        if (!sdDir.canWrite()) {
            return "";
        }
        return sdDir.getAbsolutePath();
    }

    /**
     * Scales by density, then draws the bitmap centered on a white square whose side is the longer
     * dimension plus 4, with a hairline black rounded outline along the canvas edge. Example: a
     * scaled 100x60 bitmap gives a 104x104 canvas with the image drawn at (2,22).
     */
    public static Drawable centerBitmapDrawable(Bitmap bitmap) {

        bitmap = scaleBitmap(bitmap,GlobalVars.context);

        int edgePx1 = 4;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int b = w>h ? w:h;

        // RGB_565 has no alpha channel, so transparent areas of the source show the white fill.
        Bitmap outputBitmap = Bitmap.createBitmap(b + edgePx1, b + edgePx1, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(outputBitmap);
        Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint1.setColor(Color.WHITE);

        //画笔
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        //边框为描边样式
        paint.setStyle(Paint.Style.STROKE);

        //边框宽度
        paint.setStrokeWidth(0);

        //边框颜色
        paint.setColor(Color.BLACK);

        //边框形状
        paint.setPathEffect(null);

        int edgePx = 0;
        int color = Color.WHITE;
        final int left = edgePx, top = left, right = b - edgePx, bottom = right;
        final float rx = (float) 0.5, ry = rx;
        final Rect rect = new Rect(left, top, right + edgePx1, bottom + edgePx1);
        final RectF rectF = new RectF(rect);

        canvas.drawColor(color);

        RectF r = rectF;
        float w1 = paint.getStrokeWidth();
        // Half the stroke width is inset so a wider outline would stay inside the canvas; with
        // width 0 (hairline) the inset is 0.
        final float residue = w1 * (float) 0.5;
        final float strokeLeft = r.left + residue, strokeTop = r.top + residue;
        final float strokeRight = r.right - residue, strokeBottom = r.bottom - residue;
        r.set(strokeLeft, strokeTop, strokeRight, strokeBottom);

        canvas.drawRoundRect(r, rx, ry, paint);

        // Integer division centers the image; an odd leftover pixel goes to the right or bottom
        // margin.
        canvas.drawBitmap(
                bitmap,
                (b - w + edgePx1) / 2,
                (b - h + edgePx1) / 2,
                paint1);
        canvas.save();

        Drawable drawable = new BitmapDrawable(outputBitmap);

        return drawable;
    }
}
