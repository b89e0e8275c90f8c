/*
 * Produces the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters.
 */
package com.quamelia.util.encoded;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5Coder {

	private volatile static MD5Coder _Instance = null;

	private MD5Coder() {

	}

	public static MD5Coder getInstance() {
		if (_Instance == null) {
			synchronized (MD5Coder.class) {
				if (_Instance == null) {
					_Instance = new MD5Coder();
				}
			}
		}
		return _Instance;
	}

	/**
	 * @return 32位小写十六进制 MD5
	 */
	public String MakeMD5(String src) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte such as -1 into 255, so it prints as ff
				// and not as a sign-extended value.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked failures from the digest lookup or the encoding are rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
