package com.zenlavex.searchgateway.util;

import java.util.zip.CRC32;

/** Util class */
public class HAppTool {
	private static final String TAG = HAppTool.class.getSimpleName();


	/**
	 * Get the CRC data.
	 *
	 * @param byteArray Byte array.
	 * @return String Return the CRC data.
	 */
	public static String getCrc32(byte[] byteArray) {
		// Null input returns null rather than a checksum.
		if (byteArray == null) {
			return null;
		} else {
			CRC32 crc = new CRC32();
			crc.update(byteArray);

			String crc32Hex = Long.toHexString(crc.getValue()).toUpperCase();
			StringBuffer crcPadding = new StringBuffer();
			// toHexString drops leading zeros, so pad to 8 digits, e.g. 1A2B becomes 00001A2B; a
			// CRC32 value never exceeds 8.
			for (int i = 0; i < 8 - crc32Hex.length(); i++) {
				crcPadding.append("0");
			}
			// e.g. 4C886C50, getValue is long format data
			crcPadding.append(crc32Hex);

			return crcPadding.toString();
		}
	}

}
