/*
 * Shows a plate's thread types as tappable items and returns the tapped one to the caller. setup
 * binds the title bar and the container, then populateThemes inflates one item per type. onClick
 * maps the tapped item back to its type by view id and finishes with an OK result carrying "title"
 * and "typeid".
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.motan.client.activity5358.R;
import com.motan.client.bean.ThreadType;
import com.motan.client.view.AutoBrLayout;

import java.util.List;

public class PlateThemeSelectActivity extends BaseActivity
{
	/** 板块的所有主题分类 */
	private List<ThreadType> threadTypes = null;	
	/** 用于显示主题分类的layout */ 
	private AutoBrLayout themeContainer = null;
	/** 用于加载主题分类的单项布局 */
	private LayoutInflater inflater = null;
	
	public void setup(Context context, String title, List<ThreadType> themes)
	{
		super.bindContext(context);
		activity.setContentView(R.layout.plate_theme_activity);
		this.threadTypes = themes;
		this.inflater = LayoutInflater.from( context );
		this.titleBar = activity.findViewById(R.id.title_bar);
		this.backButton = (ImageView) activity.findViewById(R.id.btn_left );
		backButton.setVisibility(View.VISIBLE);
		backButton.setBackgroundResource(R.drawable.barbut_selector);
		backButton.setOnClickListener(this);
		this.titleText = (TextView) activity.findViewById(R.id.title_text);
		titleText.setText(title);
		this.themeContainer = (AutoBrLayout) activity.findViewById(R.id.autobr_linearlayout);
		applyTheme();
		populateThemes(themes);
	}
	
	/**
	 * Each item's view id is its list index, which onClick uses to look the type up again. Titles
	 * go through Html.fromHtml and are shown as plain text. Items are appended without clearing
	 * the container, so a second call adds a second set whose ids again start at 0.
	 */
	public void populateThemes(List<ThreadType> themes)
	{
		if(themes!=null && !"".equals(themes.toString()) && !"null".equals(themes.toString()))
		{
			for(int i=0;i<themes.size();i++)
			{
				View item = inflater.inflate(R.layout.plate_theme_item, null);
				item.setId(i);
				((TextView)item.findViewById(R.id.plate_theme_title)).setText(Html.fromHtml(themes.get(i).getTitle()).toString());
				((TextView)item.findViewById(R.id.plate_theme_todaypost)).setText(themes.get(i).getNums());
				item.setOnClickListener(this);
				themeContainer.addView(item);
			}
		}
	}	
	
	public void onClick( View v )
	{
		// Any id other than the back button's is taken as an index handed out by populateThemes.
		int viewId = v.getId();
		if( viewId == R.id.btn_left )
		{
			super.onClick(v);
		}
		else
		{
		    Intent intent = new Intent();
		    intent.putExtra("title",threadTypes.get(viewId).getTitle());
		    intent.putExtra("typeid", threadTypes.get(viewId).getTypeid());
		    activity.setResult(Activity.RESULT_OK,intent);
		    activity.finish();
		    goBack();
		}
	}
}
