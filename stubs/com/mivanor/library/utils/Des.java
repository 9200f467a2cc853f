// Stand-in for the library's DES helper: DES/CBC/PKCS5Padding over UTF-8 text, ciphertext in Base64.
package com.mivanor.library.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Des {

	public static String encryptDES(String text, String key, String iv) throws Exception {
		byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(encrypted);
	}

	public static String decryptDES(String b64, String key, String iv) throws Exception {
		byte[] encrypted = Base64.getDecoder().decode(b64.replaceAll("\\s", ""));
		return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(encrypted), StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String key, String iv) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(eightBytes(key), "DES"), new IvParameterSpec(eightBytes(iv)));
		return cipher;
	}

	// 超过8字节取前8字节，不足补0
	private static byte[] eightBytes(String value) {
		return Arrays.copyOf(value.getBytes(StandardCharsets.UTF_8), 8);
	}
}
