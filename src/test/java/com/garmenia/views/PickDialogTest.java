/*
 * Checks under Robolectric that tapping a row of PickDialog's list passes that row's position and
 * text to the listener and then dismisses the dialog.
 */
package com.garmenia.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PickDialogTest {

	@Test
	public void aPickReportsPositionAndItemAndClosesTheDialog() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The anonymous listener can only reach final locals, so it records position and item into
		// this array's two slots for the asserts below.
		final Object[] picked = new Object[2];
		PickDialog dialog = new PickDialog(activity, "学历", new PickDialogListener() {
			public void onLeftBtnClick() {
			}

			public void onRightBtnClick() {
			}

			public void onListItemClick(int position, String item) {
				picked[0] = position;
				picked[1] = item;
			}

			public void onListItemLongClick(int position, String item) {
			}

			public void onCancel() {
			}
		});
		// The dialog is shown first because a Dialog builds its content views on its first show,
		// and the list is looked up below.
		dialog.show();
		dialog.initListViewData(new ArrayList<String>(Arrays.asList("初中", "高中", "大专")));

		ListView list = (ListView) dialog.findViewById(android.R.id.list);
		// Clicking position 1 picks the second row, so the listener should get 1 and "高中".
		list.performItemClick(null, 1, 1);

		assertEquals(1, picked[0]);
		assertEquals("高中", picked[1]);
		assertFalse(dialog.isShowing());
	}
}
