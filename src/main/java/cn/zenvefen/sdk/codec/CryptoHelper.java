/*
 * Wraps M1 for strings: encrypt turns UTF-8 bytes into an M1 frame and Base64-encodes it, while
 * decrypt reverses both steps and returns null on any failure after logging why.
 */
package cn.zenvefen.sdk.codec;

import cn.zenvefen.sdk.log.Logger;

import java.io.UnsupportedEncodingException;

public class CryptoHelper {
    public final static String CLASS_NAME = CryptoHelper.class.getSimpleName();

    /**
     * 数据加密
     */
    public static String encrypt(String pMsg) {
        try {
            // pMsg must be non-null, since only the encoding exception is caught here and a null
            // argument propagates to the caller.
            String enData = Base64.encode(M1.encode(pMsg.getBytes("UTF-8")));
            return enData;
        } catch (UnsupportedEncodingException e) {
            Logger.error(CLASS_NAME, "encrypt", "数据加密出现异常", e);
        }

        return null;
    }

    /**
     * 数据解密
     */
    public static String decrpyt(String pMsg) {
        String result = null;
        try {
            byte[] deData = Base64.decode(pMsg.getBytes("UTF-8"));
            StringBuffer sb = new StringBuffer();
            // M1.decode fills sb only when it returns 0, and any nonzero code is logged with the
            // result left null.
            int ret = M1.decode(deData, sb);
            if (ret == 0) {
                result = sb.toString();
            } else {
                Logger.error(CLASS_NAME, "decrypt", "数据解密失败, M1.decode返回" + ret);
            }
        } catch (Exception e) {
            Logger.error(CLASS_NAME, "decrypt", "数据解密出现异常", e);
        }

        return result;
    }
}
