/*
 * Computes MD5 digests and renders bytes as lowercase hex, the form in which start-page checksums
 * are compared.
 */
package com.android.tutu.travel.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptDecryptUtils {

	public static byte[] encryptMD5(byte[] data) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance("MD5").digest(data);
	}

	/**
	 * 字节数组转小写十六进制字符串
	 */
	public static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff makes negative bytes positive, so -1 prints as ff; an empty array
			// gives an empty string.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
