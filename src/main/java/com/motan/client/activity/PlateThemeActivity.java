package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.motan.client.bean.ThreadType;

import java.util.List;

import unnamed.PlateThemeSelectActivity;

/**
 * Screen hosting a board's thread-type picker; the types arrive as JSON text in the extras.
 */
public class PlateThemeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<ThreadType> themes = new Gson().fromJson(getIntent().getStringExtra("plateTheme"), new TypeToken<List<ThreadType>>() {}.getType());
        new PlateThemeSelectActivity().setup(this, getIntent().getStringExtra("title"), themes);
    }
}
