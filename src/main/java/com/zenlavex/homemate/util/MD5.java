package com.zenlavex.homemate.util;

import java.security.MessageDigest;

/**
 * MD5 of a password as the server expects it: 32 lower-case hex digits.
 */
public class MD5 {

    public static String encryptMD5(String str) {
        if (str == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            return StringUtil.bytesToHexString(digest).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
