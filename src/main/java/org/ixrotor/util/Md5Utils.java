/*
 * Computes MD5 digests and returns them as lowercase hex, two characters per byte, e.g. 32
 * characters for a 16-byte digest.
 */
package org.ixrotor.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	private static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String md5String(String str){
		// Uses the platform default charset, so the result for non-ASCII text can differ between
		// platforms.
		return md5(str.getBytes());
	}
	
	public static String md5(byte[] data) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(data, 0, data.length);
			return toHex(messageDigest.digest());
		} catch (NoSuchAlgorithmException exception) {
			Logger.printException(exception);
		}
		// Null only when the platform lacks MD5.
		return null;
	}

	static String toHexRange(byte[] bytes, int off, int len) {
		StringBuffer stringbuffer = new StringBuffer(2 * len);
		int endNum = off + len;
		for (int i = off; i < endNum; i++) {
			appendHexByte(bytes[i], stringbuffer);
		}
		return stringbuffer.toString();
	}

	static void appendHexByte(byte byte0, StringBuffer stringbuffer) {
		// Masking first strips the sign of negative bytes: 0xAB gives 'a' then 'b'.
		char char0 = hexDigits[(byte0 & 0xf0) >> 4];
		char char1 = hexDigits[byte0 & 0xf];
		stringbuffer.append(char0);
		stringbuffer.append(char1);
	}

	static String toHex(byte[] bytes) {
		return toHexRange(bytes, 0, bytes.length);
	}

}
