/*
 * Keeps the base URL that HttpHelper prefixes to relative paths and MyOkHttp's cookie jar compares
 * against. A built-in config maps the static environment number to one of several hosts, and
 * setHostConfig can swap in another config. getBasicUrl asks the current config on every call, so
 * its answer can change between requests.
 */
package cn.zenvefen.sdk.libs.network.http;

import android.text.TextUtils;

public class HostManager {

    // Selects which host the default config returns
    private static int environment = 2;

    private static HostConfig mHostConfig = new HostConfig() {
        @Override
        public String getHostUrl() {

            // Start value for numbers outside 0 to 6; it matches the host chosen for environment
            // 2, the current setting.
            String host = "https://game.mobilesdk.example";

            if (environment == 0) {
                host = "http://192.168.0.88:9020";
            } else if (environment == 1) {
                host = "http://tunnel.devhost.example";
            } else if (environment == 2) {
                host = "https://game.mobilesdk.example";
            } else if (environment == 3) {
                host = "http://local.devhost.example";
            } else if (environment == 4) {
                host = "http://192.168.0.21:9020";
            } else if (environment == 5) {
                host = "http://m.mobilesdk.example";
            } else if (environment == 6) {
                host = "http://192.168.1.123:9020";
            }
            return host;
        }
    };

    /**
     * Replaces the host config if it yields a non-empty host url.
     */
    public static void setHostConfig(HostConfig hostConfig) {
        // getHostUrl is called once here only to check the config; a null config, or one giving a
        // null or empty URL, is ignored and the previous config stays.
        if (hostConfig != null && !TextUtils.isEmpty(hostConfig.getHostUrl())) {
            mHostConfig = hostConfig;
        }
    }

    public static String getBasicUrl() {
        return mHostConfig.getHostUrl();
    }

    public interface HostConfig {
        String getHostUrl();
    }
}
