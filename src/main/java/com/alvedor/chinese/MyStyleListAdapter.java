/*
 * Builds each row of a style list as a strip of CharView previews of the current character, one
 * for each ScriptStyle stored under the row's CnStyleData key. Each preview clones DataService's
 * currChar, then takes its sequence from the ScriptStyle's SEQ parameter and its style from SID.
 * Every preview is a square whose side setupLayout derives from the screen size.
 */
package com.alvedor.chinese;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alvedor.awlib.DataObject;
import com.alvedor.awlib.DataObjectCache;
import com.alvedor.awlib.FSObjectCacheAdapter;

import java.util.ArrayList;

public class MyStyleListAdapter extends FSObjectCacheAdapter {
    private Context context;

    public MyStyleListAdapter(Context ctx, int layout, DataObjectCache obj) {
        super(ctx, layout, obj);
        this.context = ctx;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
		View v = convertView;
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(layout_res, null);
        }

		DataObject p = getItem(position);

        CnChar cc = DataService.getDS().currChar;
        
        if (p != null) {
            CnStyleLayout cvlayout = (CnStyleLayout)v.findViewById(R.id.mystyle);
            CnStyleData style = (CnStyleData)p;
            
			// With no current character nothing is drawn, and a recycled row keeps whatever
			// previews it already held.
			if ((cvlayout != null) && ( cc != null)){
				ArrayList styles = style.getObjectStore(style.getPrimaryKey());
				if (styles != null) {
                		// Clearing first stops a recycled row from piling new previews onto its
                		// old ones.
                		cvlayout.removeAllViews();
	            		for (Object ss : styles) {
					ScriptStyle sty = (ScriptStyle)ss;
	                		CharView cv = new CharView(context);
					int size = setupLayout();
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size,size);
					cv.setLayoutParams(layoutParams);

					CnChar c = cv.getChar();
					cc.clone(c);
					
					int seq = Integer.parseInt(sty.getParameter( sty.SEQ ));
					c.setCurrSeq(seq);

					int sid = Integer.parseInt(sty.getParameter( sty.SID ));
					c.setCurrStyle(CnChar.CharStyle.fromInt(sid));
    					
					cvlayout.addCharView(cv);
					cv.fixBackgroundColor();
					cv.invalidate();
				}
			}
        }
		}
		return v;
    }

    /**
     * Gives the side of a square preview in pixels: a quarter of the screen width in portrait, a
     * sixth in landscape, minus 8. For example, 1080 wide by 1920 high gives 1080/4 - 8 = 262, and
     * 1920 wide by 1080 high gives 1920/6 - 8 = 312.
     */
    private int setupLayout() {
        //Get screen size in pixels
		int scrWidth = DataService.getDS().getScreenWidthPixels();
		int scrHeight = DataService.getDS().getScreenHeightPixels();
		
		int mSxy;
		if (scrWidth < scrHeight) {
			mSxy = scrWidth/4 - 8;
		} else {
			mSxy = scrWidth/6 - 8;
		}
		
		return mSxy;
		
    }

}
