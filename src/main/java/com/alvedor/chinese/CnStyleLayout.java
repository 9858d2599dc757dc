/*
 * A horizontal LinearLayout that centres its children and holds character views. Each constructor
 * sets orientation and gravity after the superclass call, so a layout built in code and one
 * inflated from XML arrange their children the same way.
 */
package com.alvedor.chinese;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class CnStyleLayout extends LinearLayout {

	public CnStyleLayout(Context context) {
		super(context);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);
	}

	public CnStyleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);
	}

	public CnStyleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);
	}
	
	/**
	 * A null view is skipped, so callers can pass the result of a lookup that may fail without
	 * checking it first.
	 */
	public void addCharView(CharView cv) {
		if (cv != null){
			addView(cv);
		}
	}


}
