/*
 * Builds the four pages from their layouts, puts them in one ViewPager and keeps the tab bar in
 * step with the pager in both directions. Each page has its own helper object, which is created
 * and loaded in onCreate. The personal center reports unread state back through onStateChanged,
 * which toggles the person tab's mark. On every resume the unread marks and notices are refreshed.
 * Activity results go to both the forum list and the personal center, and back first closes an
 * open forum search.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.motan.client.activity5358.R;

import java.util.ArrayList;

import unnamed.CommunityPage;
import unnamed.FocusFragment;
import unnamed.ForumListFragment;
import unnamed.MessageManager;
import unnamed.PagerViewAdapter;
import unnamed.PersonCenterView;

/**
 * Main screen: focus, forum list, community and personal center pages in one pager.
 */
public class MainActivity extends Activity implements PersonCenterView.UnreadStateListener, View.OnClickListener {

    private ViewPager viewPager;
    private View personMark;
    private FocusFragment focusFragment;
    private ForumListFragment forumListFragment;
    private CommunityPage communityPage;
    private PersonCenterView personCenterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        personMark = findViewById(R.id.main_tab_person_mark);
        findViewById(R.id.main_tab_focus).setOnClickListener(this);
        findViewById(R.id.main_tab_forum).setOnClickListener(this);
        findViewById(R.id.main_tab_community).setOnClickListener(this);
        findViewById(R.id.main_tab_person).setOnClickListener(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View focusPage = inflater.inflate(R.layout.main_focus_page, null);
        View forumPage = inflater.inflate(R.layout.main_forum_page, null);
        View communityView = inflater.inflate(R.layout.main_community_page, null);
        View personPage = inflater.inflate(R.layout.main_person_page, null);
        ArrayList<View> pages = new ArrayList<View>();
        pages.add(focusPage);
        pages.add(forumPage);
        pages.add(communityView);
        pages.add(personPage);
        // This list order is the page index used by markTab's tab array and by onClick's
        // setCurrentItem calls; reordering pages means changing all three together.
        viewPager.setAdapter(new PagerViewAdapter(pages));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        // ViewPager does not call onPageSelected for the page it starts on, so the first tab is
        // marked here by hand.
        markTab(0);

        focusFragment = new FocusFragment();
        focusFragment.initViews(this, viewPager, focusPage);
        focusFragment.selectType(0);

        forumListFragment = new ForumListFragment();
        forumListFragment.initViews(this, forumPage);
        forumListFragment.loadForums();

        communityPage = new CommunityPage();
        communityPage.initView(this, communityView);

        personCenterView = new PersonCenterView(this, personPage, this);
        personCenterView.refreshUserState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        focusFragment.updateUnreadMark();
        personCenterView.updateImMark();
        // Runs on every resume, not only after onCreate, so marks and notices refresh whenever
        // this screen comes back to the front.
        MessageManager.getInstance().loadNotice(this, personCenterView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_focus:
                viewPager.setCurrentItem(0);
                break;
            case R.id.main_tab_forum:
                viewPager.setCurrentItem(1);
                break;
            case R.id.main_tab_community:
                viewPager.setCurrentItem(2);
                break;
            case R.id.main_tab_person:
                viewPager.setCurrentItem(3);
                break;
            default:
                break;
        }
    }

    /** Marks the tab of the page at position as the current one. */
    private void markTab(int position) {
        int[] tabs = { R.id.main_tab_focus, R.id.main_tab_forum, R.id.main_tab_community, R.id.main_tab_person };
        for (int i = 0; i < tabs.length; i++) {
            // Exactly one tab ends up selected for a position from 0 to 3; any other position
            // clears all four.
            findViewById(tabs[i]).setSelected(i == position);
        }
    }

    @Override
    public void onStateChanged(boolean hasUnread) {
        // GONE rather than INVISIBLE lets the layout reclaim the mark's space.
        personMark.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        forumListFragment.handleActivityResult(requestCode, resultCode, data);
        // Every result reaches both handlers whatever its request code, so each one also sees
        // codes started by the other; the personal center gets null as its fourth argument.
        personCenterView.onActivityResult(requestCode, resultCode, data, null);
    }

    @Override
    public void onBackPressed() {
        // An open forum search takes the back press for itself; only when it is closed does back
        // leave the activity.
        if (forumListFragment.isSearchOpen()) {
            forumListFragment.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The community page's theme listener is removed before the activity is destroyed.
        communityPage.unregisterThemeListener();
        super.onDestroy();
    }
}
