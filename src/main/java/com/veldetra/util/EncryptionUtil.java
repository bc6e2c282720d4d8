/*
 * Encrypts and decrypts text with AES under one key derived in getKey, and turns the ciphertext
 * into single-line Base64 and back. Both directions encode text as UTF-8. They turn the exceptions
 * they catch into a null return after printing the stack trace, so callers see null both for null
 * input and for failed work.
 */
package com.veldetra.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地加解密（AES，结果为Base64文本）
 * Used for the passwords kept on the phone and for the device share text; decrypt(encrypt(x))
 * gives x back, and encrypt("") gives a non-empty text that decrypts to "".
 */
public class EncryptionUtil {

	private static final String ALGORITHM = "AES/ECB/PKCS5Padding";
	/**
	 * The key is derived from this text alone, so changing it leaves every stored ciphertext
	 * undecryptable.
	 */
	private static final String KEY_SEED = "com.veldetra.shikealarm";

	/**
	 * 加密，null返回null
	 */
	public static String encrypt(String content) {
		if (content == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, getKey());
			// PKCS5 padding always adds 1 to 16 bytes: 5 UTF-8 bytes become 16 (24 Base64
			// characters), and 16 bytes become 32 (44 characters).
			byte[] result = cipher.doFinal(content.getBytes("UTF-8"));
			return Base64.encodeToString(result, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解密，null或不是本类加密的文本返回null
	 */
	public static String decrypt(String content) {
		if (content == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, getKey());
			// NO_WRAP must match encrypt. A wrong key or damaged text usually fails the padding
			// check, which is a GeneralSecurityException, and yields null.
			byte[] result = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
			return new String(result, "UTF-8");
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			// not Base64
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 128位密钥：种子串的MD5摘要
	 */
	private static SecretKeySpec getKey() throws GeneralSecurityException, UnsupportedEncodingException {
		// An MD5 digest is 16 bytes, so the key is AES-128; it is rebuilt on every call.
		byte[] key = MessageDigest.getInstance("MD5").digest(KEY_SEED.getBytes("UTF-8"));
		return new SecretKeySpec(key, "AES");
	}
}
