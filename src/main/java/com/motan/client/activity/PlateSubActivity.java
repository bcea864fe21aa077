/*
 * Parses the "plateSub" and "themelist" extras with Gson as JSON lists of sub-boards and thread
 * types, then hands them with the "title" extra to a PlateSubSelectActivity object, which builds
 * the screen on this activity. Results of activities started from that screen come back here and
 * are forwarded to it.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.motan.client.bean.HomeChildren;
import com.motan.client.bean.ThreadType;

import java.util.List;

import unnamed.PlateSubSelectActivity;

/**
 * Screen hosting a board's sub-board list; the lists arrive as JSON text in the extras.
 */
public class PlateSubActivity extends Activity {

    private PlateSubSelectActivity plateSub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Gson gson = new Gson();
        // The TypeToken keeps the element type, so Gson yields HomeChildren objects rather than
        // generic maps.
        List<HomeChildren> forums = gson.fromJson(intent.getStringExtra("plateSub"), new TypeToken<List<HomeChildren>>() {}.getType());
        List<ThreadType> threadTypes = gson.fromJson(intent.getStringExtra("themelist"), new TypeToken<List<ThreadType>>() {}.getType());
        plateSub = new PlateSubSelectActivity();
        plateSub.setup(this, intent.getStringExtra("title"), forums, threadTypes);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding every result lets the sub-board screen react to activities it started.
        plateSub.handleActivityResult(requestCode, resultCode, data);
    }
}
