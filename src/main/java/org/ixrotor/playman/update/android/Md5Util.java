/*
 * Turns a string into a short text token: the MD5 digest of its bytes in the platform default
 * charset, read as a signed number, made non-negative and written in base 36.
 */
package org.ixrotor.playman.update.android;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String hash(String contents) {
        final byte[] md5 = md5(contents.getBytes());
        final BigInteger bi = new BigInteger(md5);
        return bi.abs().toString(36);
    }

    /**
     * Returns null after printing the stack trace if the runtime offers no MD5 algorithm.
     */
    private static byte[] md5(byte[] bytes) {
        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            digest = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        return digest;
    }
}
