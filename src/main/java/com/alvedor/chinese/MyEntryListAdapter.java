/*
 * Fills each row of a saved-entry list from a cached data object. Each row shows a CharView
 * preview drawn from the first character of MYNAME, the name itself, and MODDATE turned into a
 * formatted date. The preview style follows the global DataService menu id.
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
import com.alvedor.awlib.FSUtilities;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyEntryListAdapter extends FSObjectCacheAdapter {

    public MyEntryListAdapter(Context ctx, int layout, DataObjectCache obj) {
        super(ctx, layout, obj);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(layout_res, null);
        }
        
        DataObject p = getItem(position);
        if (p != null) {
            CharView cview = (CharView) v.findViewById(R.id.entry_view);
            TextView cname = (TextView) v.findViewById(R.id.entry_name);
            TextView cdate = (TextView) v.findViewById(R.id.entry_date);
            
            if (cview != null) {
			    // Menu id -2 selects the seal style; any other id selects the default style.
			    if (DataService.getDS().TopMenuId == -2) {
    					cview.defStyle = CnChar.CharStyle.SEAL;
        			} else {
    					cview.defStyle = CnChar.CharStyle.DEFAULT;
    			    }
    			    
    			    // Clearing first keeps a recycled row from showing the previous entry's
    			    // character when MYNAME is empty.
    			    cview.getChar().clearAllParameters();
    			    
		    		String s = p.getParameter("MYNAME");
		    		
		    		if (FSUtilities.isNullorEmpty(s) == false) {
		    			CnChar c = new CnChar(s.charAt(0));
						cview.setChar(c);
				}
            }

			if (cname != null) {
				cname.setText(p.getParameter("MYNAME"));
            }
            
            if (cdate != null) {
		    	    // MODDATE must be a decimal integer string, because Integer.parseInt throws
		    	    // NumberFormatException on empty or non-numeric text.
		    	    int t = Integer.parseInt(p.getParameter("MODDATE"));
		    	    Date dt = FSUtilities.getDateFromUnixDateTime(t);
				    // The pattern gives zero-padded, 24-hour text in the order year-month-day
				    // hour:minute:second.
				    Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				    String s = formatter.format(dt);
            		cdate.setText(s);
            }
            
        }
        
        return v;
    }
    
}
