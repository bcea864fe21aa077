/*
 * Fills two text views with labels followed by the user name and login uid that AppPrefs holds for
 * this context. They are read once in onCreate, so changes made while the screen is open are not
 * shown.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.motan.client.activity5358.R;

import unnamed.AppPrefs;

/**
 * Shows the logged-in user's name and uid.
 */
public class PersonalInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_info_activity);
        ((TextView) findViewById(R.id.personal_info_user_name)).setText("用户名：" + AppPrefs.getUserName(this));
        ((TextView) findViewById(R.id.personal_info_uid)).setText("UID：" + AppPrefs.getLoginUid(this));
    }
}
