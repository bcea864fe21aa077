/*
 * Collects a user name and password and posts them to api/login through Api.callOnUi, whose
 * callback onLoginResult receives the answer. On code 0 the answer's data is read into LoginInfo
 * and saved through AppPrefs, the uid is marked as signed when the server reports today's sign-in,
 * and the screen finishes with RESULT_OK. Any other code shows Api's failure text and keeps the
 * screen open for another try.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.motan.client.activity5358.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.Api;
import unnamed.AppPrefs;
import unnamed.UserStateChecker;

/**
 * Login screen: posts user name and password to api/login; a success is stored and returned as RESULT_OK.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText userNameEdit;
    private EditText passwordEdit;

    /** The "data" of a successful api/login answer. */
    private static class LoginInfo {
        String token;
        String uid;
        String userName;
        String avatarUrl;
        String imName;
        String imToken;
        String ryToken;
        boolean signedToday;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        userNameEdit = (EditText) findViewById(R.id.login_user_name);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String userName = userNameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // The name is trimmed but the password is not, so a password of only spaces passes this
        // check while a name of only spaces does not.
        if (userName.length() == 0 || password.length() == 0) {
            Toast.makeText(this, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", userName);
        params.put("password", password);
        // The request runs in the background and onLoginResult is called on the UI thread, which
        // lets it touch views and finish the activity.
        Api.callOnUi(this, "POST", "api/login", params, this::onLoginResult);
    }

    private void onLoginResult(Api.Result result) {
        if (result.code == 0) {
            LoginInfo info = result.as(LoginInfo.class);
            AppPrefs.saveLogin(this, info.token, info.uid, info.userName, info.avatarUrl, info.imName, info.imToken, info.ryToken);
            // A false flag calls nothing here, leaving the sign state as it was.
            if (info.signedToday) {
                UserStateChecker.markSigned(info.uid);
            }
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, result.failure(this), Toast.LENGTH_SHORT).show();
        }
    }
}
