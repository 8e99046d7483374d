/*
 * Starts VideoCallService whenever this receiver gets a broadcast, but only if a non-empty uid is
 * stored in the LoginPref preferences; otherwise it just logs and starts nothing.
 */
package com.garmenia.jinmuzhi.ui.videocall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.garmenia.jinmuzhi.utils.PreferenceUtils;

public class BootReciver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
			String uid=PreferenceUtils.getInstance(context, "LoginPref").getString("uid", "");
			Toast.makeText(context, "boot ...", Toast.LENGTH_SHORT).show();
			// Because the stored value is read with an empty default, a missing uid takes the else
			// branch, just like a stored empty one.
			if(uid!=null&&!uid.equals("")){
				Intent serviceIntent=new Intent(context,VideoCallService.class);
				context.startService(serviceIntent);
			}else{
				Log.i("sdgvsd", "uid is null");
			}
	}

}
