/*
 * Launches WelcomeActivity under Robolectric with a device id from the imei system property or a
 * default value. It lets 200 ms of main-looper time pass so the activity starts its next screen.
 * That screen is then built from the same intent, and every non-empty text in its view tree is
 * printed.
 */
package com.zalrefen.easthope;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app in its host, Robolectric, as a phone would: README's start command runs this. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * Walks the view tree depth-first and prints non-empty TextView texts in child order.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	@Test
	public void start() throws Exception {
		TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(phone).setDeviceId(System.getProperty("imei", "356938035643809"));
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// idleFor advances the looper clock, so messages posted with a delay of up to 200 ms run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		// The screen class is loaded by name from the intent, so whichever screen the welcome
		// activity picks gets built.
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity opened = Robolectric.buildActivity(screen, next).setup().get();
		System.out.println("Opened " + screen.getSimpleName() + ":");
		printTexts(opened.getWindow().getDecorView());
	}
}
