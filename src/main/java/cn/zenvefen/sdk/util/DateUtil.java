/*
 * Returns today's local midnight in epoch milliseconds, by zeroing the time fields of a Calendar
 * built from the default time zone and locale.
 */
package cn.zenvefen.sdk.util;

import java.util.Calendar;

public class DateUtil {

    /**
     * Today's midnight, local time, in milliseconds.
     */
    public static long getTimestampTodayStart() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }
}
