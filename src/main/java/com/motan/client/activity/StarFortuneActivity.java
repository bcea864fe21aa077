/*
 * Reads the "startId" extra, shows that sign's name from STAR_NAMES as the title and requests
 * api/horoscope with the same number as "id". The answer's content text, or Api's failure text,
 * fills the content view.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.motan.client.activity5358.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.Api;

/**
 * One sign's horoscope ("startId" 0 Aries .. 11 Pisces), from api/horoscope.
 */
public class StarFortuneActivity extends Activity {

    /**
     * The index order matches the ids sent to the server: 0 is the first name and 11 the last.
     */
    private static final String[] STAR_NAMES = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };

    private TextView contentText;

    /** The "data" of an api/horoscope answer. */
    private static class Fortune {
        String content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.star_fortune_activity);
        // A missing extra gives 0, the first sign.
        int starId = getIntent().getIntExtra("startId", 0);
        ((TextView) findViewById(R.id.star_fortune_title)).setText(STAR_NAMES[starId]);
        contentText = (TextView) findViewById(R.id.star_fortune_content);

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(starId));
        Api.callOnUi(this, "GET", "api/horoscope", params, this::showResult);
    }

    private void showResult(Api.Result result) {
        if (result.code == 0) {
            // If the data has no content field, content is null and the view shows nothing.
            contentText.setText(result.as(Fortune.class).content);
        } else {
            contentText.setText(result.failure(this));
        }
    }
}
