/*
 * Byte helpers for encoding a string and for writing bytes as lowercase hex.
 */
package com.eltetro.android.util;

import com.eltetro.android.constant.AppConstant;

import java.io.UnsupportedEncodingException;

public final class Utils
{
	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * 把字符串按应用默认字符集转换为byte数组
	 */
	public static byte[] stringToBytes(String source)
	{
		try {
			return source.getBytes(AppConstant.DEFAULT_CHARSET);
		} catch (UnsupportedEncodingException e) {
			return source.getBytes();
		}
	}

	/**
	 * 把byte数组转换为小写十六进制字符串
	 */
	public static String bytesToHex(byte[] bytes)
	{
		StringBuilder builder = new StringBuilder(bytes.length * 2);
		for ( byte b : bytes ) {
			// The mask after the shift strips sign extension. For byte 0xA3 (-93), (b >> 4) & 0x0f
			// is 10, giving 'a', and b & 0x0f is 3, so the byte becomes "a3".
			builder.append(HEX_DIGITS[(b >> 4) & 0x0f]);
			builder.append(HEX_DIGITS[b & 0x0f]);
		}

		return builder.toString();
	}
}
