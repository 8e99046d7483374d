/*
 * Checks under Robolectric that a title set on ProgressDialog before its first show appears in its
 * dlg_title view.
 */
package com.garmenia.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.garmenia.jinmuzhibaomu.R;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogTest {

	@Test
	public void aTitleSetBeforeTheFirstShowIsShown() {
		ProgressDialog dialog = new ProgressDialog(Robolectric.buildActivity(Activity.class).setup().get());
		// The title is set before show(), which is the order the test name describes.
		dialog.setTitle("上传中");
		dialog.show();
		assertEquals("上传中", ((TextView) dialog.findViewById(R.id.dlg_title)).getText().toString());
	}
}
