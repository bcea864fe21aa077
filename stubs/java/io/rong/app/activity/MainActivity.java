/*
 * Stand-in for the RongCloud IM SDK's conversation screen (io.rong.app.activity.MainActivity),
 * which cannot be had here.
 */
package io.rong.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import io.rong.app.RongBaseContext;

/**
 * The IM conversation: a line saying this is the IM stand-in, then the messages that arrived, which
 * are read once shown.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("即时通讯替身：此处为会话列表（融云 SDK 不可用）\n"
                + TextUtils.join("\n", RongBaseContext.getInstance().readMessages()));
        setContentView(text);
    }
}
