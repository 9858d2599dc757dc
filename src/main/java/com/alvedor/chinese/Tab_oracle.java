/*
 * Fragment tab listing the oracle-script images of the current DataService character, paged by the
 * style page size. onCreateView builds the list and prepends a header that counts the cached
 * images and flags when more exist. Taps and long presses are left inert.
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

public class Tab_oracle extends FSFragmentTab {

	public Tab_oracle()
	{
		super();
		vTabSpec = "Oracle";
		// Construction reads the DataService context, so it would throw if getDS returned null.
		vIndicator = DataService.getDS().ctx.getResources().getString(R.string.oracle);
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
		// Uses the seal tab layout, which supplies the charlistview list.
		View v = inflater.inflate(R.layout.tab_seal, container, false);
		
		FSListView lv = (FSListView) v.findViewById(R.id.charlistview);
		
		MyStyleListAdapter adapter =
        	new MyStyleListAdapter(getActivity(), R.layout.mystyle_item, DataService.getDS().currChar.getStyleDataArray(CnChar.CharStyle.ORACLE.getValue(), DataService.getDS().getStylePageSize()));
					
		lv.setLongClickable(true);
        // currDef is handed to the list; it is the same shared object the text tab reads for
        // sound.
        lv.setObjectToSet(DataService.getDS().currDef);

        final View header = getActivity().getLayoutInflater().inflate(R.layout.mychar_header, null);
		TextView tv = (TextView) header.findViewById(R.id.mycharlistheader);
		tv.setTextColor(getResources().getColor(android.R.color.darker_gray));

		int styleCount = DataService.getDS().currChar.getStyleCache(CnChar.CharStyle.ORACLE).size();
		// The count is compared with the cache size: a cache of 2 and a count of 2 gives no
		// suffix, while a cache of 1 and a count of 4 adds more_on_pro.
		int maxstyleCount = DataService.getDS().currChar.getImageCount(DataService.getDS().currChar.ORACLE);
		String moreText = getActivity().getResources().getString(R.string.more_on_pro);

		tv.setText(vIndicator + ": " + styleCount + "" + (styleCount >= maxstyleCount ? "" : moreText));
		tv.setGravity(Gravity.CENTER);
		
		// Adding the header before the adapter keeps it valid on ListView versions that reject
		// later headers.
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
				// Consumes the long press so it triggers no other handling.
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
