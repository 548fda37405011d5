/*
 * Checks under Robolectric that ExitActivity shows a dialog on each resume: the negative button
 * leaves the activity running, and the positive button finishes it.
 */
package com.zalrefen.easthope.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

	/**
	 * Clicks the given button on the latest dialog, which must still be showing, then idles the
	 * main looper so the click's effects land before the caller asserts.
	 */
	private static void press(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dialogOnEachResumeConfirmFinishesCancelStays() {
		ActivityController<ExitActivity> controller = Robolectric.buildActivity(ExitActivity.class).setup();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(controller.get().isFinishing());
		// Forgets the cancelled dialog, so the next press acts on the dialog shown by the second
		// resume.
		ShadowAlertDialog.reset();
		controller.pause().resume();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(controller.get().isFinishing());
	}
}
