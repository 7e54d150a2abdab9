/*
 * Turns text into the lowercase hex MD5 of its UTF-8 bytes and rethrows any failure unchecked.
 */
package com.callerix.cloudclassroom_sxgbjy.tools;

import java.security.MessageDigest;

/**
 * MD5摘要: 32位小写十六进制
 */
public class MD5 {

	public static String toMd5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes at two hex digits, so a byte of -1 gives
				// ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
