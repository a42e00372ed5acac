/*
 * Computes MD5 digests as raw 16-byte arrays from a string, a byte array or a stream. Each path
 * gets its MessageDigest through getDigest. The stream path feeds the data in 1024-byte chunks
 * through updateDigest before finishing.
 */
package com.tencent.tmgp.wkjw.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5信息摘要算法
 */
public class MD5Util {
    private static final String TAG = "MD5Util";

    private static final int STREAM_BUFFER_LENGTH = 1024;

    public static MessageDigest getDigest(String algorithm) throws NoSuchAlgorithmException {

        return java.security.MessageDigest.getInstance(algorithm);
    }

    public static byte[] md5(String str) {
        // Uses the platform default charset, so the same text can hash differently where defaults
        // differ; Md5Security encodes as UTF-8 instead.
        return md5(str.getBytes());
    }

    public static byte[] md5(byte[] bytes) {
        try {
            MessageDigest digest = getDigest("MD5");
            digest.update(bytes);
            bytes = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Returns null instead of throwing when no MD5 provider exists.
            bytes = null;
        }
        return bytes;
    }

    public static byte[] md5(InputStream data) throws NoSuchAlgorithmException, IOException {
        MessageDigest messageDigest = getDigest("MD5");
        MessageDigest digest = updateDigest(messageDigest, data);
        return digest.digest();
    }

    public static MessageDigest updateDigest(MessageDigest digest, InputStream data) throws IOException {
        byte[] buffer = new byte[STREAM_BUFFER_LENGTH];
        int read = data.read(buffer, 0, STREAM_BUFFER_LENGTH);

        // read returns -1 only at end of stream, so a 0-byte read keeps the loop going. The stream
        // is left open for the caller to close.
        while (read > -1) {
            digest.update(buffer, 0, read);
            read = data.read(buffer, 0, STREAM_BUFFER_LENGTH);
        }

        return digest;
    }

}
