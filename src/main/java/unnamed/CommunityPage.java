/*
 * Builds a tabbed community screen with up to three pages (read, life, resource) whose presence
 * and titles come from CommunityConfig. initView wires it in a fixed order. First tab visibility
 * counts tabCount and picks the leftmost enabled tab as currentTab. Then the cursor is sized by
 * dividing the screen width by tabCount. Then the pager fills tabIds with the enabled tab ids in
 * page order. Tab clicks and page swipes both end in selectTab, which recolours the tabs, creates
 * and loads that page's controller the first time it is shown, and slides the cursor under it.
 * tabIds is the only mapping between pager positions and tab ids.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity5358.R;

import java.util.ArrayList;

public class CommunityPage extends BaseActivity {

    /**
     * Set by initView; all views below are looked up inside it.
     */
    public View rootView = null;

    private View communityTitleBar = null;
    private TextView communityTitleText = null;

    private ViewPager viewPager = null;
    private ImageView cursor = null;

    boolean initialized = false;

    PageHelper pageHelper = null;

    private TabHelper tabHelper = null;

    View readView = null;
    ViewGroup lifeView = null;
    ViewGroup resourceView = null;

    private TextView readTab;
    private TextView lifeTab;
    private TextView resourceTab;

    /**
     * Page controllers stay null until their tab is first selected; selectTab then creates each
     * one once and keeps it.
     */
    PlazaFragment readController = null;

    LifeController lifeController = null;
    private ResourceController resourceController = null;

    /**
     * The initializers below run while cursorOffset and tabWidth are both zero, so stepWidth and
     * doubleStepWidth start at 0 until initCursor recomputes them.
     */
    private int cursorOffset = 0;
    private int tabWidth;
    int stepWidth = cursorOffset * 2 + tabWidth;
    int doubleStepWidth = stepWidth * 2;
    /**
     * Holds a tab view id, not a page index. It marks the tab the cursor currently sits under, and
     * updateTabVisibility overwrites it with the leftmost enabled tab.
     */
    int currentTab = R.id.read;
    /**
     * Incremented once per enabled tab by updateTabVisibility, which initView calls a single time.
     */
    private int tabCount = 0;

    /**
     * Index i holds the tab id shown at pager position i, in read, life, resource order, skipping
     * disabled tabs.
     */
    ArrayList<Integer> tabIds = new ArrayList<Integer>();

    /**
     * Because of the null checks, init and refreshData run once per controller, not on every
     * return to a tab.
     */
    private void selectTab(int tabId) {

        // All three tabs are reset to the unselected colour first, so exactly the target ends up
        // highlighted.
        readTab.setTextColor(context.getResources().getColor(R.color.theme_title_unselect));
        lifeTab.setTextColor(context.getResources().getColor(R.color.theme_title_unselect));
        resourceTab.setTextColor(context.getResources().getColor(R.color.theme_title_unselect));

        switch (tabId) {
            case R.id.read:
                readTab.setTextColor(context.getResources().getColor(R.color.theme_title_select));
                if (readController == null) {
                    readController = new PlazaFragment();
                    readController.init(context, readView);
                    readController.refreshData();
                }
                break;
            case R.id.life:
                lifeTab.setTextColor(context.getResources().getColor(R.color.theme_title_select));
                if (lifeController == null) {
                    lifeController = new LifeController();
                    lifeController.init(context, lifeView);
                    lifeController.refreshData();
                }
                break;
            case R.id.resource:
                resourceTab.setTextColor(context.getResources().getColor(R.color.theme_title_select));
                if (resourceController == null) {
                    resourceController = new ResourceController();
                    resourceController.init(context, resourceView);
                    resourceController.refreshData();
                }
                break;
            default:
                break;
        }
        moveCursor(tabId);
    }

    // Checked in reverse order so that the first enabled tab ends up as the current one
    private void updateTabVisibility() {
        // Example: read disabled, life and resource enabled gives tabCount 2, with currentTab
        // ending as life.
        if (CommunityConfig.isResourceEnabled(context)) {
            tabCount++;
            resourceTab.setVisibility(View.VISIBLE);
            resourceTab.setText(CommunityConfig.getResourceTitle(context));
            currentTab = R.id.resource;
        } else {
            resourceTab.setVisibility(View.GONE);
        }
        if (CommunityConfig.isLifeEnabled(context)) {
            tabCount++;
            lifeTab.setVisibility(View.VISIBLE);
            lifeTab.setText(CommunityConfig.getLifeTitle(context));
            currentTab = R.id.life;
        } else {
            lifeTab.setVisibility(View.GONE);
        }
        if (CommunityConfig.isReadEnabled(context)) {
            tabCount++;
            readTab.setVisibility(View.VISIBLE);
            readTab.setText(CommunityConfig.getReadTitle(context));
            currentTab = R.id.read;
        } else {
            readTab.setVisibility(View.GONE);
        }
    }

    /**
     * The enabled checks here must match updateTabVisibility so that pager positions line up with
     * the visible tabs. The view field of a disabled tab stays null.
     */
    private void setupPages() {

        ArrayList<View> pageViews = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(context);

        if (CommunityConfig.isReadEnabled(context)) {
            readView = inflater.inflate(R.layout.plaza_view, null);
            pageViews.add(readView);
            tabIds.add(R.id.read);
        }

        if (CommunityConfig.isLifeEnabled(context)) {
            lifeView = (ViewGroup) inflater.inflate(R.layout.community_life_layout, null);
            pageViews.add(lifeView);
            tabIds.add(R.id.life);
        }

        if (CommunityConfig.isResourceEnabled(context)) {
            resourceView = (ViewGroup) inflater.inflate(R.layout.community_res_layout, null);
            pageViews.add(resourceView);
            tabIds.add(R.id.resource);
        }

        PagerViewAdapter adapter = new PagerViewAdapter(pageViews);

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());

    }

    /**
     * Example: a 720-pixel screen with 3 tabs gives a 240-pixel cursor, tabWidth 240, stepWidth
     * 240 and doubleStepWidth 480. With cursorOffset 0 the matrix translation is zero.
     */
    private void initCursor() {

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)cursor.getLayoutParams();
        // Integer division drops the remainder, for example 1000 / 3 = 333.
        layoutParams.width = activity.getWindowManager().getDefaultDisplay().getWidth() / tabCount;
        cursor.setLayoutParams(layoutParams);
        tabWidth = activity.getWindowManager().getDefaultDisplay().getWidth() / tabCount;

        cursorOffset = 0;

        stepWidth = cursorOffset * 2 + tabWidth;
        doubleStepWidth = stepWidth * 2;

        Matrix cursorMatrix = new Matrix();
        cursorMatrix.postTranslate(cursorOffset, 0);
        cursor.setImageMatrix(cursorMatrix);

    }

    /**
     * Each animation translates from the old tab's x offset to the new one, counted in stepWidth
     * steps from the leftmost visible tab. With two tabs the right-hand tab sits one step away
     * whichever tab it is. For example, with 3 tabs of 240 pixels, life to resource moves from 240
     * to 480. Selecting the current tab returns without animating.
     */
    private void moveCursor(int targetTab) {
        if (targetTab == currentTab) {
            return;
        }
        Animation animation = null;
        switch (targetTab) {
            case R.id.read:
                if (currentTab == R.id.life || (tabCount == 2 && currentTab == R.id.resource)) {
                    animation = new TranslateAnimation(stepWidth, 0, 0, 0);
                } else if (currentTab == R.id.resource && tabCount == 3) {
                    animation = new TranslateAnimation(doubleStepWidth, 0, 0, 0);
                }
                break;
            case R.id.life:
                if (currentTab == R.id.read) {
                    animation = new TranslateAnimation(cursorOffset, stepWidth, 0, 0);
                } else if (currentTab == R.id.resource && tabCount == 3) {
                    animation = new TranslateAnimation(doubleStepWidth, stepWidth, 0, 0);
                } else if (currentTab == R.id.resource && tabCount == 2) {
                    animation = new TranslateAnimation(stepWidth, 0, 0, 0);
                }
                break;
            case R.id.resource:
                if (currentTab == R.id.read && tabCount == 3) {
                    animation = new TranslateAnimation(cursorOffset, doubleStepWidth, 0, 0);
                } else if ((currentTab == R.id.life || currentTab == R.id.read) && tabCount == 2) {
                    animation = new TranslateAnimation(cursorOffset, stepWidth, 0, 0);
                } else if (currentTab == R.id.life && tabCount == 3) {
                    animation = new TranslateAnimation(stepWidth, doubleStepWidth, 0, 0);
                }
                break;
            default:
                break;
        }
        // Updated before animating so that the next call measures from this tab.
        currentTab = targetTab;
        // The cursor's layout position never changes, so fill-after is what keeps it drawn under
        // the new tab once the animation ends.
        animation.setFillAfter(true);
        animation.setDuration(300);
        cursor.startAnimation(animation);
    }

    /**
     * A tab id that is not in tabIds leaves page at 0 and selects that page's tab.
     */
    private void selectPage(int tabId) {

        int page = 0;

        for (int i = 0; i < tabIds.size(); i++) {
            if (tabIds.get(i) == tabId) {
                page = i;
                break;
            }
        }

        // When the page actually changes, setCurrentItem also triggers onPageSelected, which calls
        // selectTab for the same tab. The second pass finds the controller already created, and
        // moveCursor returns because currentTab already matches.
        viewPager.setCurrentItem(page);
        selectTab(tabIds.get(page));
    }

    /**
     * The swipe path into selectTab; only onPageSelected acts, translating the page position
     * through tabIds.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int page) {

            int tabId = tabIds.get(page);
            selectTab(tabId);
        }
    }

    /**
     * The order matters: updateTabVisibility must precede initCursor, which divides by tabCount,
     * and setupPages must precede selectPage, which reads tabIds.
     */
    public void initView(Context context, View view ) {

        super.bindContext(context);

        AppPrefs.saveString(context, "");

        rootView = view;

        communityTitleBar = rootView.findViewById(R.id.community_title_bar);
        // Hidden, though applyTheme still colours it.
        communityTitleBar.setVisibility(View.GONE);

        communityTitleText = (TextView)rootView.findViewById(R.id.community_title_text);
        communityTitleText.setText(CommunityConfig.getTitle(this.context));

        readTab = (TextView)rootView.findViewById(R.id.read);
        readTab.setOnClickListener(this);
        lifeTab = (TextView)rootView.findViewById(R.id.life);
        lifeTab.setOnClickListener(this);
        resourceTab = (TextView)rootView.findViewById(R.id.resource);
        resourceTab.setOnClickListener(this);
        updateTabVisibility();

        cursor = (ImageView)rootView.findViewById(R.id.community_cursor);
        initCursor();

        viewPager = (ViewPager)rootView.findViewById(R.id.fling_view);
        setupPages();

        // Indices other than 0 to 2 pass through unchanged as raw numbers. selectPage then finds
        // no match and shows page 0 with its tab.
        int tabId = CommunityConfig.getDefaultTabIndex(this.context);

        // Map the configured tab index to its view id
        switch (tabId) {
            case 0:
                tabId = R.id.read;
                break;
            case 1:
                tabId = R.id.life;
                break;
            case 2:
                tabId = R.id.resource;
                break;
            default:
                break;
        }
        selectPage(tabId);

        // Keeps this page registered for theme changes until unregisterThemeListener removes it.
        themeManager.getObservable().register(this);
        applyTheme();
    }

    /**
     * Colours are looked up by key on every call, so the same method serves the first paint and
     * later theme changes.
     */
    @Override
    public void applyTheme() {
        super.applyTheme();
        communityTitleBar.setBackgroundColor(themeManager.getColor(context, "titlebar_back"));

        communityTitleText.setTextColor(themeManager.getColor(context, "titlebar_title_text"));
    }

    public void unregisterThemeListener() {
        themeManager.getObservable().unregister(this);
    }

    /**
     * A click on the tab already current does nothing here; every click then reaches the base
     * handler for the back button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.read: {
                if (currentTab != R.id.read) {
                    selectPage(R.id.read);
                }
                break;
            }
            case R.id.life: {
                if (currentTab != R.id.life) {
                    selectPage(R.id.life);
                }
                break;
            }
            case R.id.resource: {
                if (currentTab != R.id.resource) {
                    selectPage(R.id.resource);
                }
                break;
            }
            default:
                break;
        }
        super.onClick(v);
    }
}
