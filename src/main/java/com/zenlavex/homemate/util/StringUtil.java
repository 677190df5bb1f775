package com.zenlavex.homemate.util;

import com.zenlavex.searchgateway.util.HStringUtil;

import java.util.regex.Pattern;

/**
 * The app's string helpers. The empty check and the frame's byte helpers are HStringUtil's, so
 * the app and the gateway search library read and write frames byte for byte alike.
 */
public class StringUtil extends HStringUtil {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * Null-safe equals: two nulls are equal.
     */
    public static boolean isEqual(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    public static boolean isEmail(String str) {
        return !isEmpty(str) && EMAIL.matcher(str).matches();
    }

    /**
     * Hides the middle third of a user name, or of an e-mail's name part:
     * 13812345678 gives 138*****678.
     */
    public static String hideUserNameMiddleWord(String userName) {
        if (isEmpty(userName)) {
            return userName;
        }
        int at = userName.indexOf('@');
        String name = at > 0 ? userName.substring(0, at) : userName;
        int keep = name.length() / 3;
        StringBuilder sb = new StringBuilder(name.substring(0, keep));
        for (int i = keep; i < name.length() - keep; i++) {
            sb.append('*');
        }
        sb.append(name.substring(name.length() - keep));
        return at > 0 ? sb.append(userName.substring(at)).toString() : sb.toString();
    }

    /**
     * Joins two words with a space, skipping an empty one.
     */
    public static String strApendStr(String str1, String str2) {
        if (isEmpty(str1)) {
            return str2;
        }
        return isEmpty(str2) ? str1 : str1 + " " + str2;
    }
}
