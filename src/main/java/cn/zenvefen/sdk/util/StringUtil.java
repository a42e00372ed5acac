package cn.zenvefen.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

    /**
     * True for null, "" and a string of only blanks.
     */
    public static boolean isEmpty(String str) {
        // trim drops only chars up to U+0020, so tabs count as blank but a full-width space does
        // not.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * True for null and "" only; blanks count as content.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String getCurrentDateTimeString(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
