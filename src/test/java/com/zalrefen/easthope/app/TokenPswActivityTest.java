/*
 * Checks that TokenPswActivity shows the token serial and the current one-time password as two
 * groups of three digits. It also checks a progress bar and a seconds-left label that both follow
 * the clock's second. The display must refresh each second while the activity is alive and stop
 * once it is destroyed.
 */
package com.zalrefen.easthope.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnovik.Android.mobiletoken;
import com.example.east.R;
import com.zalrefen.easthope.AppTest;
import com.zalrefen.easthope.util.SaveConfig;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TokenPswActivityTest {

	private static String text(TokenPswActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsSnPasswordInHalvesProgressAndSecondsLeftEverySecond() throws Exception {
		SaveConfig config = AppTest.activate();
		mobiletoken token = new mobiletoken();
		// The passwords computed before and after setup bracket the activity's own computation, so
		// the shown code matches one of them even if the period rolls over in between.
		String before = token.GetOneTimePassWord(config.getTokenInfo());
		ActivityController<TokenPswActivity> controller = Robolectric.buildActivity(TokenPswActivity.class).setup();
		TokenPswActivity activity = controller.get();
		String after = token.GetOneTimePassWord(config.getTokenInfo());

		assertEquals(activity.getString(R.string.tokenSn) + " " + AppTest.SERIAL, text(activity, R.id.snText));
		String shown = text(activity, R.id.pswText);
		assertTrue(shown, shown.matches("\\d{3} \\d{3}"));
		assertTrue(shown, shown.equals(before.substring(0, 3) + " " + before.substring(3)) || shown.equals(after.substring(0, 3) + " " + after.substring(3)));

		String time = text(activity, R.id.timeText);
		// Reads the last two characters of the time text as the current second. For example, a
		// time ending in 37 requires progress 37 and a label built around "23".
		int second = Integer.parseInt(time.substring(time.length() - 2));
		assertEquals(second, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
		assertEquals(activity.getString(R.string.refresh) + String.format("%02d", 60 - second) + activity.getString(R.string.leftFresh), text(activity, R.id.leftSecText));

		// Waits over a second of real time so the shown clock can differ, then advances the looper
		// a second so the scheduled refresh runs.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotEquals(time, text(activity, R.id.timeText));

		// closed, the screen is no longer redone
		controller.destroy();
		// The text just after destroy is the baseline; one more second of sleep and looper time
		// must leave it unchanged.
		String last = text(activity, R.id.timeText);
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(last, text(activity, R.id.timeText));
	}
}
