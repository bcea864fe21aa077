/*
 * Shows a location text field with an OK and a delete button. Either button finishes the screen
 * with RESULT_OK and the same two extras, so the caller tells them apart only by the "delete"
 * flag.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.motan.client.activity5358.R;

/**
 * Edits the location attached to a post: returns "adress", or "delete" true to drop it.
 */
public class LocationActivity extends Activity implements View.OnClickListener {

    private EditText locationInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_activity);
        locationInput = (EditText) findViewById(R.id.location_input);
        findViewById(R.id.location_ok).setOnClickListener(this);
        findViewById(R.id.location_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putExtra("adress", locationInput.getText().toString().trim());
        // True only for the delete button, yet the trimmed text is still sent under "adress", so a
        // caller reading only that extra would keep the location.
        data.putExtra("delete", v.getId() == R.id.location_delete);
        setResult(RESULT_OK, data);
        finish();
    }
}
