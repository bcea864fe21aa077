/*
 * Collects every extra whose key ends in "_id", sorts the keys and uses "optionId" as an index
 * into them to choose the id sent to api/square. The answer's child items fill a list whose rows
 * show each title with its picture above it. Pictures come from ImageLoader, and a row redraws
 * once its picture arrives.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity5358.R;
import com.motan.client.bean.MJTJBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Api;
import unnamed.ImageLoader;
import unnamed.ImageLoaderConfig;

/**
 * Pictures (api/square) of the kind "optionId" picks among the sorted "<mark>_id" extras.
 */
public class SquareImgListActivity extends Activity {

    private TextView hintText;
    private ListView imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_img_list_activity);
        hintText = (TextView) findViewById(R.id.square_img_hint);
        imageList = (ListView) findViewById(R.id.square_img_list);

        Bundle extras = getIntent().getExtras();
        List<String> idKeys = new ArrayList<String>();
        for (String key : extras.keySet()) {
            if (key.endsWith("_id")) {
                idKeys.add(key);
            }
        }
        // Bundle key order is not defined, so sorting gives the keys a fixed order for option to
        // index.
        Collections.sort(idKeys);
        int option = extras.getInt("optionId", 0);
        Map<String, String> params = new HashMap<String, String>();
        // Example: keys b_id and a_id sort to a_id, b_id; optionId 1 picks b_id, while optionId 5
        // is out of range and falls back to a_id. The value is sent as text whatever its stored
        // type.
        params.put("id", String.valueOf(extras.get(idKeys.get(option < idKeys.size() ? option : 0))));
        Api.callOnUi(this, "GET", "api/square", params, this::showResult);
    }

    private void showResult(Api.Result result) {
        if (result.code != 0) {
            hintText.setText(result.failure(this));
            return;
        }
        List<MJTJBean.ItemBean> items = result.as(MJTJBean.class).getChilds();
        if (items == null || items.isEmpty()) {
            hintText.setText(R.string.load_empty_data);
            return;
        }
        hintText.setVisibility(View.GONE);
        imageList.setAdapter(new ArrayAdapter<MJTJBean.ItemBean>(this, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base adapter supplies and recycles the TextView; only its text and top
                // drawable are replaced here.
                TextView row = (TextView) super.getView(position, convertView, parent);
                MJTJBean.ItemBean item = getItem(position);
                row.setText(item.getTitle());
                // Key and URL are both the image address, so each picture is cached under its own
                // URL; a null return leaves the row without a picture until the callback runs.
                Bitmap bitmap = ImageLoader.getInstance().loadBitmap(item.getImgUrl(), item.getImgUrl(),
                        ImageLoaderConfig.ImageType.TYPE_1, null, 0, 0, false, new ImageLoader.ImageCallback() {
                            @Override
                            public void onImageLoaded(String key, Bitmap loaded) {
                                // Redrawing the whole list makes getView ask the loader again for
                                // each visible row.
                                notifyDataSetChanged();
                            }
                        });
                row.setCompoundDrawablesWithIntrinsicBounds(null,
                        bitmap == null ? null : new BitmapDrawable(getResources(), bitmap), null, null);
                return row;
            }
        });
    }
}
