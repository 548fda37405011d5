/*
 * Binds TokenService in-process and checks getTokenPsw: it returns null before activation, and
 * afterwards the same one-time password that mobiletoken computes from the stored token info.
 */
package com.zalrozo.token.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.elnovik.Android.mobiletoken;
import com.zalrefen.easthope.AppTest;
import com.zalrefen.easthope.util.SaveConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenServiceTest {

	private static ITokenService bind() {
		TokenService service = Robolectric.buildService(TokenService.class).create().get();
		// asInterface on a binder from the same process returns the local stub, so the calls below
		// run directly without IPC.
		return ITokenService.Stub.asInterface(service.onBind(new Intent(ITokenService.class.getName())));
	}

	@Test
	public void givesTheCurrentPasswordOnceActivated() throws Exception {
		assertNull(bind().getTokenPsw());
		SaveConfig config = AppTest.activate();
		String expected = new mobiletoken().GetOneTimePassWord(config.getTokenInfo());
		String psw = bind().getTokenPsw();
		// Recomputes once in case the password changed between computing the expected value and
		// calling the service.
		if (!psw.equals(expected)) {
			expected = new mobiletoken().GetOneTimePassWord(config.getTokenInfo());
		}
		assertEquals(expected, psw);
	}
}
