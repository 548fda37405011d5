/*
 * Checks that tapping the first row of the about table shows the fixed toast message below, and
 * that the back button finishes AboutActivity.
 */
package com.zalrefen.easthope.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.east.R;
import com.zalrefen.easthope.AppTest;
import com.zalrefen.easthope.tableview.UITableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void versionRowToastsAndBackCloses() {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The table is cast to UITableView because AppTest.row takes one to find a row view by
		// index.
		AppTest.row((UITableView) activity.findViewById(R.id.aboutTableView), 0).performClick();
		assertEquals("当前版本为最新版本!", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.backBtn).performClick();
		assertTrue(activity.isFinishing());
	}
}
