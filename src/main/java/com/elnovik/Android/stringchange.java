/*
 * Converts between byte arrays and hex strings, ints or shorts, with the most significant byte
 * first; MD5 uses the hex encoder.
 */
package com.elnovik.Android;

public class stringchange //字节与字符串、整数之间的转换（大端序）
{
	public byte[] hexStringToByte(String hex)
	{
		// Odd-length input drops its last character. Each pair is parsed base 16, so "7F" gives
		// 127 and "FF" gives 255, which the cast stores as -1.
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++)
			result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return result;
	}

	public String bytesToHexString(byte[] b)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++)
			sb.append(String.format("%02X", b[i] & 0xFF));
		return sb.toString();
	}

	public int byteArrayToInt(byte[] b)
	{
		// Masking each byte with 0xFF stops sign extension, so {0,0,1,-1} gives 0x1FF = 511; only
		// the first four bytes are read.
		return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
	}

	public short byteArrayToShort(byte[] b)
	{
		return (short) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
	}

	public byte[] intToByteArray(int value)
	{
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	public byte[] shortToByteArray(short value)
	{
		return new byte[] { (byte) (value >> 8), (byte) value };
	}
}
