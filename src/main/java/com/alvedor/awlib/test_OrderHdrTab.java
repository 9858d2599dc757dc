package com.alvedor.awlib;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class test_OrderHdrTab extends FSFragmentTab {

	/**
	 * The tag "ordhdr" and the label are set at construction, before the activity adds the tab.
	 */
	public test_OrderHdrTab() {
		super();
		vTabSpec = "ordhdr";
		vIndicator = "Order Header";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// vIcon is set to star_on here, while the two overrides below return star_off.
		vIcon = getResources().getDrawable(android.R.drawable.star_on);
		
		View v = inflater.inflate(R.layout.test_orderhdr_fragment_layout, container, false);
		TextView tv = (TextView)v.findViewById(R.id.text);
		// getTag() is prefixed to the text, so the shown text includes the fragment's tag.
		tv.setText(getTag() + " Order Header Content goes here.");
		
		return v;
	}
	
	/**
	 * Return the Drawable for this Tab's indicator.
	 * 
	 * @param res The resources to load the drawable from.
	 *                  
	 * @return Drawable The image to put on your tab's indicator.
	 */
	@Override
	public Drawable getIconDrawable(Resources res) {
		// The result comes from res, not from vIcon.
		return res.getDrawable(android.R.drawable.star_off);
	}
	
	/**
	 * @return int Returns the resource id of the icon to associate
	 * with this tab.
	 */
	@Override
	public int getIconRes() {
		return android.R.drawable.star_off;
	}
}
