/*
 * Runs ActiveActivity's activation screen under Robolectric against a local TokenServer. Typing a
 * URL and clicking either stores the serial, the 291-character token info and the URL in
 * SaveConfig and then opens MainActivity, or shows a toast and stores nothing. setImei fixes the
 * device id first, so the expected serial can be computed from AppTest.IMEI.
 */
package com.zalrefen.easthope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovik.Android.mobiletoken;
import com.example.east.R;
import com.zalrefen.easthope.app.TokenPswActivity;
import com.zalrefen.easthope.util.SaveConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tokenserver.TokenServer;

@RunWith(RobolectricTestRunner.class)
public class ActiveActivityTest {
	private TokenServer server;
	private SaveConfig config;

	@Before
	public void start() throws Exception {
		AppTest.setImei();
		server = new TokenServer(0, System.out);
		config = new SaveConfig(AppTest.context());
	}

	@After
	public void stop() {
		server.stop();
	}

	private ActiveActivity activateWith(String url) throws Exception {
		ActiveActivity activity = Robolectric.buildActivity(ActiveActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.activeEditText)).setText(url);
		activity.findViewById(R.id.activeBtn).performClick();
		// Every outcome here ends in a toast, so waiting for one waits until the activation
		// attempt has finished.
		AppTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return activity;
	}

	@Test
	public void activatesAgainstTheServerAndShowsAPassword() throws Exception {
		// The expected serial is the token SN of the IMEI set in start.
		String sn = new mobiletoken().getTokenSN(AppTest.IMEI);
		String url = "http://127.0.0.1:" + server.getPort() + "/otp";
		ActiveActivity activity = activateWith(url);
		// The started activity is awaited as well as the toast before anything is asserted.
		AppTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(activity.getString(R.string.tokenSn) + sn, ((TextView) activity.findViewById(R.id.activeSn)).getText().toString());
		assertEquals(activity.getString(R.string.activeSuccess), ShadowToast.getTextOfLatestToast());
		assertEquals(sn, config.getTokenSn());
		assertEquals(291, config.getTokenInfo().length());
		assertEquals(url, config.getActiveUrl());
		// getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// A new TokenPswActivity reads the stored token and shows a six-digit password as two
		// groups of three.
		TokenPswActivity token = Robolectric.buildActivity(TokenPswActivity.class).setup().get();
		assertTrue(((TextView) token.findViewById(R.id.pswText)).getText().toString().matches("\\d{3} \\d{3}"));
	}

	@Test
	public void emptyUrlIsRefused() throws Exception {
		activateWith("");
		assertEquals(AppTest.context().getString(R.string.urlIsNull), ShadowToast.getTextOfLatestToast());
		// An empty stored serial shows that nothing was saved.
		assertEquals("", config.getTokenSn());
	}

	@Test
	public void emptyReplyStoresNothing() throws Exception {
		activateWith("http://127.0.0.1:" + server.getPort() + "/none");
		assertEquals(AppTest.context().getString(R.string.urlValid), ShadowToast.getTextOfLatestToast());
		assertEquals("", config.getTokenSn());
	}

	@Test
	public void noNetworkShowsTheTip() throws Exception {
		// With no active network the tip toast appears and nothing is stored.
		shadowOf(AppTest.context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		activateWith("http://127.0.0.1:" + server.getPort() + "/otp");
		assertEquals(AppTest.context().getString(R.string.netTip), ShadowToast.getTextOfLatestToast());
		assertEquals("", config.getTokenSn());
	}
}
