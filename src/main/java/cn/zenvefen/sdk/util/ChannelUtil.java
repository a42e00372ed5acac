/*
 * Reads the channel from the manifest's application meta-data. It falls back to defaultChannel
 * when there is no meta-data, when the value is null or blank (whitespace only counts as blank),
 * or when the package lookup fails. A purely numeric value is stored as a number, so getString
 * reads it as null and it falls back too.
 */
package cn.zenvefen.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {
    /**
     * The manifest's application meta-data entry that names the channel the app is built for.
     */
    public static final String CHANNEL_META_DATA = "KUKU_CHANNEL";

    public static String getChannel(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && !StringUtil.isEmpty(info.metaData.getString(CHANNEL_META_DATA))) {
                return info.metaData.getString(CHANNEL_META_DATA);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultChannel;
    }
}
