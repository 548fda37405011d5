/*
 * Builds MainActivity with an activated token and English as the saved language. The test checks
 * the four tab titles in order, the first tab's activity, the top bar title following the selected
 * tab, and the MyReceiver broadcast, which returns to tab 0 only when the refresh flag is "1".
 */
package com.zalrefen.easthope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.east.R;
import com.zalrefen.easthope.app.TokenPswActivity;
import com.zalrefen.easthope.util.SaveConfig;
import com.zalrefen.testshadows.NoSdkSandboxActivity;
import com.zalrefen.testshadows.ParentAwareActivity;
import com.zalrefen.testshadows.RealTabActivity;
import com.zalrefen.testshadows.RealTabHost;
import com.zalrefen.testshadows.RealTabSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabActivity.class, RealTabHost.class, RealTabSpec.class, ParentAwareActivity.class, NoSdkSandboxActivity.class })
public class MainActivityTest {

	@Test
	public void showsFourTabsInTheSavedLanguageAndRebuildsThemOnRefresh() {
		SaveConfig config = AppTest.activate();
		config.saveLanguageLocale("en");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost host = main.getTabHost();
		String[] titles = { "Password", "Binding", "Settings", "Exit" };
		assertEquals(4, host.getTabWidget().getTabCount());
		for (int i = 0; i < 4; i++) {
			TextView tab = (TextView) host.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tab_item_tv);
			assertEquals(titles[i], tab.getText().toString());
		}
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof TokenPswActivity);

		// Tab 2 is Settings, and the top bar copies the selected tab's title.
		host.setCurrentTab(2);
		TextView top = (TextView) main.findViewById(R.id.toptab_center);
		assertEquals("Settings", top.getText().toString());

		main.sendBroadcast(new Intent("MyReceiver"));
		// Idling the main looper delivers the broadcast before the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		// With the refresh flag unset, the broadcast leaves the current tab alone.
		assertEquals(2, host.getCurrentTab());
		config.setRefreshFlag("1");
		main.sendBroadcast(new Intent("MyReceiver"));
		shadowOf(Looper.getMainLooper()).idle();
		// With the flag at "1", the receiver goes back to tab 0 and resets the flag to "0".
		assertEquals(0, host.getCurrentTab());
		assertEquals("0", config.getRefreshFlag());
	}
}
