package com.garmenia.androidxmp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Arrays;

/** What an XMPP connection needs from the app before XmppData is built for it. */
public class XmppVerify {

	/** Throws when there is no context or the app does not ask for the INTERNET permission. */
	public static void verify(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("XmppData needs a context");
		}
		String[] asked;
		try {
			asked = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_PERMISSIONS).requestedPermissions;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (asked == null || !Arrays.asList(asked).contains(Manifest.permission.INTERNET)) {
			throw new SecurityException("XMPP needs the INTERNET permission in the manifest");
		}
	}
}
