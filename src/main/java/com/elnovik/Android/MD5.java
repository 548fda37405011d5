/*
 * Hashes a string's UTF-8 bytes with MD5 and turns the 16-byte digest into 32 hex characters
 * through stringchange, either uppercase or lowercased.
 */
package com.elnovik.Android;

import java.security.MessageDigest;

public class MD5 //MD5摘要，32位十六进制
{
	// 大写
	public String getMD5ofStr(String str)
	{
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			return new stringchange().bytesToHexString(digest);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// 小写
	public String getMD5ofStr2(String str)
	{
		return getMD5ofStr(str).toLowerCase();
	}
}
