package cn.zenvefen.sdk.util;

import cn.zenvefen.sdk.KUSDK;

public class UAUtil {

    /**
     * The SDK's part of the user agent: its name, version and system.
     */
    public static String getExtUa() {
        // Starts with a space so it can be appended straight onto an existing user agent.
        return " KUSDK/" + KUSDK.SDK_VERSION + " (" + KUSDK.SDK_OS + ")";
    }
}
