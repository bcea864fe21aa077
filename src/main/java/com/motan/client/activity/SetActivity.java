/*
 * Shows the location checkbox and the text size choice from AppPrefs and writes each change back
 * at once, so there is no save step. Text size is stored as "l", "m" or "h". Logout clears the
 * login data and finishes with RESULT_OK.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.motan.client.activity5358.R;

import unnamed.AppPrefs;

/**
 * Settings: location on posts, thread text size, logout (which returns RESULT_OK).
 */
public class SetActivity extends Activity implements CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_activity);

        CheckBox locationBox = (CheckBox) findViewById(R.id.set_location);
        // Only the exact value "yes" checks the box; a missing or other value leaves it unchecked.
        locationBox.setChecked("yes".equals(AppPrefs.getString(this, "location")));
        locationBox.setOnCheckedChangeListener(this);

        RadioGroup textSizeGroup = (RadioGroup) findViewById(R.id.set_text_size);
        String textSize = AppPrefs.getTextSize(this);
        if ("l".equals(textSize)) {
            textSizeGroup.check(R.id.set_text_size_small);
        } else if ("h".equals(textSize)) {
            textSizeGroup.check(R.id.set_text_size_big);
        } else {
            // Any stored value other than "l" or "h", including none, shows medium.
            textSizeGroup.check(R.id.set_text_size_mid);
        }
        // The listener is attached after the initial check, so showing the saved size does not
        // write it back.
        textSizeGroup.setOnCheckedChangeListener(this);

        findViewById(R.id.set_logout).setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        AppPrefs.putString(this, "location", checked ? "yes" : "no");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.set_text_size_small) {
            AppPrefs.putString(this, "textSize", "l");
        } else if (checkedId == R.id.set_text_size_big) {
            AppPrefs.putString(this, "textSize", "h");
        } else {
            AppPrefs.putString(this, "textSize", "m");
        }
    }

    @Override
    public void onClick(View v) {
        AppPrefs.clearLoginInfo(this);
        setResult(RESULT_OK);
        finish();
    }
}
