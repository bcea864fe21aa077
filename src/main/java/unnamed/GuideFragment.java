/*
 * Shows a three-page guide in a ViewPager as the activity's content, then registers with the theme
 * observable before applying the theme. A click on the third page's guide_view_3 opens
 * MainActivity, and a click on guide_left acts as the back key. Selecting the third page shows a
 * short toast hint.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.motan.client.activity.MainActivity;
import com.motan.client.activity5358.R;

import java.util.ArrayList;

public class GuideFragment extends BaseActivity {

	public GuideFragment(Context context) {
		// Binding here gives showGuide the context and activity that it inflates into.
		super.bindContext(context);
	}

	/**
	 * 显示说明界面
	 */
	public void showGuide() {
		LayoutInflater inflater = LayoutInflater.from(context);
		ArrayList<View> allViews = new ArrayList<View>();
		allViews.add(inflater.inflate(R.layout.motan_lib_guide_1, null));
		allViews.add(inflater.inflate(R.layout.motan_lib_guide_2, null));
		View view3 = inflater.inflate(R.layout.motan_lib_guide_3, null);
		allViews.add(view3);
		// Only the third page gets a click listener; this object handles that click in onClick.
		view3.findViewById(R.id.guide_view_3).setOnClickListener(this);
		ViewGroup group = (ViewGroup) inflater.inflate(R.layout.motan_lib_guide, null);
		ViewPager viewPager = (ViewPager) group.findViewById(R.id.guide_view);
		group.findViewById(R.id.guide_left).setOnClickListener(this);
		activity.setContentView(group);
		viewPager.setAdapter(new PagerViewAdapter(allViews));
		viewPager.setOnPageChangeListener(new GuidePageListener());
		themeManager.getObservable().register(this);
		applyTheme();
	}

	public void unregisterEvents() {
		// Undoes the registration that showGuide makes with the theme observable.
		themeManager.getObservable().unregister(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the two guide views are checked after it.
		super.onClick(v);
		if (v.getId() == R.id.guide_view_3) {
			openActivity(context, MainActivity.class);
		}
		if (v.getId() == R.id.guide_left) {
			activity.onBackPressed();
		}
	}

	/**
	 * 监听页面变化响应器
	 */
	class GuidePageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			// Position 2 is the third and last page.
			case 2:
				Toast.makeText(context, R.string.motan_lib_click_to_home, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
