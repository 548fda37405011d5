/*
 * Exercises BindingActivity's phone binding against a local TokenServer whose SMS log is captured
 * in sms. The tests cover requesting a code for a number, the resend countdown, a rejected and
 * then an accepted code, and what is stored afterwards. Each test starts from an activated token
 * whose active URL points at the server.
 */
package com.zalrefen.easthope.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

import com.example.east.R;
import com.zalrefen.easthope.AppTest;
import com.zalrefen.easthope.MainActivity;
import com.zalrefen.easthope.util.SaveConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tokenserver.TokenServer;

@RunWith(RobolectricTestRunner.class)
public class BindingActivityTest {
	private static final String NUMBER = "+8613800000000";
	/**
	 * TokenServer writes the messages it would send into this buffer, and autoflush makes each one
	 * visible at once.
	 */
	private final ByteArrayOutputStream sms = new ByteArrayOutputStream();
	private TokenServer server;
	private SaveConfig config;
	private BindingActivity activity;

	@Before
	public void start() throws Exception {
		server = new TokenServer(0, new PrintStream(sms, true));
		config = AppTest.activate();
		config.setActiveUrl("http://127.0.0.1:" + server.getPort() + "/otp");
		activity = Robolectric.buildActivity(BindingActivity.class).setup().get();
	}

	@After
	public void stop() {
		server.stop();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private String dialogAfter(int button) throws Exception {
		// Resetting first means the wait sees only the dialog this click opens.
		ShadowAlertDialog.reset();
		activity.findViewById(button).performClick();
		// Besides the dialog, the wait also needs a button to be enabled again, so the asserted
		// button states are those after the request.
		AppTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& (activity.findViewById(R.id.confirmButton).isEnabled() || activity.findViewById(R.id.validButton).isEnabled()));
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void bindsWithTheCodeTheServerSent() throws Exception {
		type(R.id.cardNoEdit, NUMBER);
		assertEquals(activity.getString(R.string.textSuccess), dialogAfter(R.id.validButton));
		Button validBtn = (Button) activity.findViewById(R.id.validButton);
		// The resend button counts down in its text, and one tick in it reads 59 followed by
		// secLeft.
		String countdown = "59" + activity.getString(R.string.secLeft);
		assertTrue(AppTest.waitFor(() -> countdown.equals(validBtn.getText().toString())));

		activity.findViewById(R.id.confirmButton).performClick();
		// Confirming with no code typed is refused with a toast.
		assertEquals(activity.getString(R.string.enterTips), ShadowToast.getTextOfLatestToast());
		type(R.id.validNumText, "000000x");
		// A wrong code shows the bindFailure text followed by the server's reply, -1.
		assertEquals(activity.getString(R.string.bindFailure) + "-1", dialogAfter(R.id.confirmButton));

		// The log line reads "SMS to <number>: ..." and ends in the six-digit code, which is typed
		// back.
		String sent = sms.toString().trim();
		assertTrue(sent, sent.startsWith("SMS to " + NUMBER + ": "));
		type(R.id.validNumText, sent.substring(sent.length() - 6));
		assertEquals(activity.getString(R.string.bindSuccess), dialogAfter(R.id.confirmButton));
		assertTrue(AppTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(activity.getString(R.string.bindSuccess), ShadowToast.getTextOfLatestToast());
		// Binding stores the active flag, the number and a refresh flag of 1, and broadcasts
		// MyReceiver for MainActivity.
		assertEquals("1", config.getActiveFlag());
		assertEquals(NUMBER, config.getEmpIdNumber());
		assertEquals("1", config.getRefreshFlag());
		assertEquals("MyReceiver", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void failedCodeRequestShowsTheReplyAndAllowsAnotherTry() throws Exception {
		// The /none path makes the code request fail, so the resend button stays enabled and
		// confirm stays disabled.
		config.setActiveUrl("http://127.0.0.1:" + server.getPort() + "/none");
		type(R.id.cardNoEdit, NUMBER);
		assertEquals(activity.getString(R.string.textFailure), dialogAfter(R.id.validButton));
		assertTrue(activity.findViewById(R.id.validButton).isEnabled());
		assertFalse(activity.findViewById(R.id.confirmButton).isEnabled());
	}

	@Test
	public void emptyOrAlreadyBoundNumberIsRefusedWithoutACall() {
		activity.findViewById(R.id.validButton).performClick();
		assertEquals(activity.getString(R.string.numNotNull), ShadowToast.getTextOfLatestToast());
		// A number equal to the stored one is refused; the empty sms log shows that neither
		// attempt reached the server.
		config.setEmpIdNumber(NUMBER);
		type(R.id.cardNoEdit, NUMBER);
		activity.findViewById(R.id.validButton).performClick();
		assertEquals(activity.getString(R.string.isBandTip), ShadowToast.getTextOfLatestToast());
		assertEquals("", sms.toString());
	}
}
