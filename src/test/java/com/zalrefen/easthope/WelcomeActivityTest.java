/*
 * Checks WelcomeActivity's routing after 200 ms of looper time: with nothing stored it opens
 * ActiveActivity, after activation MainActivity, and once a gesture pattern is saved as well,
 * PasswordCheckActivity.
 */
package com.zalrefen.easthope;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zalrefen.easthope.pswview.PassWordView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	private String routed() {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void routesByStoredSnAndGesturePassword() {
		assertEquals(ActiveActivity.class.getName(), routed());
		AppTest.activate();
		assertEquals(MainActivity.class.getName(), routed());
		new PassWordView(AppTest.context()).resetPassWord("0124");
		assertEquals(PasswordCheckActivity.class.getName(), routed());
	}
}
