/*
 * Sets up a PostListView with the board id and the "title" extra, then loads the board's threads
 * and the favourite boards; activity results are forwarded to the view.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.PostListView;

/**
 * Screen hosting one board's thread list.
 */
public class PostsListActivity extends Activity {

    private PostListView postListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postListView = new PostListView();
        Intent intent = getIntent();
        // FocusFragment's board ad puts the id under the name "".
        String fid = intent.hasExtra("fid") ? intent.getStringExtra("fid") : intent.getStringExtra("");
        postListView.setup(this, fid, intent.getStringExtra("title"));
        postListView.loadPosts();
        postListView.loadFavForums();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        postListView.onActivityResult(requestCode, resultCode, data);
    }
}
