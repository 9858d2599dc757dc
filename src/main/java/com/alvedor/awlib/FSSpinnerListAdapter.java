package com.alvedor.awlib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

/**
 * Spinner adapter over a DataObjectCache. Each item is shown as the objectField value of a
 * DataObject, as a String itself, or through its toString().
 */
public class FSSpinnerListAdapter extends FSObjectCacheAdapter {
	
	protected boolean usersStrings;
	protected String objectField;
	protected int dropdown_item_res;

	public FSSpinnerListAdapter(Context context, int textViewResourceId, DataObjectCache items) {
		super(context, textViewResourceId, items);
		
		usersStrings = true;
		objectField = null;
		dropdown_item_res = android.R.layout.simple_spinner_dropdown_item;
	}
	
	/**
	 * Creates Spinner that will display a list of Strings, or a list 
	 * of FSDataObjects that use a field value as the item
	 * 
	 * @param context
	 * @param textViewResourceId
	 * @param items
	 * @param objField Field to use as the item
	 */
	public FSSpinnerListAdapter(Context context, int textViewResourceId, DataObjectCache items, String objField)
	{
		super(context, textViewResourceId, items);
		
		objectField = objField;
		usersStrings = false;
		dropdown_item_res = android.R.layout.simple_spinner_dropdown_item;
	}
	
	/**
	 * Creates Spinner that will display a list of Strings, or a list 
	 * of FSDataObjects that use a field value as the item
	 * 
	 * @param context
	 * @param items
	 * @param objField Field to use as the item
	 */
	public FSSpinnerListAdapter(Context context, DataObjectCache items, String objField)
	{
		// The closed spinner uses the platform simple_spinner_item layout, so the caller passes no
		// layout id.
		super(context, android.R.layout.simple_spinner_item, items);
		
		objectField = objField;
		usersStrings = false;
		dropdown_item_res = android.R.layout.simple_spinner_dropdown_item;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
        
            // A recycled convertView is reused. Only a null one is inflated from layout_res.
            if (v == null) {
                    LayoutInflater vi = LayoutInflater.from(getContext());
                    v = vi.inflate(layout_res, null);
            }
            
            TextView cid = (TextView)v.findViewById(android.R.id.text1);
            Object p = getItem(position);
            if (p instanceof DataObject) {
            	DataObject d = (DataObject)p;
            	cid.setText(d.getParameter(objectField));
            }
            else if (p instanceof String) {
            	String d = (String)p;
            	cid.setText(d);
            }
            else if (p != null) {
            	cid.setText(p.toString());
            }

            return v;
    }
    
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) 
    {
            View v = convertView;
        
            if (v == null) {
                    LayoutInflater vi = LayoutInflater.from(getContext());
                    v = vi.inflate(dropdown_item_res, null);
            }
            
            Object p = getItem(position);
            // A null item leaves the row's text as it was, so a recycled row keeps its earlier
            // label.
            if (p != null) {
            	// The dropdown layout must have a CheckedTextView with id text1. The default
            	// simple_spinner_dropdown_item is cast that way here.
            	CheckedTextView cid = (CheckedTextView)v.findViewById(android.R.id.text1);
            
            	if (p instanceof DataObject) {
            		DataObject d = (DataObject)p;
            		cid.setText(d.getParameter(objectField));
            	}
            	else if (p instanceof String) {
            		String d = (String)p;
            		cid.setText(d);
            	}
            	else {
            		cid.setText(p.toString());
            	}
            }

            return v;
    }
    
    @Override
    public void setDropDownViewResource(int resource)
    {
    	super.setDropDownViewResource(resource);
    	// Keep the resource here too, because getDropDownView inflates dropdown_item_res itself.
    	dropdown_item_res = resource;
    }
}
