package com.zenlavex.searchgateway.util;

/**
 * String checks and the byte helpers of the frame (head "hd", 2-byte length, tag, CRC, session id).
 * The 2-byte length is big-endian: intTobyte writes it and byte2Int reads it, for the app and for
 * this library alike.
 */
public class HStringUtil {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Decodes len bytes from offset off, e.g. bytesToString(frame, 2, 4) gives the tag "pk" or "dk".
     */
    public static String bytesToString(byte[] bytes, int len, int off) {
        return new String(bytes, off, len);
    }

    public static String bytesToHexString(byte[] bytes) {
        return bytes == null ? null : bytesToHexString(bytes, 0, bytes.length);
    }

    /**
     * Upper-case hex of len bytes from offset off, e.g. the CRC at 6..9 gives "4C886C50".
     */
    public static String bytesToHexString(byte[] bytes, int off, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = off; i < off + len; i++) {
            sb.append(HEX[(bytes[i] >> 4) & 0x0F]).append(HEX[bytes[i] & 0x0F]);
        }
        return sb.toString();
    }

    public static String bytes2HexString(byte[] bytes) {
        return bytesToHexString(bytes);
    }

    /**
     * "4C886C50" gives the bytes 4C 88 6C 50; null for an empty or odd-length string.
     */
    public static byte[] hexStringToBytes(String hex) {
        if (isEmpty(hex) || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * Writes value as 2 bytes, big-endian, at offset off: 142 gives 00 8E.
     */
    public static void intTobyte(byte[] bytes, int value, int off) {
        bytes[off] = (byte) ((value >> 8) & 0xFF);
        bytes[off + 1] = (byte) (value & 0xFF);
    }

    /**
     * Reads the 2-byte big-endian value at offset off, as intTobyte wrote it.
     */
    public static int byte2Int(byte[] bytes, int off) {
        return ((bytes[off] & 0xFF) << 8) | (bytes[off + 1] & 0xFF);
    }
}
