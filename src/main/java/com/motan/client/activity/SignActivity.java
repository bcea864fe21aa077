/*
 * Posts api/sign when the button is tapped. On code 0 it records the sign-in through
 * UserStateChecker, shows a toast and finishes with RESULT_OK. Otherwise it shows Api's failure
 * text and stays open so the user can retry.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.motan.client.activity5358.R;

import unnamed.Api;
import unnamed.AppPrefs;
import unnamed.UserStateChecker;

/**
 * Daily sign-in: posts api/sign and returns RESULT_OK once the server accepts it.
 */
public class SignActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_activity);
        findViewById(R.id.sign_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A null parameter map is passed, so the request carries no fields of its own.
        Api.callOnUi(this, "POST", "api/sign", null, this::onSignResult);
    }

    private void onSignResult(Api.Result result) {
        if (result.code == 0) {
            UserStateChecker.markSigned(AppPrefs.getString(this, AppPrefs.getUserName(this)));
            Toast.makeText(this, R.string.use_signed, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, result.failure(this), Toast.LENGTH_SHORT).show();
        }
    }
}
