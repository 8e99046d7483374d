// Stand-in for Umeng social's WXCallbackActivity (com.umeng.socialize.weixin.view; no registry
// serves it): the Activity that WeChat opens with the result of a WeChat sign-in or share. The
// sign-in service is not rebuilt, so the activity logs the call and finishes itself.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("WXCallbackActivity", "WeChat callback ignored (no WeChat sign-in): " + getIntent());
        finish();
    }
}
