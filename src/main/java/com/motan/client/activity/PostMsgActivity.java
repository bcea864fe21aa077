/*
 * Inflates the editor layout and delegates all the work to PostMsgView, which loads its details
 * and then takes the board's "path", "fid" and "typeid" extras. The activity forwards back key
 * presses, activity results, saved and restored state, and pause and destroy to the view, so the
 * editor's text and voice input follow the activity's lifecycle.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.motan.client.activity5358.R;

import unnamed.PostMsgView;

/**
 * Screen hosting the new-thread editor for one board.
 */
public class PostMsgActivity extends Activity {

    private PostMsgView postMsgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.post_msg_activity, null);
        setContentView(view);
        postMsgView = new PostMsgView();
        postMsgView.initView(this, view);
        postMsgView.loadDetail();
        Intent intent = getIntent();
        // setTheme runs after loadDetail; any extra the caller omitted arrives as null.
        postMsgView.setTheme(intent.getStringExtra("path"), intent.getStringExtra("fid"), intent.getStringExtra("typeid"));
    }

    /**
     * The back key goes through the editor, whose own goBack ends in onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            postMsgView.handleBackPressed();
            // Returning true stops the framework's default back handling, so the activity closes
            // only when the editor chooses to.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        postMsgView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        postMsgView.saveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs after onCreate, so the view already exists when its saved
        // state is put back.
        postMsgView.restoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Voice input is paused whenever the screen leaves the foreground and released only on
        // destroy.
        postMsgView.pauseVoiceInput();
    }

    @Override
    protected void onDestroy() {
        postMsgView.releaseVoiceInput();
        super.onDestroy();
    }
}
