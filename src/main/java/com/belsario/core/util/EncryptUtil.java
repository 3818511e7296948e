/*
 * Encrypts one value with AES; MD5 always yields 16 bytes, so any apptoken becomes a 128-bit key.
 */
package com.belsario.core.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数加密：AES/ECB/PKCS5Padding，密钥为 key（apptoken）UTF-8 字节的 MD5，结果为 Base64
 */
public class EncryptUtil {

	public static String encrypt(String value, String key) throws Exception {
		byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
		// PKCS5 padding rounds up to whole 16-byte blocks: a 5-byte value gives 16 bytes, which is
		// 24 Base64 characters, and NO_WRAP keeps them on one line.
		return Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
