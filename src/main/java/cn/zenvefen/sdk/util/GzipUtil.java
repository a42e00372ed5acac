package cn.zenvefen.sdk.util;

import cn.zenvefen.sdk.codec.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    /**
     * Gzips the UTF-8 text and gives it back as Base64, so it travels as a string; null on failure.
     */
    public static String compress(String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            // A null text throws here; only IOException is caught.
            gzip.write(text.getBytes("UTF-8"));
            // Closing writes the gzip trailer; it must come before toByteArray or the data is cut
            // short.
            gzip.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Base64.encode(bytes.toByteArray());
    }
}
