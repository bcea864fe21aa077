/*
 * Sends the "keywords" extra to api/search and shows each returned thread's subject in a plain
 * list, or a failure or empty hint instead. tids and titles are filled side by side, so a row's
 * position indexes both. A tap passes both lists and the position to ThreadDetailActivity, which
 * opens the thread at that position.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity5358.R;
import com.motan.client.bean.PostsBean;
import com.motan.client.bean.PostsDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Api;

/**
 * Search results for the "keywords" extra from api/search; always answers RESULT_OK (the caller then closes its search bar).
 */
public class SearchActivity extends Activity implements AdapterView.OnItemClickListener {

    private TextView hintText;
    private ListView resultList;
    private ArrayList<String> tids = new ArrayList<String>();
    private ArrayList<String> titles = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        // Setting the result before any request means the caller gets RESULT_OK however this
        // screen ends, even when the search fails or back is pressed.
        setResult(RESULT_OK);
        final String keywords = getIntent().getStringExtra("keywords");
        ((TextView) findViewById(R.id.search_title)).setText("搜索：" + keywords);
        hintText = (TextView) findViewById(R.id.search_hint);
        resultList = (ListView) findViewById(R.id.search_result_list);
        resultList.setOnItemClickListener(this);

        Map<String, String> params = new HashMap<String, String>();
        params.put("keywords", keywords);
        Api.callOnUi(this, "GET", "api/search", params, this::showResult);
    }

    private void showResult(Api.Result result) {
        if (result.code != 0) {
            hintText.setText(result.failure(this));
            return;
        }
        List<PostsBean> posts = result.as(PostsDataBean.class).getForumlist();
        // A null list and an empty one show the same hint.
        if (posts == null || posts.isEmpty()) {
            hintText.setText(R.string.no_threads_yet);
            return;
        }
        hintText.setVisibility(View.GONE);
        for (PostsBean post : posts) {
            tids.add(post.getTid());
            titles.add(post.getSubject());
        }
        // The adapter shows titles directly, so row n is titles.get(n) and tids.get(n); with
        // results a, b, c, a tap on b sends position 1.
        resultList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ThreadDetailActivity.class);
        intent.putStringArrayListExtra("tids", tids);
        intent.putStringArrayListExtra("titleNameList", titles);
        intent.putExtra("position", position);
        // The detail screen receives this fixed board name for all search results.
        intent.putExtra("plateName", "搜索结果");
        startActivity(intent);
    }
}
