/*
 * Turns the MD5 digest of a string's UTF-8 bytes into a 32-character hex string, lower case from
 * getMD5 and upper case from getBigMD5. Both methods return an empty string if MD5 or UTF-8 is
 * unavailable.
 */
package com.tencent.tmgp.wkjw.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Security {

    public static String getMD5(String val) {
        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(val.getBytes("UTF-8"));
            byte[] m = md.digest();// 摘要
            StringBuffer sb = new StringBuffer();
            // Each of the 16 bytes is masked with 0xFF to get 0 to 255 and printed in hex. For
            // 0x0A, toHexString gives "a", so a leading 0 makes it "0a". Keeping every byte at two
            // digits is what fixes the length at 32.
            for (int i = 0; i < m.length; i++) {
                if (Integer.toHexString(0xFF & m[i]).length() == 1) {
                    sb.append("0");
                    sb.append(Integer.toHexString(0xFF & m[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & m[i]));
                }
            }
            md5 = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
        return md5;
    }

    /**
     * The same digest as getMD5, in upper case.
     */
    public static String getBigMD5(String val) {
        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(val.getBytes("UTF-8"));
            byte[] m = md.digest();// 摘要
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < m.length; i++) {
                if (Integer.toHexString(0xFF & m[i]).length() == 1) {
                    sb.append("0");
                    sb.append(Integer.toHexString(0xFF & m[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & m[i]));
                }
            }
            md5 = sb.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
        return md5;
    }

}
