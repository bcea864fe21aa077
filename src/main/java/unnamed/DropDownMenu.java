/*
 * Shows two kinds of popup list menus anchored below a view. show() builds a narrow list of
 * centred white text buttons and keeps the window in the static popupWindow field, which dismiss()
 * closes. showWithSelection() builds a list a third of the screen wide that marks one row, and
 * keeps its window only in a local variable. A tap calls OnSelectListener.onSelected with the row
 * position and then closes the window. For show() the tap can come through the row's own click
 * handler or through the list's item click listener. For showWithSelection() it comes through
 * SelectItemClickListener, which holds its window directly.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.motan.client.activity5358.R;

import java.util.List;

/**
 * 下拉菜单管理器
 * 
 */
public class DropDownMenu {
	/**
	 * Holds the window made by the latest show() call. dismiss() closes only this window, so
	 * windows from showWithSelection are closed by their own SelectItemClickListener.
	 */
	public static PopupWindow popupWindow = null;

	/**
	 * 显示下拉菜单
	 */
	public static void show(final Context context, View parent, List<String> items, final OnSelectListener listener) {
		// Converts 50 density-independent pixels to pixels, e.g. 100 px at density 2.0. The window
		// is 20 px wider, 120 px, which leaves room for the list's 10 px right padding.
		final int menuItemWidth = (int) (50 * context.getResources().getDisplayMetrics().density);

		popupWindow = new PopupWindow(context);
		popupWindow.setWidth(menuItemWidth + 20);
		popupWindow.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		ListView listView = new ListView(context);
		listView.setPadding(0, 10, 10, 0);
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
		// An empty drawable as divider, with height 20, leaves 20 px gaps between the item buttons
		// and draws no line.
		listView.setDivider(new BitmapDrawable());
		listView.setDividerHeight(20);
		listView.setBackgroundColor(Color.TRANSPARENT);
		// The listener goes both to the adapter, which puts a click handler on every row view, and
		// to the list's item click listener. Either path reports the position and then calls
		// dismiss().
		listView.setAdapter(new MenuAdapter(context, items, listener));
		listView.setOnItemClickListener(new MenuItemClickListener(listener));


		popupWindow.setContentView(listView);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Focusable lets the window take key events while it is shown.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.update();
		popupWindow.showAsDropDown(parent);
	}
	
	
	/**
	 * 显示弹出菜单(可以指定某项为选中状态)
	 */
	public static void showWithSelection(final Context context, View parent, List<String> items, final OnSelectListener listener,int selectedIndex) {

		PopupWindow popupWindow = new PopupWindow(context);
		// Width is a third of the screen in pixels, e.g. 360 px on a 1080 px wide display.
		popupWindow.setWidth(context.getResources().getDisplayMetrics().widthPixels/3);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		ListView listView = new ListView(context);
		listView.setBackgroundResource(R.drawable.common_ic_pulldown);
		listView.setPadding(10, 0, 10, 0);
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		listView.setSelector(R.drawable.pulldown_list_menu_selector);
		listView.setDivider(context.getResources().getDrawable(R.drawable.common_ic_pulldown_line));
		listView.setDividerHeight(2);
		// selectedIndex picks the row whose mark icon is shown. A value that matches no position,
		// such as -1, shows no mark.
		listView.setAdapter(new SelectAdapter(context, items, selectedIndex));
		// The window is handed to the listener because this window is not stored in the static
		// field that dismiss() closes.
		listView.setOnItemClickListener(new SelectItemClickListener(popupWindow, listener));

		popupWindow.setContentView(listView);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.update();
		popupWindow.showAsDropDown(parent, 0, 0);
	}


	/**
	 * Closes the window opened by show(). It does nothing before the first show() call.
	 */
	private static void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 下拉菜单项点击侦听器
	 * 
	 */
	public interface OnSelectListener {
		/**
		 * position is the zero-based index into the items list that was passed to show or
		 * showWithSelection.
		 */
		public void onSelected(int position);
	}

	/**
	 * 下拉菜单数据适配器
	 * 
	 */
	public static class MenuAdapter extends BaseAdapter {

		List<String> items = null;
		Context context = null;
		OnSelectListener listener = null;

		/**
		 * Row size in pixels, computed once in the constructor: 50 by 40 dp, e.g. 100 by 80 px at
		 * density 2.0.
		 */
		int itemWidth = 0;
		int itemHeight = 0;

		public MenuAdapter(Context context, List<String> items, OnSelectListener listener) {
			super();
			this.context = context;
			this.items = items;
			this.listener = listener;
			itemWidth = (int) (50 * context.getResources().getDisplayMetrics().density);
			itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new TextView on every call and ignores convertView, so each row gets a
			// fresh click handler bound to its own position.
			TextView menu = new TextView(context);
			menu.setBackgroundResource(R.drawable.common_btn_more_selector);
			menu.setText(items.get(position));
			menu.setGravity(Gravity.CENTER);
			menu.setTextColor(Color.WHITE);
			menu.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
			menu.setOnClickListener(new MenuClickListener(listener, position));

			return menu;
		}

	}
	
	/**
	 * 下拉菜单单击侦听器
	 * 
	 */
	static class MenuClickListener implements android.view.View.OnClickListener {

		/**
		 * Position captured when the row view was built. This is the value onSelected receives.
		 */
		int position = 0;
		OnSelectListener listener = null;

		public MenuClickListener(OnSelectListener listener, int position) {
			super();
			this.position = position;
			this.listener = listener;
		}

		@Override
		public void onClick(final View v) {
			// The caller's callback runs before the window closes, so the callback still sees the
			// menu open.
			listener.onSelected(position);
			dismiss();
		}

	}
	
	/**
	 * 列表项点击侦听器: reports the position, then closes the window opened by show().
	 */
	static class MenuItemClickListener implements AdapterView.OnItemClickListener {

		OnSelectListener listener = null;

		public MenuItemClickListener(OnSelectListener listener) {
			this.listener = listener;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			listener.onSelected(position);
			dismiss();
		}

	}

	/**
	 * 选择菜单点击侦听器: reports the position, then closes the window it was given.
	 */
	static class SelectItemClickListener implements AdapterView.OnItemClickListener {

		PopupWindow window = null;
		OnSelectListener listener = null;

		public SelectItemClickListener(PopupWindow window, OnSelectListener listener) {
			this.window = window;
			this.listener = listener;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			listener.onSelected(position);
			window.dismiss();
		}

	}

	/**
	 * 显示选择菜单(带状态提示)
	 * 
	 * 
	 */
	public static class SelectAdapter extends BaseAdapter {
		// 选择标识索引
		private int selectedIndex = -1;
		List<String> items = null;
		Context context;

		public SelectAdapter(Context context, List<String> items, int selectedIndex) {
			super();
			this.context = context;
			this.items = items;
			this.selectedIndex = selectedIndex;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0. The listeners here use the position argument, not the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder = null;
			// Rows are inflated once and then reused by the list. The holder stored in the view's
			// tag saves the two findViewById lookups on reuse.
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.popupwindow_list_text_layout, null);
				holder.mark = (ImageView) convertView.findViewById(R.id.select_mark_icon);
				holder.name = (TextView) convertView.findViewById(R.id.menu_name);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			holder.name.setText(this.items.get(position));
			// Visibility is set in both branches because a reused row may still carry the mark
			// from another position. INVISIBLE, unlike GONE, keeps the icon's space in the layout.
			if (this.selectedIndex == position) {
				holder.mark.setVisibility(View.VISIBLE);
			} else {
				holder.mark.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		class ItemViewHolder {
			ImageView mark;
			TextView name;
		}

	}
}
