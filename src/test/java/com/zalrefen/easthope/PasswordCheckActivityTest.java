/*
 * Drives PasswordCheckActivity's gesture lock with pattern 0124 saved. The right pattern opens
 * MainActivity, each wrong one counts down the remaining tries, and five wrong ones lock the
 * screen until the stored error time is five minutes old. SaveConfig's error count and time hold
 * the lock state, so the tests set them directly to move the clock.
 */
package com.zalrefen.easthope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.example.east.R;
import com.zalrefen.easthope.pswview.PassWordView;
import com.zalrefen.easthope.util.SaveConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordCheckActivityTest {

	private static PasswordCheckActivity open() throws InterruptedException {
		// The saved pattern lives in shared preferences, so a throwaway view can set it for the
		// activity.
		new PassWordView(AppTest.context()).resetPassWord("0124");
		PasswordCheckActivity activity = Robolectric.buildActivity(PasswordCheckActivity.class).setup().get();
		// the lock timer runs at once on its own thread: let it see the state as opened
		Thread.sleep(100);
		return activity;
	}

	private static String tip(PasswordCheckActivity activity) {
		return ((TextView) activity.findViewById(R.id.checkPswTip)).getText().toString();
	}

	@Test
	public void rightPatternOpensMain() throws Exception {
		PasswordCheckActivity activity = open();
		AppTest.draw(activity.findViewById(R.id.checkLocusPassWordView), "0124");
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPatternsCountDownThenLock() throws Exception {
		PasswordCheckActivity activity = open();
		PassWordView view = (PassWordView) activity.findViewById(R.id.checkLocusPassWordView);
		AppTest.draw(view, "678");
		// One wrong pattern leaves four tries.
		assertEquals(activity.getString(R.string.haveTime) + 4 + activity.getString(R.string.changeRight), tip(activity));
		// Four more wrong patterns make five, and after that even the right pattern is refused.
		for (int i = 0; i < 4; i++) {
			AppTest.draw(view, "678");
		}
		AppTest.draw(view, "0124");
		assertEquals(activity.getString(R.string.pswError5Times), tip(activity));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// the countdown shows, and the lock lifts once five minutes have passed
		String countdown = activity.getString(R.string.pswWrongTime) + 5 + activity.getString(R.string.tryLater);
		assertTrue(AppTest.waitFor(() -> countdown.equals(tip(activity))));
		// Moving the error time six minutes back lets the lock lift without a real wait.
		new SaveConfig(AppTest.context()).setErrorTime(System.currentTimeMillis() - 6 * 60 * 1000);
		assertTrue(AppTest.waitFor(() -> activity.getString(R.string.enterProPsw).equals(tip(activity))));
		AppTest.draw(view, "0124");
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lockOlderThanFiveMinutesLifts() throws Exception {
		SaveConfig config = new SaveConfig(AppTest.context());
		// Four errors recorded six minutes ago: opening the screen should reset the error time to
		// 0.
		config.setErrorNum(4);
		config.setErrorTime(System.currentTimeMillis() - 6 * 60 * 1000);
		PasswordCheckActivity activity = open();
		// Polls for up to five seconds, idling the main looper between checks.
		for (int i = 0; i < 50 && config.getErrorTime() != 0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(0L, (long) config.getErrorTime());
		assertEquals(activity.getString(R.string.enterProPsw), tip(activity));
		AppTest.draw(activity.findViewById(R.id.checkLocusPassWordView), "0124");
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
