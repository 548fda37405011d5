/*
 * Wraps the JCA HmacSHA1 Mac in a single call and rethrows any failure as an unchecked
 * IllegalStateException.
 */
package com.elnovik.Android;

import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class oath //HMAC-SHA1运算
{
	// 返回data前dataLen个字节在key前keyLen个字节下的20字节HMAC-SHA1
	public byte[] getHmacSHA1(byte[] data, int dataLen, byte[] key, int keyLen)
	{
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			// Arrays.copyOf cuts the key to keyLen bytes, and pads it with zero bytes when keyLen
			// exceeds the array's length.
			mac.init(new SecretKeySpec(Arrays.copyOf(key, keyLen), "HmacSHA1"));
			mac.update(data, 0, dataLen);
			return mac.doFinal();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
