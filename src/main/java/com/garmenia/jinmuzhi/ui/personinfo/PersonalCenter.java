/*
 * A menu screen with three public handlers taking a View, the signature android:onClick requires.
 * Each handler opens one profile sub-screen: basic info, certificates or service items.
 */
package com.garmenia.jinmuzhi.ui.personinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garmenia.jinmuzhibaomu.R;

public class PersonalCenter extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
    }

    /**
     * Each handler starts its screen without finishing this one, so Back returns here.
     */
    public void onPersonalInfoClick(View view) {
        //个人资料
        startActivity(new Intent(this, com.garmenia.jinmuzhi.ui.activity.JiBenXinXiActivity.class));
    }

    public void onCertificatesClick(View view) {
        //证件
        startActivity(new Intent(this, com.garmenia.jinmuzhi.ui.activity.ZhengjianXinXiActivity.class));
    }

    public void onServiceClick(View view) {
        //服务项目
        startActivity(new Intent(this, com.garmenia.jinmuzhi.ui.activity.ShowFuWuXinXiActivity.class));
    }

}
