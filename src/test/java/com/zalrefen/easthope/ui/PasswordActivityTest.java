/*
 * Exercises the gesture password in PasswordActivity through PassWordView. Setting a pattern takes
 * two matching draws, and changing it takes the current pattern followed by the new one twice.
 * Removing it takes the remove button and then the current pattern. Five wrong draws lock input,
 * with the lock time kept in SaveConfig's error time.
 */
package com.zalrefen.easthope.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.example.east.R;
import com.zalrefen.easthope.AppTest;
import com.zalrefen.easthope.pswview.PassWordView;
import com.zalrefen.easthope.util.SaveConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordActivityTest {

	/**
	 * Each call builds a new activity over the same stored password, so the steps of a test carry
	 * over from one opening to the next.
	 */
	private static PasswordActivity open() throws InterruptedException {
		PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class).setup().get();
		// the lock timer runs at once on its own thread: let it see the state as opened
		Thread.sleep(100);
		return activity;
	}

	private static PassWordView gesture(PasswordActivity activity) {
		return (PassWordView) activity.findViewById(R.id.mLocusPassWordView);
	}

	@Test
	public void setsChangesAndRemovesTheGesturePassword() throws Exception {
		PasswordActivity activity = open();
		PassWordView view = gesture(activity);
		AppTest.draw(view, "0124");
		// A confirmation that differs from the first draw leaves no password stored.
		AppTest.draw(view, "0125");
		assertTrue(view.isPasswordEmpty());
		AppTest.draw(view, "0124");
		AppTest.draw(view, "0124");
		assertTrue(view.verifyPassword("0124"));
		assertTrue(activity.isFinishing());

		activity = open();
		view = gesture(activity);
		// Two draws that do not begin with the current pattern leave the stored 0124 unchanged.
		AppTest.draw(view, "3456");
		AppTest.draw(view, "3458");
		assertTrue(view.verifyPassword("0124"));
		// Drawing the current pattern unlocks a change, and the new pattern then needs two
		// matching draws.
		AppTest.draw(view, "0124");
		AppTest.draw(view, "3456");
		AppTest.draw(view, "3456");
		assertTrue(view.verifyPassword("3456"));

		activity = open();
		view = gesture(activity);
		activity.findViewById(R.id.removePswBtn).performClick();
		AppTest.draw(view, "3456");
		assertTrue(view.isPasswordEmpty());
	}

	@Test
	public void fiveWrongDrawsLock() throws Exception {
		// Stores 0124 directly, so a password exists before the activity opens.
		new PassWordView(AppTest.context()).resetPassWord("0124");
		PasswordActivity activity = open();
		PassWordView view = gesture(activity);
		for (int i = 0; i < 5; i++) {
			AppTest.draw(view, "678");
		}
		// The correct pattern is refused after five wrong draws, and the tip shows the five-errors
		// message.
		AppTest.draw(view, "0124");
		TextView tip = (TextView) activity.findViewById(R.id.pswTip);
		assertEquals(activity.getString(R.string.pswError5Times), tip.getText().toString());
		SaveConfig config = new SaveConfig(AppTest.context());
		assertNotEquals(0L, (long) config.getErrorTime());

		// the countdown shows, and the lock lifts once five minutes have passed
		String countdown = activity.getString(R.string.pswWrongTime) + 5 + activity.getString(R.string.tryLater);
		assertTrue(AppTest.waitFor(() -> countdown.equals(tip.getText().toString())));
		// Backdates the error time by six minutes, beyond the five-minute lock, so the timer's
		// next tick lifts the lock.
		config.setErrorTime(System.currentTimeMillis() - 6 * 60 * 1000);
		assertTrue(AppTest.waitFor(() -> activity.getString(R.string.enterProPsw).equals(tip.getText().toString())));
		// after the lock the count starts again from none
		AppTest.draw(view, "678");
		// Expects 4, which is five allowed tries minus this single wrong draw.
		assertEquals(activity.getString(R.string.haveTime) + 4 + activity.getString(R.string.changeRight), tip.getText().toString());
	}
}
