/*
 * Encrypts and decrypts text with DES. The key string is Base64, and XBase64 decodes it into the
 * raw key bytes. encode turns UTF-8 text into Base64 ciphertext, and decode reverses this. Text
 * from encode decodes only with the same key.
 */
package cn.zenvefen.sdk.util.codec;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 系统加密算法
 * 
 */
public class XDES {

	public static String encode(String plainText, String key)
			throws Exception {
		SecureRandom sr = new SecureRandom();
		byte[] rawKey = XBase64.decode(key);
		// DESKeySpec reads the first 8 bytes of the decoded key and throws InvalidKeyException if
		// fewer than 8 are present.
		DESKeySpec dks = new DESKeySpec(rawKey);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey key0 = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("DES");

		cipher.init(Cipher.ENCRYPT_MODE, key0, sr);
		byte data[] = plainText.getBytes("UTF8");

		byte encryptedData[] = cipher.doFinal(data);

		// The Base64 form keeps the binary ciphertext safe to carry as a String.
		return new String(XBase64.encode(encryptedData));
	}

	/**
	 * @param encryptText
	 *            加密字符串
	 * @param key
	 *            加密key
	 */
	public static String decode(String encryptText, String key)
			throws Exception {
		SecureRandom sr = new SecureRandom();
		byte[] rawKey = XBase64.decode(key);
		DESKeySpec dks = new DESKeySpec(rawKey);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey key0 = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, key0, sr);
		// 解码后的Byte 数组
		byte[] ret = cipher.doFinal(XBase64.decode(encryptText));
		// The plaintext is rebuilt as UTF-8 to match the charset that encode used.
		return new String(ret, "UTF8");
	}

}
