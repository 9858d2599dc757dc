/*
 * Builds list rows of character definitions, each showing the character, its pinyin and its
 * definition. Every row's CharView is bound to the shared DataService.currChar, so all rows draw
 * the same character.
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

public class MyCharDefListAdapter extends FSObjectCacheAdapter {
	
	public MyCharDefListAdapter(Context activity, int tvresid, DataObjectCache currList){
        super(activity, tvresid, currList);
    }
	
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
    	// A recycled row is reused and only its fields are rewritten; otherwise layout_res is
    	// inflated.
    	View view=convertView;
        if (view == null)  // if it's not recycled, initialize some attributes
        	{
        		LayoutInflater inflater = LayoutInflater.from(this.getContext());
        		view = inflater.inflate(layout_res, null);
        	}
          DataObject item = getItem(position);
        if (item != null)
        {
        	CharView cview = (CharView)view.findViewById(R.id.char_view);
        	TextView cchar = (TextView)view.findViewById(R.id.char_char);
        	TextView cpinyin = (TextView)view.findViewById(R.id.char_pinyin);
        	TextView cdef= (TextView)view.findViewById(R.id.char_def);
        	CharDefinition def= (CharDefinition) item;
        	if (def!= null)
        	{
	            if (cview!= null) {
	            	cview.setChar(DataService.getDS().currChar);
	               	// Row p sets the shared character's sequence to p+1, but only when its style
	               	// cache holds at least p+2 items. For example, row 0 needs 2 items and sets
	               	// sequence 1. All rows change the same object.
	               	if (cview.getChar().getStyleCache(cview.defStyle).size()>=(position +2))
	               		cview.getChar().setCurrSeq(position+1);
	            	}
	            if (cchar != null) 
	            { 	cchar.setText(def.getParameter("CN_CHAR"));
	            }
             
	            if (cpinyin != null) 
	            {
	            	cpinyin.setText(def.getParameter("PINYIN"));
	            }
	            if (cdef != null) 
	            {
	              	   cdef.setText(def.getParameter("DEFINITION"));
	            }
        }}
      return view;
    }
}
