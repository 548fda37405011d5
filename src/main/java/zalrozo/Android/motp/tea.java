/*
 * Encrypts and decrypts data in 8-byte blocks with a TEA-style cipher. Each block splits into two
 * 32-bit halves, and a loop of rounds mixes them with a four-word key and a running sum. Java has
 * no unsigned int, so each step widens to long, adds 2^32 to negative values and casts back to
 * int, which keeps only the low 32 bits. encryptByTea and decryptByTea walk a whole array block by
 * block with KEY and 16 rounds.
 */
package zalrozo.Android.motp;

import com.elnovik.Android.stringchange;

public class tea {
	/**
	 * encryptByTea and decryptByTea both read this key, so a block only decrypts back to its
	 * plaintext while this field stays unchanged between the two calls.
	 */
	int[] KEY = { 0x00000000, 0x00000000, 0x00000000, 0x00000000 };
	
	/**
	 * Reads 8 bytes from offset, so the caller must leave that many. Each round adds delta to sum,
	 * then y += ((z<<4)+a) ^ (z+sum) ^ ((z>>>5)+b) and z += ((y<<4)+c) ^ (y+sum) ^ ((y>>>5)+d),
	 * all mod 2^32. A times of 0 returns the halves as read.
	 */
	public byte[] encrypt(byte[] content, int offset, int[] key, int times) {// times为加密轮数
		byte[] temp1ByteS = new byte[4];
		byte[] temp2ByteS = new byte[4];
		for (int i = 0; i < 4; i++) {
			temp1ByteS[i] = content[i + offset];
		}
		for (int i = 0; i < 4; i++) {
			temp2ByteS[i] = content[i + 4 + offset];
		}
		int[] tempInt = new int[2];
		stringchange sg = new stringchange();
		tempInt[0] = sg.byteArrayToInt(temp1ByteS);
		tempInt[1] = sg.byteArrayToInt(temp2ByteS);
		int y = tempInt[0], z = tempInt[1];
		long sum = 0;
		long delta = 0x9e3779b9;
		int a = key[0], b = key[1], c = key[2], d = key[3];
		long n = times;
		// The int literal is negative, so it widens to a negative long, and adding 2^32 gives its
		// unsigned value 2654435769.
		if (delta < 0) {
			delta = 0x100000000L + delta;// 对于负数作补码处理
		}
		while (0 < n) {
			sum += delta;
			if (sum < 0) {
				sum = 0x100000000L + sum;// 对于负数作补码处理
			}
			if (sum > 0x100000000L) {
				sum = sum - 0x100000000L;
			}
			long x1 = z << 4;
			if (x1 < 0) {
				x1 = 0x100000000L + x1;// 对于负数作补码处理
			}
			x1 = x1 + a;
			// The cast keeps the low 32 bits, so the long sum wraps the way unsigned 32-bit
			// addition would.
			int x1int = (int) x1;
			long x2 = z + sum;
			int x2int = (int) x2;
			long x3 = z >>> 5;
			if (x3 < 0) {
				x3 = 0x100000000L + x3;// 对于负数作补码处理
			}
			x3 += b;
			if (x3 > 0x100000000L) {
				x3 = x3 - 0x100000000L;
			}
			int x3int = (int) x3;
			int x4int = x1int ^ x2int ^ x3int;
			long x4 = x4int;
			if (x4 < 0) {
				x4 = 0x100000000L + x4;// 对于负数作补码处理
			}
			long yLong = y;
			if (yLong < 0) {
				yLong = 0x100000000L + yLong;// 对于负数作补码处理
			}
			x4 = x4 + yLong;
			if (x4 > 0x100000000L) {
				x4 = x4 - 0x100000000L;
			}
			y = (int) x4;// 求出new y
			x1 = y << 4;
			if (x1 < 0) {
				x1 = 0x100000000L + x1;// 对于负数作补码处理
			}
			x1 = x1 + c;
			if (x1 > 0x100000000L) {
				x1 = x1 - 0x100000000L;
			}
			x1int = (int) x1;
			x2 = y;
			if (x2 < 0) {
				x2 = 0x100000000L + x2;// 对于负数作补码处理
			}
			x2 += sum;
			if (x2 < 0) {
				x2 = 0x100000000L + x2;// 对于负数作补码处理
			}
			if (x2 > 0x100000000L) {
				x2 = x2 - 0x100000000L;
			}
			x2int = (int) x2;
			x3 = y >>> 5;
			if (x3 < 0) {
				x3 = 0x100000000L + x3;// 对于负数作补码处理
			}
			x3 += d;
			if (x3 > 0x100000000L) {
				x3 = x3 - 0x100000000L;
			}
			x3int = (int) x3;
			x4 = z;
			if (x4 < 0) {
				x4 = 0x100000000L + x4;// 对于负数作补码处理
			}
			if (x4 > 0x100000000L) {
				x4 = x4 - 0x100000000L;
			}
			x4int = x1int ^ x2int ^ x3int;
			long x4xor = x4int;
			if (x4xor < 0) {
				x4xor = 0x100000000L + x4xor;// 对于负数作补码处理
			}
			x4 = x4 + x4xor;
			if (x4 > 0x100000000L) {
				x4 = x4 - 0x100000000L;
			}
			z = (int) x4;// 求出new z

			n -= 1;
		}
		long yOut = y;
		if (yOut < 0) {
			yOut = 0x100000000L + yOut;// 对于负数作补码处理
		}
		// TEA_ntoh byte-swaps each half, intToByte writes it big-endian and ByteToByte reverses
		// each 4-byte group. For example, y=0x11223344 leaves as 11 22 33 44.
		y = (int) TEA_ntoh(yOut, true);
		long zOut = z;
		if (zOut < 0) {
			zOut = 0x100000000L + zOut;// 对于负数作补码处理
		}
		z = (int) TEA_ntoh(zOut, true);
		tempInt[0] = y;
		tempInt[1] = z;
		return ByteToByte(intToByte(tempInt, 0));
	}

	/**
	 * Undoes encrypt with the same key and times. Each round first removes the z term and then the
	 * y term, the reverse of encrypt's order, and only then steps sum back by delta.
	 */
	public byte[] decrypt(byte[] encryptContent, int offset, int[] key, int times) {

		byte[] temp1ByteS = new byte[4];
		byte[] temp2ByteS = new byte[4];
		for (int i = 0; i < 4; i++) {
			temp1ByteS[i] = encryptContent[i + offset];
		}
		for (int i = 0; i < 4; i++) {
			temp2ByteS[i] = encryptContent[i + 4 + offset];
		}
		int[] tempInt = new int[2];
		stringchange sg = new stringchange();
		tempInt[0] = sg.byteArrayToInt(temp1ByteS);
		tempInt[1] = sg.byteArrayToInt(temp2ByteS);
		int y = tempInt[0], z = tempInt[1];
		// For times=16, 0x9e3779b9*16 is 0x9E3779B90, and the mask keeps 0xE3779B90, the sum that
		// encrypt reaches after its 16th round.
		long sum = (0x9e3779b9L * times) & 0xFFFFFFFFL;
		long delta = 0x9e3779b9;
		int a = key[0], b = key[1], c = key[2], d = key[3];
		long n = times;
		if (sum < 0) {
			sum = 0x100000000L + sum;// 对于负数作补码处理
		}
		if (delta < 0) {
			delta = 0x100000000L + delta;// 对于负数作补码处理
		}
		while (0 < n) {
			long x1 = y << 4;
			if (x1 < 0) {
				x1 = 0x100000000L + x1;// 对于负数作补码处理
			}
			x1 = x1 + c;
			int x1int = (int) x1;
			long x2 = y;
			if (x2 < 0) {
				x2 = 0x100000000L + x2; // 对于负数作补码处理
			}
			x2 += sum;
			if (x2 < 0) {
				x2 = 0x100000000L + x2;// 对于负数作补码处理
			}
			int x2int = (int) x2;
			long x3 = y >>> 5;
			if (x3 < 0) {
				x3 = 0x100000000L + x3;// 对于负数作补码处理
			}
			x3 += d;
			int x3int = (int) x3;
			long x4 = z;
			if (x4 < 0) {
				x4 = 0x100000000L + x4;// 对于负数作补码处理
			}
			long x4int1 = x1int ^ x2int ^ x3int;
			if (x4int1 < 0) {
				x4int1 = 0x100000000L + x4int1;// 对于负数作补码处理
			}
			// The difference may go below zero, but the int cast still gives the right value mod
			// 2^32.
			x4 = x4 - x4int1;
			int x4int = (int) x4;
			z = x4int;
			long x1A1 = z << 4;
			if (x1A1 < 0) {
				x1A1 = 0x100000000L + x1A1;// 对于负数作补码处理
			}
			x1A1 = x1A1 + a;
			int x1int1 = (int) x1A1;
			long x2A1 = z + sum;
			int x2int1 = (int) x2A1;
			long x3A1 = z >>> 5;
			if (x3A1 < 0) {
				x3A1 = 0x100000000L + x3A1;// 对于负数作补码处理
			}
			x3A1 = x3A1 + b;
			int x3int1 = (int) x3A1;
			long x4int1A1 = x1int1 ^ x2int1 ^ x3int1;
			if (x4int1A1 < 0) {
				x4int1A1 = 0x100000000L + x4int1A1;// 对于负数作补码处理
			}
			long yA1 = y;
			if (yA1 < 0) {
				yA1 = 0x100000000L + yA1;// 对于负数作补码处理
			}
			yA1 = yA1 - x4int1A1;
			int yInt = (int) yA1; // 前8位密文已解密，求出y
			y = yInt;
			sum -= delta; // 遍数加1，重新求出新的sum
			if (sum < 0) {
				sum = 0x100000000L + sum;// 对于负数作补码处理
			}
			n -= 1;
		}
		long yOut = y;
		if (yOut < 0) {
			yOut = 0x100000000L + yOut;// 对于负数作补码处理
		}
		y = (int) TEA_ntoh(yOut, true);
		long zOut = z;
		if (zOut < 0) {
			zOut = 0x100000000L + zOut;// 对于负数作补码处理
		}
		z = (int) TEA_ntoh(zOut, true);
		tempInt[0] = y;
		tempInt[1] = z;
		return ByteToByte(intToByte(tempInt, 0));
	}

	/**
	 * Reverses the four low bytes, so 0x11223344 becomes 0x44332211. Callers first add 2^32 to
	 * negative values, so netlong arrives in 0..2^32-1. With _isNetByte false, the input comes
	 * back unchanged.
	 */
	public long TEA_ntoh(long netlong, boolean _isNetByte) {
		long x = 0;
		x = ((netlong & 0x000000FF) << 24);
		x |= ((netlong & 0x0000FF00) << 8);
		x |= ((netlong & 0x00FF0000) >> 8);
		x |= ((netlong & 0xFF000000) >> 24);
		if (!_isNetByte) {
			x = netlong;
		}
		return x;
	}

	// 将字节数组按大端序转换为32位整数
	private int[] byteToInt(byte[] content, int offset) {
		// The lower three bytes go through transform so a negative byte adds no sign bits to the
		// upper ones. The top byte needs no mask because shifting it by 24 pushes its sign bits
		// out. The result length is content.length/4 whatever the offset.
		int[] result = new int[content.length >> 2];
		for (int i = 0, k = offset; k < content.length; i++, k = k + 4) {
			result[i] = ((transform(content[3 + k]))
					| (transform(content[2 + k]) << 8)
					| (transform(content[1 + k]) << 16) | content[k + 0] << 24);
		}
		return result;
	}

	/**
	 * A new array is returned only when the length is a multiple of 4. Any other length, such as
	 * 6, returns the same array untouched.
	 */
	public byte[] ByteToByte(byte[] b) {// 每4字节为一组倒序
		byte[] re;
		int i = b.length;
		if (i % 4 == 0) {
			re = new byte[b.length];
			for (int j = 0; j < b.length; j += 4) {
				re[j] = b[j + 3];
				re[j + 1] = b[j + 2];
				re[j + 2] = b[j + 1];
				re[j + 3] = b[j];
			}
			b = re;
		}
		return b;
	}

	/**
	 * Writes each int with its most significant byte first.
	 */
	private byte[] intToByte(int[] content, int offset) {
		byte[] result = new byte[content.length << 2];
		for (int i = 0, j = offset; j < result.length; j += 4, i++) {
			result[j + 3] = (byte) (content[i] & 0xff);
			result[j + 2] = (byte) ((content[i] >> 8) & 0xff);
			result[j + 1] = (byte) ((content[i] >> 16) & 0xff);
			result[j + 0] = (byte) ((content[i] >> 24) & 0xff);
		}
		return result;
	}

	/**
	 * Maps a signed byte to 0..255, so -1 becomes 255.
	 */
	private int transform(byte temp) {
		int tempInt = temp;
		if (tempInt < 0)
			tempInt = tempInt + 256;
		return tempInt;
	}

	/**
	 * Each 8-byte block is encrypted on its own. The length must be a multiple of 8, since a
	 * shorter tail makes encrypt read past the end and throw. An empty input returns an empty
	 * array.
	 */
	public byte[] encryptByTea(byte[] info) {

		byte[] result = new byte[info.length];
		for (int i = 0; i < result.length; i += 8) {
			System.arraycopy(encrypt(info, i, KEY, 16), 0, result, i, 8);
		}
		return result;
	}

	/**
	 * Follows the same block size, key, round count and length rule as encryptByTea.
	 */
	public byte[] decryptByTea(byte[] secretInfo) {

		byte[] tempDecrypt = new byte[secretInfo.length];

		for (int i = 0; i < secretInfo.length; i += 8) {
			System.arraycopy(decrypt(secretInfo, i, KEY, 16), 0, tempDecrypt,
					i, 8);
		}

		return tempDecrypt;
	}
}
