/*
 * Runs LanguageActivity with a simplified-Chinese resource qualifier. Picking row 1 and cancelling
 * finishes the activity without storing a locale. Picking row 2 and saving stores "en" and calls
 * System.exit(0); a temporary SecurityManager turns that exit into an exception. An activity built
 * afterwards then shows English text.
 */
package com.zalrefen.easthope.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.example.east.R;
import com.zalrefen.easthope.AppTest;
import com.zalrefen.easthope.model.ViewHolder;
import com.zalrefen.easthope.util.SaveConfig;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class LanguageActivityTest {

	/**
	 * Builds a fresh activity and clicks the list row at the given position, using the laid-out
	 * child at that index as the clicked view.
	 */
	private static LanguageActivity chooseRow(int position) {
		LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.myListView);
		list.performItemClick(list.getChildAt(position), position, position);
		return activity;
	}

	@Test
	public void cancelKeepsTheLanguageAndSaveStoresItAndEndsTheProcess() {
		SaveConfig config = new SaveConfig(AppTest.context());
		LanguageActivity activity = chooseRow(1);
		ListView list = (ListView) activity.findViewById(R.id.myListView);
		assertTrue(((ViewHolder) list.getChildAt(0).getTag()).cb.isChecked());
		assertTrue(((ViewHolder) list.getChildAt(1).getTag()).cb.isChecked());
		activity.findViewById(R.id.cancelBtn).performClick();
		assertTrue(activity.isFinishing());
		assertEquals("", config.getLanguageLocale());

		// The tab still reads in Chinese, since cancelling applied no new locale.
		assertEquals("语言设置", ((TextView) activity.findViewById(R.id.languageTab)).getText().toString());

		activity = chooseRow(2);
		SecurityException exit = null;
		// The manager permits every check, so installing and removing it succeed. It turns exit
		// into a SecurityException that carries the status, so the save's exit cannot stop the
		// test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			activity.findViewById(R.id.saveBtn).performClick();
		} catch (SecurityException e) {
			exit = e;
		} finally {
			// Removed in finally so that later tests run without the exit trap, even if the click
			// throws something else.
			System.setSecurityManager(null);
		}
		assertEquals("exit 0", exit.getMessage());
		assertEquals("en", config.getLanguageLocale());

		// A newly created screen shows English despite the zh-rCN qualifier, so the saved locale
		// is applied when activities start.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("About", ((TextView) about.findViewById(R.id.aboutTab)).getText().toString());
	}
}
