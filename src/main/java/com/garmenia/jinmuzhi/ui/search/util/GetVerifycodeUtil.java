package com.garmenia.jinmuzhi.ui.search.util;

import android.app.Activity;

/** The same SMS code request as {@link LoginVerifycodeUtil}, under the name the invite flow uses. */
public class GetVerifycodeUtil extends LoginVerifycodeUtil {

	public GetVerifycodeUtil(Activity activity) {
		super(activity);
	}
}
