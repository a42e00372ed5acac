package cn.zenvefen.sdk.util;

import java.io.Closeable;

public class StreamUtil {

    /**
     * Closes quietly: a null stream or a failing close is ignored.
     */
    public static void close(Closeable stream) {
        if (stream == null) {
            return;
        }
        // Catches Exception, not just IOException, so a runtime failure in close is swallowed too.
        try {
            stream.close();
        } catch (Exception e) {
            // nothing more to do with a stream that will not close
        }
    }
}
