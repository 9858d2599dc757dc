/*
 * Hosts tabbed fragments where a FragmentTabHost and a ViewPager show the same list of pages and
 * follow each other. onCreate builds both, and it must run before any add or remove method, since
 * those use mTabHost, fragments and pageAdapter. Each add method appends a tab spec to the host
 * and the tab itself to fragments, which the pager adapter reads, so tab index i and page i name
 * the same fragment. A tab change moves the pager, and a pager scroll moves the host back to the
 * pager's current item.
 */
package com.alvedor.awlib;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class FSTabLayoutActivity extends FSActivity implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
	protected ViewPager mViewPager;
	protected FragmentTabHost mTabHost;
	/**
	 * Shared with pageAdapter by reference, so adding or removing here changes the pager's pages
	 * once notifyDataSetChanged is called.
	 */
	protected List<Fragment> fragments;
	protected MyPageAdapter pageAdapter; 
	protected ArrayList<FSFragmentTab> tabs;
 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		tabs = new ArrayList<FSFragmentTab>();
				
		setContentView(R.layout.fs_fragment_tabs);
		
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
		// The host creates each tab's content from the tab's class into tabFrameLayout, while the
		// pager shows the instance kept in fragments.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.tabFrameLayout);
		mTabHost.setOnTabChangedListener(this);
		
		fragments = new ArrayList<Fragment>();
		
		pageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(pageAdapter);
		mViewPager.setOnPageChangeListener(this);
	}
	
	public void addTab_DefaultStyle(FSFragmentTab tab) {
		tabs.add(tab);
		// Unlike the other add methods, this one also records the tab in tabs and uses a plain
		// text-and-drawable indicator.
		mTabHost.addTab(mTabHost.newTabSpec(tab.getTabSpec()).setIndicator(tab.getIndicator(), getResources().getDrawable(R.drawable.fs_tab_icon)), tab.getClass(), null);			
		fragments.add(tab);
		// Tells the pager that its count grew, so the pager does not keep a count that no longer
		// matches fragments.
		pageAdapter.notifyDataSetChanged();
    }
	
	public void addTab_Vertical(FSFragmentTab tab) {
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tab.getTabSpec());
        tabSpec.setIndicator(getTabIndicator(tab, R.layout.fs_tab_layout_vertical));
        mTabHost.addTab(tabSpec, tab.getClass(), null);
        fragments.add(tab);
        pageAdapter.notifyDataSetChanged(); 
	}
	
	public void addTab_Horizontal(FSFragmentTab tab) {
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tab.getTabSpec());
        tabSpec.setIndicator(getTabIndicator(tab, R.layout.fs_tab_layout_horizontal));
        mTabHost.addTab(tabSpec, tab.getClass(), null);
        fragments.add(tab);
        pageAdapter.notifyDataSetChanged(); 	
	}
	
	/**
	 * layoutStyle is a layout resource that must hold an ImageView imageview1 and a TextView
	 * textview1, because getTabIndicator looks both up.
	 */
	public void addTab(FSFragmentTab tab, int layoutStyle) {
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tab.getTabSpec());
        tabSpec.setIndicator(getTabIndicator(tab, layoutStyle));
        mTabHost.addTab(tabSpec, tab.getClass(), null);
        fragments.add(tab);
        pageAdapter.notifyDataSetChanged(); 	
	}
	
	private View getTabIndicator(FSFragmentTab tab, int layoutStyle) {
        View view = LayoutInflater.from(this).inflate(layoutStyle, null);
        ImageView iv = (ImageView) view.findViewById(R.id.imageview1);
        TextView tv = (TextView) view.findViewById(R.id.textview1);
        iv.setImageResource(tab.getIconRes());
        tv.setText(tab.vIndicator);
        tv.setTextColor(getResources().getColorStateList(R.color.fs_tab_text_indicator));
        return view;
    }
	
	@Override
	public void onTabChanged(String tabId) {
		// Reads the index from the host rather than from tabId, which works because the host and
		// the pager share indexes.
		int pos = mTabHost.getCurrentTab();
        mViewPager.setCurrentItem(pos);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Runs on every scroll step and moves the host to the pager's current item rather than to
		// position, which during a drag is the leftmost visible page.
		int pos = mViewPager.getCurrentItem();
        mTabHost.setCurrentTab(pos);
	}

	@Override
	public void onPageSelected(int position) {
	}
	
	private class MyPageAdapter extends FragmentPagerAdapter {
	     private List<Fragment> fragments;
	     /**
	      * Entries are never removed, so an id is never handed to a new page.
	      */
	     private Map<Fragment, Long> ids = new IdentityHashMap<Fragment, Long>();
	 
	     public MyPageAdapter(FragmentManager fm, List<Fragment> fragments) {
	         super(fm);
	         this.fragments = fragments;
	     }
	 
	     @Override
	     public Fragment getItem(int position) {
	         return this.fragments.get(position);
	     }
	 
	     @Override
	     public int getCount() {
	         return this.fragments.size();
	     }

	     /** A page that is no longer in fragments is dropped; the others move to their place. */
	     @Override
	     public int getItemPosition(Object object) {
	         // Example: after the second of three pages is removed, the third page reports index
	         // 1, so the pager moves it left instead of keeping its old slot.
	         int i = fragments.indexOf(object);
	         return i < 0 ? POSITION_NONE : i;
	     }

	     /**
	      * Each page keeps its own id, given in page order, so a page that moves or a page added
	      * after a removal is never taken for another page.
	      */
	     @Override
	     public long getItemId(int position) {
	         // Ids are handed out lazily: any fragment not yet in the map gets the current map
	         // size. Pages A, B and C get 0, 1 and 2; if B is removed and D is added, D gets 3,
	         // not 1, because B's entry stays in the map.
	         for (Fragment f : fragments) {
	             if (!ids.containsKey(f)) {
	                 ids.put(f, (long) ids.size());
	             }
	         }
	         return ids.get(fragments.get(position));
	     }
	}
	
	public void RemoveTab(FSFragmentTab tab) {
		// The host has no way to drop one tab: it is rebuilt from the other tabs, with their
		// indicators, so tab indexes and pages stay equal.
		int pos = fragments.indexOf(tab);
		// Indicator views are collected before clearAllTabs, which drops them from the widget.
		// Example: with tabs 0, 1 and 2 and pos 1, indicators holds views 0 and 2, which matches
		// fragments after the remove.
		List<View> indicators = new ArrayList<View>();
		for (int i = 0; i < fragments.size(); i++) {
			if (i != pos) {
				indicators.add(mTabHost.getTabWidget().getChildTabViewAt(i));
			}
		}
		fragments.remove(tab);
		// Clearing the host and adding the tabs again keeps the host's indexes aligned with the
		// shorter fragments list.
		mTabHost.clearAllTabs();
		for (int i = 0; i < fragments.size(); i++) {
			FSFragmentTab t = (FSFragmentTab) fragments.get(i);
			mTabHost.addTab(mTabHost.newTabSpec(t.getTabSpec()).setIndicator(indicators.get(i)), t.getClass(), null);
		}
		pageAdapter.notifyDataSetChanged();
	}
	
	public void RemoveTabs() {
		mTabHost.clearAllTabs();
		// Also removes the indicator views from the widget, so the host holds no indicators before
		// new tabs are added.
		mTabHost.getTabWidget().removeAllViews();
		fragments.clear();
		pageAdapter.notifyDataSetChanged();
	}
	
	public void reload()
	{
	    Intent intent = getIntent();
	    // Called both before finish and before startActivity, so neither the closing activity nor
	    // the reopened one animates. The intent is the one that started this activity, so the
	    // activity restarts with the same extras.
	    overridePendingTransition(0, 0);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    finish();
	    overridePendingTransition(0, 0);
	    startActivity(intent);
	}
}
