/*
 * Fragment tab listing the seal-script images of the current DataService character. onCreateView
 * fills the list from one page of seal style data and heads it with the cached count. It flags
 * more images when the cache holds fewer than the SEAL and LSTSEAL counts together. Taps and long
 * presses do nothing further.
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

public class Tab_seal extends FSFragmentTab {
	
	public Tab_seal()
	{
		vTabSpec = "Seal";
		// Needs DataService at construction for the label; Java still runs the parent constructor
		// implicitly.
		vIndicator = DataService.getDS().ctx.getResources().getString(R.string.seal);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		DataService.getDS().fillDisplayMetrics(getActivity());
		View v = inflater.inflate(R.layout.tab_seal, container, false);

		FSListView lv = (FSListView) v.findViewById(R.id.charlistview);
		
		MyStyleListAdapter adapter =
        	new MyStyleListAdapter(getActivity(), R.layout.mystyle_item, DataService.getDS().currChar.getStyleDataArray(CnChar.CharStyle.SEAL.getValue(), DataService.getDS().getStylePageSize()));

		lv.setLongClickable(true);
        // Passes the shared currDef to the list as its target object.
        lv.setObjectToSet(DataService.getDS().currDef);
        
		final View header = getActivity().getLayoutInflater().inflate(R.layout.mychar_header, null);        
		TextView tv = (TextView) header.findViewById(R.id.mycharlistheader);
		tv.setTextColor(getResources().getColor(android.R.color.darker_gray));
		
		int styleCount = DataService.getDS().currChar.getStyleCache(CnChar.CharStyle.SEAL).size();
		int sealimgcnt = DataService.getDS().currChar.getImageCount(DataService.getDS().currChar.SEAL);
		// The seal total is both counts added: SEAL 3 plus LSTSEAL 2 makes 5, so a cache of 4 gets
		// the more_on_pro suffix and a cache of 5 does not.
		int lsealimgcnt = DataService.getDS().currChar.getImageCount(DataService.getDS().currChar.LSTSEAL);
		String moreText = getActivity().getResources().getString(R.string.more_on_pro);
				
		tv.setText(vIndicator + ": " + styleCount + "" + (styleCount >= sealimgcnt + lsealimgcnt ? ""  : moreText ));
		tv.setGravity(Gravity.CENTER);
		
		// The header is added before the adapter, as older ListView versions require.
		lv.addHeaderView(header);
		lv.setAdapter(adapter);		
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long lng) {
			}
		});

		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i,
					long l) {
				// Returning true consumes the long press.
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
