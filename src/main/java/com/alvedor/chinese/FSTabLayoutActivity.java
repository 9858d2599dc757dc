/*
 * Keeps a FragmentTabHost and a ViewPager in step over one shared fragments list. Each add method
 * registers a tab with the host, appends the same fragment to the list the page adapter reads, and
 * then notifies the adapter. A tab change moves the pager to that tab's index, and pager scrolling
 * moves the host to the pager's current item, so tab index and page index must stay equal at all
 * times. onCreate creates the host, pager, list and adapter, so it must run before any add or
 * remove call. Removing one tab rebuilds the host from the remaining fragments.
 */
package com.alvedor.chinese;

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

import com.alvedor.awlib.FSActivity;
import com.alvedor.awlib.FSFragmentTab;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class FSTabLayoutActivity extends FSActivity implements
		TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

	protected FragmentTabHost mTabHost;
	protected ViewPager mViewPager;
	/**
	 * The adapter holds this same list instance, so a change here reaches the pager only after
	 * notifyDataSetChanged. Its order must match the host's tab order.
	 */
	protected List<Fragment> fragments;
	protected ArrayList<FSFragmentTab> tabs;
	protected MyPageAdapter pageAdapter;
	protected AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only addTab_DefaultStyle appends to this list; the other add methods fill fragments
		// alone.
		tabs = new ArrayList<FSFragmentTab>();
		
		setContentView(R.layout.fs_fragment_tabs_ad);
		
		// Tab Initialization
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
		// setup must come before any addTab call, and R.id.tabFrameLayout is the container the
		// host uses for its own content.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.tabFrameLayout);
		mTabHost.setOnTabChangedListener(this);


		fragments = new ArrayList<Fragment>();

		pageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(pageAdapter);
		mViewPager.setOnPageChangeListener(this);

        // Look up the AdView as a resource.
        adView = (AdView) this.findViewById(R.id.adView_bottom);

	}

	public void addTab_DefaultStyle(FSFragmentTab tab) {
		tabs.add(tab);
		// The host is given only the fragment's class and null arguments, so any fragment the host
		// shows is a new instance of that class, while the pager shows the instance passed in.
		mTabHost.addTab(
				mTabHost.newTabSpec(tab.getTabSpec())
						.setIndicator(tab.getIndicator(),
								getResources().getDrawable(R.drawable.fs_tab_icon)), tab.getClass(),
				null);
		fragments.add(tab);
		pageAdapter.notifyDataSetChanged();
	}
	
	public void addTab_Vertical(FSFragmentTab tab) {
		TabHost.TabSpec ts = mTabHost.newTabSpec(tab.getTabSpec());
		ts.setIndicator(getTabIndicator(tab, R.layout.fs_tab_layout_vertical));
        mTabHost.addTab(ts, tab.getClass(), null);
		fragments.add(tab);
		pageAdapter.notifyDataSetChanged();
	}
	
	public void addTab_Horizontal(FSFragmentTab tab) {
		TabHost.TabSpec ts = mTabHost.newTabSpec(tab.getTabSpec());
		ts.setIndicator(getTabIndicator(tab, R.layout.fs_tab_layout_horizontal));
        mTabHost.addTab(ts, tab.getClass(), null);
		fragments.add(tab);
		pageAdapter.notifyDataSetChanged();
	}
	
	/**
	 * layoutStyle is a layout resource id. getTabIndicator looks up imageview1 and textview1 in
	 * it, so the layout must contain both ids.
	 */
	public void addTab(FSFragmentTab tab, int layoutStyle) {
		TabHost.TabSpec ts = mTabHost.newTabSpec(tab.getTabSpec());
		ts.setIndicator(getTabIndicator(tab, layoutStyle));
        mTabHost.addTab(ts, tab.getClass(), null);
		fragments.add(tab);
		pageAdapter.notifyDataSetChanged();
	}
	
	private View getTabIndicator(final FSFragmentTab tab, int layout)  {
		// The layout is inflated without a parent, because the view is handed to
		// TabSpec.setIndicator, which attaches it itself.
		View view =   LayoutInflater.from(this).inflate(layout, null);
        ImageView iv = (ImageView) view.findViewById(R.id.imageview1);
        TextView tv = (TextView) view.findViewById(R.id.textview1);
        iv.setImageResource(tab.getIconRes());
        tv.setText(tab.getIndicator());
        tv.setTextColor(getResources().getColorStateList(R.color.fs_tab_text_indicator));
        
        return view;
     }

	private class MyPageAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;
		private Map<Fragment, Long> ids = new IdentityHashMap<Fragment, Long>();

		public MyPageAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			// The position indexes the shared list directly, so page i is always fragments.get(i).
			return this.fragments.get(position);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}

		/** A page that is no longer in fragments is dropped; the others move to their place. */
		@Override
		public int getItemPosition(Object object) {
			int i = fragments.indexOf(object);
			return i < 0 ? POSITION_NONE : i;
		}

		/**
		 * Each page keeps its own id, given in page order, so a page that moves or a page added
		 * after a removal is never taken for another page.
		 */
		@Override
		public long getItemId(int position) {
			// Ids are handed out lazily in list order, and each fragment not yet seen gets the
			// map's current size. With pages A, B and C the ids are 0, 1 and 2. If B is removed
			// and D is added, D gets 3, because the map never drops entries. IdentityHashMap keys
			// on the reference, so two distinct fragments never share an id.
			for (Fragment f : fragments) {
				if (!ids.containsKey(f)) {
					ids.put(f, (long) ids.size());
				}
			}
			return ids.get(fragments.get(position));
		}

	}

	@Override
	public void onTabChanged(String tabId) {
		// The host's current index is used as the pager index; this only holds while both keep the
		// same order.
		int pos = mTabHost.getCurrentTab();
		mViewPager.setCurrentItem(pos);
	}


	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// This reads the pager's current item rather than the position argument. During a drag,
		// that argument is the leftmost page visible, which can lag behind the selected one.
		int pos = mViewPager.getCurrentItem();
		mTabHost.setCurrentTab(pos);
	}
	
	@Override
	public void onPageSelected(int arg0) {
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	
	public void RemoveTab(FSFragmentTab tab ) {
		// The host has no way to drop one tab: it is rebuilt from the other tabs, with their
		// indicators, so tab indexes and pages stay equal.
		int pos = fragments.indexOf(tab);
		// The indicator views are collected before the list changes, while index i still matches
		// the old tab order, and the removed tab's view is skipped so the rest line up with the
		// remaining fragments. If the tab is absent, pos is -1, so all indicators are kept and the
		// host is rebuilt unchanged.
		List<View> indicators = new ArrayList<View>();
		for (int i = 0; i < fragments.size(); i++) {
			if (i != pos) {
				indicators.add(mTabHost.getTabWidget().getChildTabViewAt(i));
			}
		}
		fragments.remove(tab);
		// The saved indicator views outlive this call, so they are reused as-is when the tabs are
		// added again.
		mTabHost.clearAllTabs();
		for (int i = 0; i < fragments.size(); i++) {
			// The add methods only append FSFragmentTab instances, which the cast depends on.
			FSFragmentTab t = (FSFragmentTab) fragments.get(i);
			mTabHost.addTab(mTabHost.newTabSpec(t.getTabSpec()).setIndicator(indicators.get(i)), t.getClass(), null);
		}
		pageAdapter.notifyDataSetChanged();
	}
	
	public void RemoveTabs() {
		mTabHost.clearAllTabs();
		// The widget's child views are removed as well as the host's tab list.
		mTabHost.getTabWidget().removeAllViews();
		fragments.clear();
		pageAdapter.notifyDataSetChanged();
	}


    /**
     * Restarts this activity with its own intent and suppresses the transition animation on both
     * sides of finish.
     */
    public void reload() {
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
    }


}
