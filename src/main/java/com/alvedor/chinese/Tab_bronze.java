/*
 * Fragment tab listing the bronze-script images of the character held in DataService. onCreateView
 * fills a list from a page of the style data and puts a header above it with the count of cached
 * images. Taps and long presses are consumed without acting on them.
 */
package com.alvedor.chinese;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alvedor.awlib.FSFragmentTab;
import com.alvedor.awlib.FSListView;

public class Tab_bronze extends FSFragmentTab {
	
	public Tab_bronze()
	{
		super();
		vTabSpec = "Bronze";
		// Reads the DataService context at construction, so DataService must already exist when
		// the tab is made.
		vIndicator = DataService.getDS().ctx.getResources().getString(R.string.bronze);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		DataService.getDS().fillDisplayMetrics(getActivity());
		// Shares the seal tab layout; only its charlistview is used here.
		View v = inflater.inflate(R.layout.tab_seal, container, false);

		FSListView lv = (FSListView) v.findViewById(R.id.charlistview);
		
		MyStyleListAdapter adapter =
        	new MyStyleListAdapter(getActivity(), R.layout.mystyle_item, DataService.getDS().currChar.getStyleDataArray(CnChar.CharStyle.BRONZE.getValue(),DataService.getDS().getStylePageSize()));

		lv.setLongClickable(true);
        lv.setObjectToSet(DataService.getDS().currDef);
        
		final View header = getActivity().getLayoutInflater().inflate(R.layout.mychar_header, null);        
		TextView tv = (TextView) header.findViewById(R.id.mycharlistheader);
		tv.setTextColor(getResources().getColor(android.R.color.darker_gray));
		
		int styleCount = DataService.getDS().currChar.getStyleCache(CnChar.CharStyle.BRONZE).size();
		int maxstyleCount = DataService.getDS().currChar.getImageCount(DataService.getDS().currChar.BRONZE);
		String moreText = getActivity().getResources().getString(R.string.more_on_pro);

		// With 3 cached images of 5, the header shows the label, 3 and the more_on_pro text; at 5
		// or more, no suffix is added.
		tv.setText(vIndicator + ": " + styleCount  + "" + (styleCount >= maxstyleCount ? "" : moreText));
		tv.setGravity(Gravity.CENTER);
		
		// The header is added before setAdapter, which older ListView versions require.
		lv.addHeaderView(header);
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long lng) {
			}
		});

		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView , View view, int i,
					long l) {
				// Returning true marks the long press as handled, so nothing else reacts to it.
				return true;
			}
		});
		return v;
	}

	@Override
	public Drawable getIconDrawable(Resources res) {
	    return res.getDrawable(R.drawable.fs_tab_icon);
	}

	@Override
	public int getIconRes() { 
	    return R.drawable.fs_tab_icon;
	}

}
