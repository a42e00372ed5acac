package cn.zenvefen.sdk.util.codec;

import android.util.Base64;

/**
 * Standard Base64 on one line, as bytes.
 */
public class XBase64 {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static byte[] encode(byte[] data) {
        // Same NO_WRAP form as codec.Base64, so each decodes the other's output.
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
