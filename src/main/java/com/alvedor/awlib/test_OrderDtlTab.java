/*
 * Fragment tab whose constructor sets its spec "orddtl" and label "Order Detail". When its view is
 * built, it sets a star_on icon, inflates the order-header fragment layout and fills its text view
 * with the fragment's tag plus a detail message.
 */
package com.alvedor.awlib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class test_OrderDtlTab extends FSFragmentTab {

	public test_OrderDtlTab() {
		super();
		vTabSpec = "orddtl";
		vIndicator = "Order Detail";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		vIcon = getResources().getDrawable(android.R.drawable.star_on);

		View v = inflater.inflate(R.layout.test_orderhdr_fragment_layout, container, false);
		TextView tv = (TextView)v.findViewById(R.id.text);
		tv.setText(getTag() + " Order Detail Content goes here.");
		
		return v;
	}
}
