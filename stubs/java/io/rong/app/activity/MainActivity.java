/*
 * Stand-in for the RongCloud IM SDK's conversation list screen (io.rong.app.activity.MainActivity),
 * which cannot be had here.
 */
package io.rong.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Placeholder for the IM conversation list: one line saying this is the IM stand-in.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("即时通讯替身：此处为会话列表（融云 SDK 不可用）");
        setContentView(text);
    }
}
