/*
 * Abstract ArrayAdapter over a DataObjectCache that keeps the layout resource and cache for
 * subclasses' getView; FSListView.setAdapter reads cache to subscribe. The two-argument
 * constructor leaves cache null.
 */
package com.alvedor.awlib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public abstract class FSObjectCacheAdapter extends ArrayAdapter<DataObject>{
	
	protected int layout_res;
	protected DataObjectCache cache;
	
	public FSObjectCacheAdapter(Context context, int textViewResourceId){
		super(context, textViewResourceId);
	}
	
	
	public FSObjectCacheAdapter(Context context, int resource, DataObjectCache cache){
		super(context, resource, cache);
		layout_res = resource;
		this.cache=cache;
	}
	
	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);
}
