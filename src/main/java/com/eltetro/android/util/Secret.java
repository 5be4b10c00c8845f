/*
 * Computes message digests with java.security.MessageDigest, returning raw bytes, or a hex string
 * for MD5 of a string.
 */
package com.eltetro.android.util;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Secret
{
	private static final String TAG = "Secret";
	
	/**
	 * 生成byte数组的md5、sha1等hash值
	 * @param source 待计算hash的数据的byte数组形式
	 * @param algorithm hash的类型
	 * @return byte数组形式hash串
	 */
	public static byte[] hash(byte[] source, String algorithm)
	{
		MessageDigest hashGenerator;
		byte[] targetBytes = null;
		// A null source returns null. An unknown algorithm is logged and also returns null.
		if ( source != null ) {
			try {
				hashGenerator = MessageDigest.getInstance(algorithm);
				hashGenerator.update(source);
				targetBytes = hashGenerator.digest();
			} catch (NoSuchAlgorithmException e) {
				Log.e(TAG, e.toString());
			}
			
		}
		
		return targetBytes;
	}
	
	public static byte[] md5(byte[] source)
	{
		return hash(source, "MD5");
	}
	
	public static String md5(String source)
	{
		// The string is converted to bytes and the digest to hex by Utils.
		return Utils.bytesToHex(md5(Utils.stringToBytes(source)));
	}
}
