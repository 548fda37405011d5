package com.zalrefen.easthope;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elnovik.Android.OfflineTokenTest;
import com.elnovik.Android.mobiletoken;
import com.zalrefen.easthope.tableview.UITableView;
import com.zalrefen.easthope.util.SaveConfig;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: the phone's IMEI, an activated token, drawing on the gesture view. */
public class AppTest {
	/**
	 * This is the same default device id StartApp uses when no imei property is given.
	 */
	public static final String IMEI = "356938035643809";
	public static final String SERIAL = OfflineTokenTest.SERIAL;

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	public static void setImei() {
		shadowOf(context().getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
	}

	/** Stores a token made by the app's own GetOffLineMobileToken, as activation would. */
	public static SaveConfig activate() {
		mobiletoken token = new mobiletoken();
		SaveConfig config = new SaveConfig(context());
		config.setTokenSn(SERIAL);
		// A matching code yields the 291-character token info rather than "-1".
		config.setTokenInfo(token.GetOffLineMobileToken(SERIAL, OfflineTokenTest.matchingCode(token)));
		return config;
	}

	/** Draws pattern ("0124") on a laid-out gesture view through its touch events. */
	public static void draw(View view, String pattern) {
		// This must match PassWordView's pointX and pointY geometry; change both together.
		float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < pattern.length(); i++) {
			int p = pattern.charAt(i) - '0';
			float x = (view.getWidth() - 3 * cell) / 2 + (p % 3 + 0.5f) * cell;
			float y = (view.getHeight() - 3 * cell) / 2 + (p / 3 + 0.5f) * cell;
			// The first point is a press and the rest are moves. All events share one time, since
			// only action and position are read.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
			if (i == pattern.length() - 1) {
				view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		// This runs the redraw and whatever the completion listener posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Row index of a settings-style list, as shown after commit(). */
	public static View row(UITableView table, int index) {
		// Child 0 is the container UITableView adds in its constructor.
		return ((ViewGroup) table.getChildAt(0)).getChildAt(index);
	}

	/** Idles the main looper until a worker thread's result shows, five seconds at most. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// 250 rounds of 20 ms bound the wait at five seconds. The result is returned, not
		// asserted, so callers decide.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.getAsBoolean();
	}
}
