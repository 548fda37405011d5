/*
 * Checks mobiletoken's offline activation and one-time passwords against a reference HOTP computed
 * here. matchingCode builds a valid activation code, and the first test compares both password
 * methods with hotpOfThisMinute for a single minute.
 */
package com.elnovik.Android;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class OfflineTokenTest {
	public static final String SERIAL = "59585339";
	static final String CODE16 = "1234567890123456";

	/** An activation code that matches SERIAL, made the way CheckOffLineTokenSN checks it. */
	public static String matchingCode(mobiletoken token) {
		// The code is CODE16 followed by the token SN of the serial's first four digits plus
		// CODE16, without that SN's first five characters.
		return CODE16 + token.getTokenSN(SERIAL.substring(0, 4) + CODE16).substring(5);
	}

	/** RFC 4226 HOTP, six digits, of the current minute under key. */
	static String hotpOfThisMinute(byte[] key, long minute) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key, "HmacSHA1"));
		byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(minute).array());
		// The low nibble of the last byte picks a 4-byte window, and masking its top byte with
		// 0x7f keeps the value non-negative before the six digits are taken.
		int offset = h[19] & 0xf;
		int bin = ((h[offset] & 0x7f) << 24) | ((h[offset + 1] & 0xff) << 16) | ((h[offset + 2] & 0xff) << 8) | (h[offset + 3] & 0xff);
		return String.format("%06d", bin % 1000000);
	}

	@Test
	public void initStringGivesTheHotpOfTheCurrentMinute() throws Exception {
		mobiletoken token = new mobiletoken();
		String init = token.GetOffLineMobileToken(SERIAL, matchingCode(token));
		assertEquals(291, init.length());
		// The key is the serial's last four digits followed by CODE16.
		String key = SERIAL.substring(4) + CODE16;
		String fromInit, fromKey, expected;
		long minute;
		do {
			minute = System.currentTimeMillis() / 60000;
			fromInit = token.GetOneTimePassWord(init);
			fromKey = token.GetOnetimePassWordforKey(key);
			expected = hotpOfThisMinute(key.getBytes(), minute);
		} while (minute != System.currentTimeMillis() / 60000);
		assertEquals(expected, fromInit);
		assertEquals(expected, fromKey);
	}

	@Test
	public void codeThatDoesNotMatchGivesMinusOneAndWrongLengthGivesNoPassword() {
		mobiletoken token = new mobiletoken();
		assertEquals("-1", token.GetOffLineMobileToken(SERIAL, "00000000000000000000"));
		// An init string of the wrong length gives an empty password.
		assertEquals("", token.GetOneTimePassWord("SS0000600" + SERIAL));
	}
}
