/*
 * Tests LoginActivity against the forum server. loginAs builds the screen, fills in the user name
 * and password, and taps login. Each test then checks the outcome through the activity result,
 * toasts and the values AppPrefs stores.
 */
package com.motan.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.motan.client.activity.LoginActivity;
import com.motan.client.activity5358.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import unnamed.Api;
import unnamed.AppPrefs;
import unnamed.UserStateChecker;

public class LoginTest extends AppTest {

    private Activity loginAs(String user, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void rightPasswordStoresLoginAndReturnsOk() {
        Activity login = loginAs("tester", "123456");
        // Success finishes the screen with RESULT_OK and stores the user name and a non-empty
        // token.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("tester", AppPrefs.getUserName(login));
        assertFalse(AppPrefs.getToken(login).isEmpty());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        // A wrong password shows the server's message as a toast, keeps the screen open and leaves
        // the stored token empty.
        Activity login = loginAs("tester", "wrong");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertTrue(AppPrefs.getToken(login).isEmpty());
    }

    @Test
    public void loginTakesTodaysSignFromServer() {
        Map<String, String> bob = new HashMap<String, String>();
        bob.put("username", "bob");
        bob.put("password", "bob456");
        Activity any = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Bob signs today through the API using his own token and uid 3, then the local login is
        // cleared. isSignedToday("3") must read false until logging in through the screen sets it
        // from the server.
        AppPrefs.saveLogin(any, Api.post(any, "api/login", bob).data.getAsJsonObject().get("token").getAsString(),
                "3", "bob", "", "", "", "");
        assertEquals(0, Api.post(any, "api/sign", null).code);
        AppPrefs.clearLoginInfo(any);
        assertFalse(UserStateChecker.isSignedToday("3"));
        Activity login = loginAs("bob", "bob456");
        waitFor(login::isFinishing);
        assertTrue(UserStateChecker.isSignedToday("3"));
    }
}
