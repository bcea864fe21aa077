/*
 * Shows a plate's sub-forums in a list and returns the user's choice to the caller as an activity
 * result. setup binds the views and fills the list. Tapping the title opens a popup whose two
 * entries either return a "tolist" flag or start the theme picker with request code 204.
 * handleActivityResult passes an OK answer for 204 straight back up, so a theme chosen there
 * closes this screen too. setup must run before any click or result handler, since they read the
 * views and lists it stores.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.motan.client.activity.PlateThemeActivity;
import com.motan.client.activity5358.R;
import com.motan.client.bean.HomeChildren;
import com.motan.client.bean.ThreadType;

import java.util.List;

public class PlateSubSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener 
{
	private ListView		listView = null;
	private LayoutInflater	inflater = null;
	
	private List<HomeChildren> 		forums = null;
	private List<ThreadType> 		threadTypes = null;
	private String					plateName = null;
		
	private TextView titleImage = null;
	
	private PopupWindow titleMenuWindow = null;
	
	/**
	 * Only an OK answer from the theme picker started in onClick (request code 204) is handled.
	 * Its data Intent becomes this activity's result unchanged and the activity finishes. Other
	 * codes and cancelled results are ignored.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(resultCode==Activity.RESULT_OK && requestCode==204)
		{
			activity.setResult(Activity.RESULT_OK,data);
			activity.finish();
			goBack();
		}
	}

	
	public void setup(Context context, String plateName, List<HomeChildren> forums, List<ThreadType> threadTypes)
	{
		super.bindContext(context);
		activity.setContentView(R.layout.plate_sub_activity);
		this.forums  = forums;
		this.threadTypes = threadTypes;
		this.plateName = plateName;
		this.inflater = LayoutInflater.from(context);
		
		this.titleBar = activity.findViewById(R.id.title_bar);
		this.backButton = (ImageView) activity.findViewById(R.id.btn_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setBackgroundResource(R.drawable.barbut_selector);
		backButton.setOnClickListener(this);

		this.titleImage = (TextView) activity.findViewById(R.id.title_image);
		titleImage.setVisibility(View.VISIBLE);
		titleImage.setText(plateName);
		titleImage.setOnClickListener(this);
		
		this.listView = (ListView) activity.findViewById(R.id.plate_sub_list);
		listView.setOnItemClickListener(this);
		
		applyTheme();
		populateForums(forums);
	}
	
    private void showPopupWindow()
    {
    	
    	// A new popup is inflated on each title tap, and titleMenuWindow keeps only the latest one,
    	// which is what the menu clicks dismiss.
    	View popupView = inflater.inflate(R.layout.plate_sub_inside_pop_window, null);
    	popupView.findViewById(R.id.plate_sub_forum_list).setOnClickListener(this);
    	popupView.findViewById(R.id.plate_sub_theme_list).setOnClickListener(this);
    	this.titleMenuWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    	titleMenuWindow.setBackgroundDrawable(new BitmapDrawable());
    	titleMenuWindow.showAtLocation((View) activity.findViewById(R.id.title_bar), Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, (int)context.getResources().getDimension(R.dimen.popup_padding_top));
        titleMenuWindow.update();
    }
	
	
	/**
	 * A new ForumListAdapter is set only when the list is non-null and its string form is neither
	 * empty nor "null". Otherwise the list view keeps whatever adapter it had.
	 */
	public void populateForums(List<HomeChildren> forums)
	{
		if(forums!=null && !"".equals(forums.toString()) && !"null".equals(forums.toString()))
		{
			ForumListAdapter adapter = new ForumListAdapter(context,forums);
			listView.setAdapter(adapter);
		}
	}
	
	
	public void onClick(View v)
	{
		super.onClick(v);
		switch(v.getId())
		{
			case R.id.title_image:
				showPopupWindow();
				break;
			// The forum-list entry returns a result that carries only "tolist"=true and no fid, so
			// the caller can tell it apart from a picked forum.
			case R.id.plate_sub_forum_list:	
				titleMenuWindow.dismiss();
			    Intent resultIntent = new Intent();
			    resultIntent.putExtra("tolist",true);
			    activity.setResult(Activity.RESULT_OK,resultIntent);
				activity.finish();
				goBack();
				break;
			case R.id.plate_sub_theme_list:
		    	titleMenuWindow.dismiss();
				Intent intent = new Intent(context,PlateThemeActivity.class);
				Bundle bundle = new Bundle();
				// The theme picker opens only when there are at least two thread types; with zero
				// or one the user gets a toast instead. The whole list goes over as its toString()
				// text under "plateTheme", with the plate name as "title".
				if(threadTypes.size()>1)
				{
					String plateThemes = threadTypes.toString();
					intent.putExtra("title", plateName);
					bundle.putString("plateTheme", plateThemes);
					intent.putExtras(bundle);
					activity.startActivityForResult(intent, 204);
					animateLeftIn();
				}else{
					showShortToast(R.string.no_plate_theme);
				}
				break;		
			default:break;	
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// setup adds no header views, so the click position indexes forums directly. The chosen
		// forum's title and fid go back as an OK result.
		Intent intent = new Intent();
		intent.putExtra("title", forums.get(position).getTitle());
		intent.putExtra("fid",forums.get(position).getFid());
		activity.setResult(Activity.RESULT_OK,intent);
		activity.finish();
		animateRightIn();
	}
}
