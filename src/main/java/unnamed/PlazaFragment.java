/*
 * Builds a scrolling page: a list of read items under a header that stacks an auto-scrolling ad
 * gallery, a daily joke card and a twelve-sign horoscope grid, in the order the server data lists
 * them. init inflates every section once and sizes it from the screen width. parseData then
 * empties the header and parses a JSON array whose "mark" field selects each section. It adds back
 * only the sections with usable data, separated by 10dp spacers. Requests go out through
 * startLoader and loadAdData, with loadHandler and adHandler as reply targets; init must run
 * first, and adList must be set before parseData meets a gallery entry.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.motan.client.activity.JokeActivity;
import com.motan.client.activity.SquareImgListActivity;
import com.motan.client.activity.StarFortuneActivity;
import com.motan.client.activity5358.R;
import com.motan.client.bean.AdBean;
import com.motan.client.bean.AdListBean;
import com.motan.client.bean.MJTJBean;
import com.motan.client.bean.MRBXBean;
import com.motan.client.bean.WXDYBean;
import com.motan.client.bean.WeiXinDyItem;
import com.motan.client.view.AutoScrollGallery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlazaFragment extends BaseActivity
{
	private View rootView = null;
	
	/**
	 * Ads shown in the gallery. showMjtjGallery reads this field directly, so it must be assigned
	 * before parseData handles an "mjtj" entry.
	 */
	AdListBean adList;

	/**
	 * Id of the last parsed joke entry, sent as "jokeId" when the joke card is tapped; it stays
	 * null until one is parsed.
	 */
	private String mrbxId = null;
	
	ListView readsListView;
	
	/**
	 * Vertical layout used as the list's only header. parseData empties it and re-adds sections
	 * and spacers on every call.
	 */
	LinearLayout headerContainer ;
	View headerspace;
	/**
	 * 每日笑话
	 */
	View mrbxView = null;
	/**
	 * 每日推荐
	 */
	View mjtjView = null;
	TextView mrbxContent = null;
	TextView joyTitleView =null;
	
	View joyPicBg = null;
	TextView joyPicPrompt = null;
	TextView joyPicTitle = null;
	AutoScrollGallery joyPicGallery = null;
	TextView plazaTitle = null;

	/*12个星座布局*/
	View horoscopeView;
	View horoscopeRow1;
	View horoscopeRow2;
	ImageView ariesIcon;
	ImageView taurusIcon;
	ImageView geminiIcon;// 双子
	ImageView cancerIcon;// 巨蟹
	ImageView leoIcon;
	ImageView virgoIcon;
	ImageView libraIcon;
	ImageView scorpioIcon;

	ImageView sagittariusIcon;
	ImageView capricornIcon;
	ImageView aquariusIcon;
	ImageView piscesIcon;
	
	TextView headingText;

	/**
	 * readDisplayMetrics sets these during init; until then width is 0 and density 1, so anything
	 * sized from them must come after that call.
	 */
	private int screenWidth = 0;
	private float density = 1f;
	
	private RadioGroup titlePointGroup;
	/** 每日推荐列表数据 */
	MJTJBean mjtjBean = null;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	AdGalleryAdapter galleryAdapter;
	
	LayoutInflater inflater = null;
	
	WeiXinDyAdapter readsAdapter = null;
	
	/** 数据中各部分的标识 */
	protected final String markKey = "mark";
	protected final String mjtjKey = "mjtj";
	protected final String xzysKey = "xzys";
	protected final String mrbxKey = "mrbx";
	protected final String dyKey = "dy";
	
	// 数据加载器
	PlazaDataLoader dataLoader = null;
	/**
	 * Reply targets for the data loader and the ad manager. They are created by the field
	 * initialisers, before init runs.
	 */
	Handler loadHandler = new PlazaLoadHandler(this);
	Handler adHandler = new PlazaAdHandler(this);
	
	public PlazaFragment()
	{}
	
	/**
	 * Used for the spacers between header sections and for the gallery image views, with each
	 * child centred horizontally.
	 */
	private LinearLayout.LayoutParams createLayoutParams( int w , int h )
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( w , h );
		params.gravity = Gravity.CENTER_HORIZONTAL;
		return params;
	}
	
	/**
	 * Order matters here: display metrics are read first because the footer spacer, the gallery
	 * height and the icon sizes all use screenWidth. The retry view starts disabled. The header
	 * and footer are attached before the adapter is set, as older ListView versions require.
	 */
	public void init( Context ctx , View root )
	{
		super.bindContext( ctx );
		this.rootView = root;
		this.readDisplayMetrics();
		loadLayout = (LinearLayout) rootView.findViewById( R.id.plaza_load_data_view );
		loadProgress = (ProgressBar) rootView.findViewById( R.id.plaza_load_data_progressBar );
		loadText = (TextView) rootView.findViewById( R.id.plaza_load_data_textView );
		loadLayout.setOnClickListener( this );
		loadLayout.setEnabled( false );
		
		this.readsListView = (ListView) rootView.findViewById( R.id.weixin_reads_res_listview );
		
		// 用于填充footer的空白空间
		TextView spaceView = new TextView( context );
		// The footer is screen-wide and one pixel high.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams( screenWidth , 1 );
		spaceView.setLayoutParams( params );
		readsListView.addFooterView( spaceView );
		
		this.headerContainer = new LinearLayout( context );
		this.headerContainer.setOrientation( LinearLayout.VERTICAL );
		
		
		this.readsListView.addHeaderView( headerContainer );

		this.inflater = LayoutInflater.from( context );
		// 初始化每日推荐视图
		this.mjtjView = inflater.inflate( R.layout.community_read_mjtj_layout , null );
		this.mjtjView.setOnClickListener( this );
		// 每日推荐的画廊
		mjtjView.setLayoutParams( new AbsListView.LayoutParams( screenWidth , this.galleryHeight() ) );
		this.joyPicGallery = (AutoScrollGallery) mjtjView.findViewById( R.id.joy_pic_imageView );
		this.joyPicBg = mjtjView.findViewById( R.id.joy_pic_prompt_bg );
		this.joyPicPrompt = (TextView) mjtjView.findViewById( R.id.joy_pic_prompt );
		this.titlePointGroup = (RadioGroup) mjtjView.findViewById( R.id.ad_title_point );
		this.joyPicGallery.setFocusable( false );
		this.joyPicPrompt.setOnClickListener( this );
		
		this.mrbxView = inflater.inflate(R.layout.community_read_mrbx_layout, null);
		this.mrbxView.setOnClickListener(this);
		this.mrbxContent = (TextView) this.mrbxView.findViewById(R.id.plaza_joy_content_tv);
		
		// 初始化占星相关的布局
		int iconSize = this.horoscopeIconSize();
		android.widget.LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams( iconSize , iconSize );
		this.horoscopeView = inflater.inflate( R.layout.community_read_xzys_layout , null );
		this.horoscopeRow1 = horoscopeView.findViewById( R.id.horoscope_1 );
		this.horoscopeRow2 = horoscopeView.findViewById( R.id.horoscope_2 );
		// 白羊
		ariesIcon = (ImageView) horoscopeView.findViewById( R.id.horoscope_aries );
		ariesIcon.setOnClickListener( this );
		ariesIcon.setLayoutParams( iconParams );
		//金牛
		taurusIcon = (ImageView) horoscopeView.findViewById( R.id.horoscope_taurus );
		taurusIcon.setOnClickListener( this );
		taurusIcon.setLayoutParams( iconParams );
		
		scorpioIcon = (ImageView) horoscopeView.findViewById( R.id.horoscope_scorpio );
		scorpioIcon.setOnClickListener( this );
		scorpioIcon.setLayoutParams( iconParams );
		
		aquariusIcon = (ImageView) horoscopeView.findViewById( R.id.horoscope_aquarius );
		aquariusIcon.setOnClickListener( this );
		aquariusIcon.setLayoutParams( iconParams );
		
		cancerIcon = (ImageView) horoscopeView.findViewById( R.id.horoscope_cancer );
		cancerIcon.setOnClickListener( this );
		cancerIcon.setLayoutParams( iconParams );

		capricornIcon = (ImageView) horoscopeView.findViewById( R.id.horoscope_capricoin );
		capricornIcon.setOnClickListener( this );
		capricornIcon.setLayoutParams( iconParams );

		geminiIcon = (ImageView) horoscopeView.findViewById( R.id.horoscope_gemini );
		geminiIcon.setOnClickListener( this );
		geminiIcon.setLayoutParams( iconParams );

		leoIcon = (ImageView) horoscopeView.findViewById( R.id.horoscope_leo );
		leoIcon.setOnClickListener( this );
		leoIcon.setLayoutParams( iconParams );
	
		libraIcon = (ImageView) horoscopeView.findViewById( R.id.horoscope_libra );
		libraIcon.setOnClickListener( this );
		libraIcon.setLayoutParams( iconParams );

		piscesIcon = (ImageView) horoscopeView.findViewById( R.id.horoscope_pisces );
		piscesIcon.setOnClickListener( this );
		piscesIcon.setLayoutParams( iconParams );
		
		sagittariusIcon = (ImageView) horoscopeView.findViewById( R.id.horoscope_sagittrius );
		sagittariusIcon.setOnClickListener( this );
		sagittariusIcon.setLayoutParams( iconParams );
	
		virgoIcon = (ImageView) horoscopeView.findViewById( R.id.horoscope_virgo );
		virgoIcon.setOnClickListener( this );
		virgoIcon.setLayoutParams( iconParams );
		// The reads adapter starts with no items, and parseData fills it from the "dy" entry.
		readsAdapter = new WeiXinDyAdapter(context, null, readsListView);
		this.readsListView.setAdapter( readsAdapter );

		// Registers for theme changes, then applies the current theme once.
		themeManager.getObservable().register(this);
		applyTheme();
	}
	
	public void applyTheme()
	{
		super.applyTheme();
	}
	
	/**
	 * 星座图标的尺寸，为屏幕宽的六分之一
	 */
	private int horoscopeIconSize()
	{
		// Integer division, e.g. 1080 / 6 = 180 px; any remainder is dropped.
		return screenWidth / 6;
	}
	
	
	/**
	 * 每日推荐的图片的高度
	 */
	private int galleryHeight()
	{
		// Width comes from ScreenUtil on the activity rather than from the cached screenWidth
		// field, e.g. 1080 gives 648.
		return (int)( ScreenUtil.getScreenWidth(activity) * 0.6f );
	}
	
	/**
	 * 读取屏幕密度和宽度
	 */
	private void readDisplayMetrics()
	{
		this.density = context.getResources().getDisplayMetrics().density;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}
	
	/**
	 * 显示每日推荐的图片数据
	 */
	private void showMjtjGallery( MJTJBean bean )
	{
		// adList must already be set when this runs. The section is added only if it holds ads;
		// otherwise the gallery is hidden. Without a meng item the prompt waits for the selected ad.
		if(adList.getData().size() > 0)
		{
			// parseData has already emptied the header, so the card is added once per parse.
			this.headerContainer.addView(mjtjView);
			this.joyPicGallery.getLayoutParams().height = (int)( ScreenUtil.getScreenWidth(activity) * 0.6f );
			this.joyPicGallery.setVisibility( View.VISIBLE );
			galleryAdapter = new AdGalleryAdapter(adList.getData());
			this.joyPicGallery.setAdapter(galleryAdapter);
			// One indicator per real ad, not per gallery position.
			this.updatePointIndicator(adList.getData().size());
			if (mjtjBean.getMeng() != null && mjtjBean.getMeng().size() > 0)
				this.joyPicPrompt.setText(mjtjBean.getMeng().get(0).getTitle());
			this.joyPicPrompt.setVisibility(View.VISIBLE);
			this.joyPicGallery.setOnItemSelectedListener( galleryAdapter );
			this.joyPicGallery.setOnItemClickListener( galleryItemClickListener );
			this.joyPicGallery.setFocusable( true );
		}

		else this.joyPicGallery.setVisibility( View.GONE );
	}
	
	/**
	 * 显示每日冷笑话的内容
	 */
	@SuppressWarnings("deprecation")
	private void showMrbxSection( MRBXBean bean )
	{
        // The joke text is rendered from HTML. If a section already sits above, a 10dp spacer goes
        // in first; at density 2 it is 20 px high.
        mrbxContent.setText( Html.fromHtml( bean.getMrbx().getContent() ) );
		if( headerContainer.getChildCount() > 0 )
		{
			View v = new View( context );
			v.setLayoutParams( this.createLayoutParams( screenWidth , (int)( 10f * density ) ) );
	    	this.headerContainer.addView( v );
		}
		this.headerContainer.addView( mrbxView );
	}
	/**
	 * 显示微信读的列表
	 */
	private void showDySection( WXDYBean bean )
	{
		// A null child list leaves the adapter as clearDyList left it, which is empty after a
		// parse.
		if( bean.getChilds() != null )
			this.readsAdapter.setItems( bean.getChilds() );
	}
	
	
	/**
	 * 更新轮播图的横条数量
	 */
	private void updatePointIndicator( int count )
	{
		// Rebuilds the indicator from scratch, giving the radio buttons ids 0 to count−1. The
		// checked button is the gallery's selected position modulo count, so position 7 with 3 ads
		// checks button 1. A count of 0 hides the group.
		this.titlePointGroup.removeAllViews();
		titlePointGroup.clearCheck();
		if ( count > 0 ) 
		{
			this.titlePointGroup.setVisibility( View.VISIBLE );
			LayoutInflater inflater = LayoutInflater.from(context);
			for (int i = 0; i < count; i++) 
			{
				RadioButton rb = (RadioButton) inflater.inflate(R.layout.recommend_title_point, null);
				rb.setId(i);
				rb.setHeight(context.getResources().getDimensionPixelSize(R.dimen.recommend_rb_w));
				titlePointGroup.addView(rb);
			}
			((RadioButton)titlePointGroup.getChildAt(joyPicGallery.getSelectedItemPosition() % count)).setChecked(true);
		} else 
		{
			this.titlePointGroup.setVisibility( View.GONE );
		}
	}
	
	/**
	 * These helpers remove only the section views. The spacers are removed only by removeAllViews
	 * in parseData.
	 */
	private void removeMjtjView()
	{
		this.headerContainer.removeView( mjtjView );	
	}
	
	private void removeMrbxView()
	{
		this.headerContainer.removeView( mrbxView );
	}
	
	private void addHoroscopeView()
	{
		// Same spacer rule as the joke card: a 10dp gap only when something is already in the
		// header.
		if( headerContainer.getChildCount() > 0 )
		{
			View v = new View( context );
			v.setLayoutParams( this.createLayoutParams( screenWidth , (int)( 10f * density ) ) );
			this.headerContainer.addView( v );
		}
		this.headerContainer.addView( horoscopeView );	
	}

	private void removeHoroscopeView()
	{
		this.headerContainer.removeView( horoscopeView );
	}
	
	/**
	 * 清空关注的微信列表
	 */
	private void clearDyList()
	{
		this.readsAdapter.setItems( null );
	}
	
	/**
	 * 打开方形列表(每日推荐)
	 */
	private void openSquareList()
	{
		// Each recommended child's id is sent under the key "<mark>_id", plus an "optionId" of the
		// selected gallery position modulo 2, whatever the ad count; position 5 gives 1. Nothing
		// opens when mjtjBean is null or its child list is empty.
		if( mjtjBean != null )
		{
			Intent intent = new Intent( context , SquareImgListActivity.class );
			List<MJTJBean.ItemBean> list = mjtjBean.getChilds();
			
			if( list != null && list.size() > 0 )
			{
				for( MJTJBean.ItemBean item : list )
				{
					intent.putExtra( item.getMark() + "_id" , item.getId() );
				}
				intent.putExtra( "optionId" , joyPicGallery.getSelectedItemPosition() % 2  );
				activity.startActivity( intent );
				this.animateLeftIn();
			}
		}
	}
	
	/**
	 * 打开星座运势
	 */
	public void openStarFortune( int type )
	{
		// type is the sign index 0–11 chosen in onClick, sent as "startId".
		Intent intent = new Intent( context , StarFortuneActivity.class );
		intent.putExtra( "startId" , type );
		activity.startActivity( intent );
		this.animateLeftIn();
	}
	
	/**
	 * Reloads only the ads; the section data comes through startLoader.
	 */
	public void refreshData()
	{
		this.loadAdData();
	}
	
	/**
	 * 启动数据加载器
	 */
	public void startLoader()
	{
		// Each call makes a new loader, and its reply goes to loadHandler.
		this.dataLoader = new PlazaDataLoader( activity );
		dataLoader.load(this.loadHandler);
	}
	
	public void loadAdData()
	{
		// 加载广告位数据
		AdManager adManager = AdManager.getInstance();
		// The manager is initialised before every request, and its reply goes to adHandler.
		adManager.init(context);
		adManager.requestAds(adHandler);
	}

    /**
     * 解析响应数据
     */
    public boolean parseData( String respBody)
	{
    	// Counts the sections actually shown. The method returns true only if at least one was
    	// shown and no error cut the building short.
    	int count = 0;
    	try
    	{
	    	// 移除布局
	    	this.removeMjtjView();
	    	this.removeMrbxView();
	    	this.clearDyList();
	    	this.removeHoroscopeView();
	    	this.headerContainer.removeAllViews();
	    	
			// Text that is not a JSON array, or an element with no "mark" string, throws. The
			// catch then resets count so the method returns false, but sections added before the
			// error stay on screen.
			JSONArray array = new JSONArray( respBody );
			int size = array.length();
			for( int i = 0 ; i < size ; ++i )
			{
				JSONObject json = array.getJSONObject( i );
				String mark = json.getString( markKey );
				if( mjtjKey.equals( mark ) ) // 每日推荐
				{
					mjtjBean = (MJTJBean) JsonUtil.parseObject( json.toString() , MJTJBean.class );
					// The gallery entry counts only when its jiong or meng list is present.
					if( mjtjBean != null && (mjtjBean.getJiong() != null || mjtjBean.getMeng() != null ) )
					{
						this.showMjtjGallery( mjtjBean );	
						count ++ ;
					}
				}
				else if( mrbxKey.equals( mark ) )
				{
					MRBXBean bean = (MRBXBean) JsonUtil.parseObject( json.toString() , MRBXBean.class );
					if( bean != null && bean.getMrbx() != null )
					{
						this.mrbxId = bean.getId();
						this.showMrbxSection( bean );
						count ++ ;
					}
				}
				else if( xzysKey.equals( mark ) )
				{
					// The horoscope grid is static, so this entry needs no payload and always
					// counts.
					this.addHoroscopeView();
					count ++;
				}
				else if( dyKey.equals( mark ) )
				{
					WXDYBean bean = (WXDYBean) JsonUtil.parseObject( json.toString() , WXDYBean.class );
					// A non-null bean counts even when its child list is null; the list then shows
					// empty.
					if( bean != null )
					{
						
						List<WeiXinDyItem> currentlist = bean.getChilds();
						List<WeiXinDyItem> newList = new ArrayList<WeiXinDyItem>();
						for(int j = 0 ;currentlist != null && j < currentlist.size() ; j ++){
							 WeiXinDyItem item = currentlist.get(j);
						     // An item is marked read when CacheManager holds cached data for its
						     // source URL.
						     if(CacheManager.getCachedData( context, item.getContent().getSourceurl() ) != null )item.getContent().setIsRead( true );
						     else item.getContent().setIsRead( false );
						     newList.add(item);
						}
						bean.setChilds(newList);
						this.showDySection( bean );
						count ++ ;
					}
				}
			}
    	}
    	catch( Exception e )
    	{
    		e.printStackTrace();
    		count = 0;
    	}
    	return count > 0 ;
	}
	
	public void onClick( View v )
	{
		int viewId = v.getId();
		// The retry view reloads ads, shows the loading state and disables itself, so repeat taps
		// are ignored until something enables it again. super.onClick still runs afterwards for
		// every view, this one included.
		if( viewId == R.id.plaza_load_data_view )
		{
			this.refreshData();
			this.showLoading();
			this.loadLayout.setEnabled( false );
		}
		else
		{
			switch( viewId )
			{
				case R.id.plaza_joy_pic_layout:
				case R.id.joy_pic_prompt:
					this.openSquareList();
					break;
				case R.id.plaza_joy_text_layout:
				{
					Intent intent = new Intent( context , JokeActivity.class );
					intent.putExtra( "jokeId" , mrbxId );
					activity.startActivity( intent );
					this.animateLeftIn();
				}
				break;
				// Signs map to 0–11 in zodiac order, aries first and pisces last.
				case R.id.horoscope_aries:
					openStarFortune( 0 );
					break;
				case R.id.horoscope_taurus:
					openStarFortune( 1 );
					break;
				case R.id.horoscope_gemini :
					openStarFortune( 2 );
					break;
				case R.id.horoscope_cancer :
					openStarFortune( 3 );
					break;
				case R.id.horoscope_leo :
					openStarFortune( 4 );
					break;
				case R.id.horoscope_virgo :
					openStarFortune( 5 );
					break;
				case R.id.horoscope_libra :
					openStarFortune( 6 );
					break;
				case R.id.horoscope_scorpio :
					openStarFortune( 7 );
					break;
				case R.id.horoscope_sagittrius :
					openStarFortune( 8 );
					break;
				case R.id.horoscope_capricoin :
					openStarFortune( 9 );
					break;
				case R.id.horoscope_aquarius :
					openStarFortune( 10 );
					break;
				case R.id.horoscope_pisces :
					openStarFortune( 11 );
					break;
				default: break;
			}
		}
		super.onClick( v );
	}
	
	/**
	 * Created by the field initialiser with this fragment, and set on the gallery by
	 * showMjtjGallery.
	 */
	private AdapterView.OnItemClickListener galleryItemClickListener = new AdGalleryItemClickListener(this);
	
	/**
	 * Makes the gallery seem endless: getCount reports Integer.MAX_VALUE, and each position maps
	 * to an ad by position modulo the real ad count. As a selection listener it also moves the
	 * indicator and updates the prompt.
	 */
	class AdGalleryAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener
	{

		List<AdBean> ads = null;
		int galleryHeight = 0;
		
		public AdGalleryAdapter(List<AdBean> ads)
		{
			this.ads = ads;
			// This is 3/5 of the screen width, the same ratio galleryHeight uses; at 720 px it
			// gives 432.
			galleryHeight = (int)(screenWidth * 3f / 5);
		}
		
		/**
		 * The true number of ads, used wherever the modulo needs the real size.
		 */
		public int getRealCount() 
		{
			return ads == null ? 0 : ads.size();
		}
		
		public int getCount() 
		{
			return Integer.MAX_VALUE;
		}
		
		public Object getItem(int position) 
		{
			return ads.get(position % ads.size());
		}
		
		public long getItemId(int position) 
		{
			return position;
		}
		
		class PreviewHolder
		{
			ImageView image;
		}
		
		public View getView(int position, View view, ViewGroup parent) 
		{
			PreviewHolder holder = null;

			if (view == null) 
			{
				holder = new PreviewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.plaza_mjtj_preview_layout, null);
				view.setLayoutParams(new Gallery.LayoutParams(screenWidth , galleryHeight));
				holder.image = (ImageView) view.findViewById(R.id.mjtj_preview_imageView1);
				holder.image.setLayoutParams(createLayoutParams(screenWidth , galleryHeight));
				view.setTag(holder);
			}
			else
			{
				holder = (PreviewHolder) view.getTag();
			}
			
			// The placeholder is set first so a recycled view never shows an older ad. With no ads
			// it stays in place.
			holder.image.setImageResource(R.drawable.ad_53);
			if ( ads.size() == 0 ) 
			{	
				return view;
			}
			
			String imgUrl = ads.get(position % ads.size() ).getImgUrl();
			if ( imgUrl != null && imgUrl.length() > 0  ) 
			{
				// The key joins the URL and the position, so one image at two positions gets two
				// keys. The key is also stored as the view's tag, and a bitmap the loader returns
				// at once is shown directly.
				String key = imgUrl + "_" + position ;
				holder.image.setTag(key);
				Bitmap bmp = imageLoader.loadBitmap(key , imgUrl , ImageLoaderConfig.ImageType.TYPE_1 , "_mjtj"
						, 0 , 0, true, new AdImageCallback(this));
				if( bmp != null ) holder.image.setImageBitmap( bmp );
			}
			return view;
		}
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
		{
			// Uses the current galleryAdapter's real count: position 10 with 4 ads checks
			// indicator 2 and shows the third ad's title.
			if(galleryAdapter.getRealCount() != 0)
			{
			    ((RadioButton)titlePointGroup.getChildAt(joyPicGallery.getSelectedItemPosition() % 
			    		galleryAdapter.getRealCount())).setChecked(true);
                joyPicPrompt.setText(ads.get(position % ads.size()).getAdTitle());
			}
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	}
}
