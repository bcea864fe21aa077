/*
 * Inflates the deal detail layout, sets it as the content view and hands that same view to
 * DealsDetailPage, which requests the deal named by the "plazaId" extra.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.motan.client.activity5358.R;

import unnamed.DealsDetailPage;

/**
 * Screen hosting one deal's detail page.
 */
public class DealsDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.deals_detail_activity, null);
        setContentView(view);
        new DealsDetailPage(this, view).requestDetail(getIntent().getStringExtra("plazaId"));
    }
}
