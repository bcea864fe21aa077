/*
 * Shows a joke list for one category. initViews binds the context, sets the layout, and wires the
 * title bar and load views; loadPage then fetches a page through JokeLoader. Requests for pages
 * below 2 report to pageHandler and later pages to moreHandler; both handlers are built with this
 * object. JokeScrollListener asks for the next page when the last row comes into view.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.motan.client.activity5358.R;
import com.motan.client.bean.JokeDetailBean;

import java.util.List;

public class JokeFragment extends BaseActivity {

	ListView jokeList;

	int currentPage = 0;
	int totalPages = 0;
	List<JokeDetailBean> jokes = null;
	JokeAdapter jokeAdapter = null;

	ProgressBar titleProgress = null;

	/**
	 * List size at the last page request; it stops the scroll listener from asking again for the
	 * same size.
	 */
	private int lastRequestedCount = 0;
	private String category = null;

	private Handler pageHandler = new JokePageHandler(this);

	private Handler moreHandler = new JokeMoreHandler(this);

	public void loadPage(int page) {
		JokeLoader loader = new JokeLoader(context);
		// Pages 0 and 1 go to pageHandler, and the load_layout retry asks for page 0.
		if (page < 2) {
			loader.load(pageHandler, page, category);
		} else {
			loader.load(moreHandler, page, category);
		}
	}

	public void initViews(Context context, String category) {
		super.bindContext(context);
		this.category = category;

		activity.setContentView(R.layout.joke_activity);

		titleBar = activity.findViewById(R.id.title_bar);

		backButton = (ImageView) activity.findViewById(R.id.btn_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setBackgroundResource(R.drawable.barbut_selector);
		backButton.setOnClickListener(this);

		titleText = (TextView) activity.findViewById(R.id.title_text);
		titleText.setText(R.string.joking_everyday);

		jokeList = (ListView) activity.findViewById(R.id.joke_list);
		titleProgress = (ProgressBar) activity.findViewById(R.id.title_bar_progressBar);

		loadLayout = (LinearLayout) activity.findViewById(R.id.load_layout);
		loadProgress = (ProgressBar) activity.findViewById(R.id.load_pb);
		loadText = (TextView) activity.findViewById(R.id.load_tv);
		loadLayout.setOnClickListener(this);

		applyTheme();
	}

	/**
	 * 滚动到底部时加载下一页
	 */
	class JokeScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Example: with 20 rows, first visible row 15 and 5 rows visible, 15 + 5 == 20, so one
			// request is made and 20 is remembered. Later scrolls at 20 rows do nothing until the
			// list grows.
			if (totalItemCount != lastRequestedCount && firstVisibleItem + visibleItemCount == totalItemCount) {
				lastRequestedCount = totalItemCount;
				// No request is made once currentPage reaches totalPages, though the size is still
				// recorded.
				if (totalPages > currentPage) {
					loadPage(currentPage + 1);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			goBack();
			break;
		case R.id.load_layout:
			loadPage(0);
			break;
		}
	}
}
