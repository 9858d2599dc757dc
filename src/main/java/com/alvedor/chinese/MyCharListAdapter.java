/*
 * Fills each row of a character list from a cached data object, which the row code treats as a
 * CnChar. getView reuses the recycled row view when given one and writes the character,
 * simplified, traditional and definition text. It then picks a drawing style and text color from
 * the global DataService menu id, and finally hands the character to the CharView and redraws it.
 */
package com.alvedor.chinese;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvedor.awlib.DataObject;
import com.alvedor.awlib.DataObjectCache;
import com.alvedor.awlib.FSObjectCacheAdapter;

public class MyCharListAdapter extends FSObjectCacheAdapter {
	
    /**
     * Kept so getView can look up color resources for the row text.
     */
    private Context ctx;

    public MyCharListAdapter(Context ctx, int layout, DataObjectCache obj) {
        super(ctx, layout, obj);
        this.ctx = ctx;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(layout_res, null);
        }
        
        // Items are expected to be CnChar instances, since both the definition line and the
        // CharView cast p to that type.
        DataObject p = getItem(position);
        if (p != null) {
            CharView cview = (CharView) v.findViewById(R.id.char_view);
            TextView cchar = (TextView) v.findViewById(R.id.char_char);
            TextView csim = (TextView) v.findViewById(R.id.char_sim);
            TextView ctra = (TextView) v.findViewById(R.id.char_tra);
            TextView cdef = (TextView) v.findViewById(R.id.char_def);
            
            if (cchar != null) {
            		cchar.setText(p.getParameter("CN_CHAR"));
            }
            
            if (csim != null) {
            		csim.setText(p.getParameter("SIMPLIFIED"));
            }
            
            if (ctra != null) {
            		ctra.setText(p.getParameter("TRADITIONAL"));
            }
            
            if (cdef != null) {
            		cdef.setText(  ((CnChar)p).getDefinition() );
            }
            
            // Menu id -1 gives the default style with black text, and any other id gives the seal
            // style with dark gray text. Both branches set every color because a recycled row
            // keeps the colors from its last use.
            if (DataService.getDS().TopMenuId == -1) {
				cview.defStyle = CnChar.CharStyle.DEFAULT;
				cchar.setTextColor(this.ctx.getResources().getColor(android.R.color.black));
				csim.setTextColor(this.ctx.getResources().getColor(android.R.color.black));
				ctra.setTextColor(this.ctx.getResources().getColor(android.R.color.black));
				cdef.setTextColor(this.ctx.getResources().getColor(android.R.color.black));
    			} else {
				cview.defStyle = CnChar.CharStyle.SEAL;
				cchar.setTextColor(this.ctx.getResources().getColor(android.R.color.darker_gray ));
				csim.setTextColor(this.ctx.getResources().getColor(android.R.color.darker_gray));
				ctra.setTextColor(this.ctx.getResources().getColor(android.R.color.darker_gray));
				cdef.setTextColor(this.ctx.getResources().getColor(android.R.color.darker_gray));
			}

            // setChar comes after defStyle is chosen, so the redraw requested by invalidate uses
            // the style picked above.
            cview.setChar( (CnChar)p );
           	cview.invalidate();
            
        }
        
        return v;
    }
    
}
