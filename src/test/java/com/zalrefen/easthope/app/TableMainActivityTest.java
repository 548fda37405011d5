/*
 * Drives TableMainActivity's settings table. It checks the title and click target of each of the
 * first four rows in turn, then edits the activation URL through the dialog behind the third row.
 * It saves a blank value, which must be refused, and then a real one, which must be stored in
 * SaveConfig.
 */
package com.zalrefen.easthope.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.example.east.R;
import com.zalrefen.easthope.AppTest;
import com.zalrefen.easthope.tableview.UITableView;
import com.zalrefen.easthope.ui.AboutActivity;
import com.zalrefen.easthope.ui.LanguageActivity;
import com.zalrefen.easthope.ui.PasswordActivity;
import com.zalrefen.easthope.util.SaveConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TableMainActivityTest {

	/**
	 * Types the URL into the latest dialog's editurl field, presses its positive button and idles
	 * the main looper so the save has run before the caller reads the config.
	 */
	private static void saveUrl(String url) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editurl)).setText(url);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rowsOpenPasswordLanguageUrlDialogAndAbout() {
		SaveConfig config = new SaveConfig(AppTest.context());
		// Seeds a known URL before the activity starts, so the edit dialog can be checked for
		// prefilling it.
		config.setActiveUrl("http://old/otp");
		TableMainActivity activity = Robolectric.buildActivity(TableMainActivity.class).setup().get();
		UITableView table = (UITableView) activity.findViewById(R.id.tableView);
		int[] titles = { R.string.protectPsw, R.string.language, R.string.editUrl, R.string.about };
		// Null marks the URL row, which opens a dialog, not an activity, so no started intent is
		// checked for it.
		Class<?>[] opens = { PasswordActivity.class, LanguageActivity.class, null, AboutActivity.class };
		for (int i = 0; i < 4; i++) {
			assertEquals(activity.getString(titles[i]), ((TextView) AppTest.row(table, i).findViewById(R.id.title)).getText().toString());
			AppTest.row(table, i).performClick();
			if (opens[i] != null) {
				// getNextStartedActivity takes each intent off the queue, so every check sees only
				// the intent from its own row's click.
				assertEquals(opens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			}
		}

		AppTest.row(table, 2).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("http://old/otp", ((EditText) dialog.findViewById(R.id.editurl)).getText().toString());
		// Two spaces count as empty: the stored URL must stay, and the error dialog becomes the
		// latest dialog.
		saveUrl("  ");
		assertEquals("http://old/otp", config.getActiveUrl());
		assertEquals("激活地址不能为空!", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

		// Reopens the URL dialog, because the latest dialog is now the error message and not an
		// edit form.
		AppTest.row(table, 2).performClick();
		saveUrl("http://127.0.0.1:8080/otp");
		assertEquals("http://127.0.0.1:8080/otp", config.getActiveUrl());
	}
}
