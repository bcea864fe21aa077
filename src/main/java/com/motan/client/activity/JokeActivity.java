/*
 * Creates a JokeFragment, binds it to this activity with the "jokeId" extra (null when absent),
 * then loads page 0 of the list.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;

import unnamed.JokeFragment;

/**
 * Screen hosting the daily joke list.
 */
public class JokeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JokeFragment jokeFragment = new JokeFragment();
        jokeFragment.initViews(this, getIntent().getStringExtra("jokeId"));
        jokeFragment.loadPage(0);
    }
}
