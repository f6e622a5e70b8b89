/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters. Null is treated
 * as the empty string.
 */
package com.renmelio.common.fastread.doudou.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /** 32 位小写十六进制 MD5 */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0–255, so -1 prints as "ff", and %02x pads
                // 10 to "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must support MD5, so this branch is not expected to run; if it does,
            // it throws an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
