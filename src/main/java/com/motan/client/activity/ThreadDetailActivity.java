/*
 * Hands the inflated layout to ThreadDetailPresenter and starts it with one thread, taken either
 * from a list of ids and titles or from single "tid" and "titleName" extras. A new intent
 * delivered to this running screen goes to the presenter as a pushed thread. Activity results are
 * forwarded, and location is stopped on destroy.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.motan.client.activity5358.R;

import java.util.ArrayList;

import unnamed.ThreadDetailPresenter;

/**
 * Screen hosting one thread's posts.
 */
public class ThreadDetailActivity extends Activity {

    private ThreadDetailPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.thread_detail_activity, null);
        setContentView(view);
        presenter = new ThreadDetailPresenter(this, view);

        Intent intent = getIntent();
        String plateName = intent.getStringExtra("plateName");
        ArrayList<String> tids = intent.getStringArrayListExtra("tids");
        // The list form comes from SearchActivity with "tids", "titleNameList" and "position";
        // with tids [7, 9] and position 1, thread 9 and its title load.
        if (tids != null) {
            int position = intent.getIntExtra("position", 0);
            ArrayList<String> titles = intent.getStringArrayListExtra("titleNameList");
            presenter.loadThread(tids.get(position), null, "", plateName, titles.get(position));
        } else {
            presenter.loadThread(intent.getStringExtra("tid"), null, "", plateName, intent.getStringExtra("titleName"));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery for later reads.
        setIntent(intent);
        presenter.onPushThread(intent.getStringExtra("tid"), intent.getStringExtra("titleName"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        presenter.stopLocation();
        super.onDestroy();
    }
}
