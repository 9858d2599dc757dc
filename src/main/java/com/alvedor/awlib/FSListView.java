/*
 * Shows a DataObjectCache in a ListView where list positions are offset by one from cache indices:
 * position 0 maps to no object, and position p maps to cache index p-1. The view subscribes to its
 * cache through setDataObjectCache or setAdapter, and each cache event or edit made here ends in
 * invalidateViews so the rows redraw. A row click can copy the chosen object into objectToSet,
 * optionally refreshing it with server_Get, before the normal item-click handling runs. Paired
 * helpers take either 1-based rows or 0-based indices.
 */
package com.alvedor.awlib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

public class FSListView extends ListView implements Rebuildable, ObjectSubscriber, CacheListener {

	protected String TAG = "FSListView";
	protected DataObjectCache model;
	/**
	 * Target that a row click copies into; when null, clicks get only the default ListView
	 * handling.
	 */
	protected DataObject objectToSet;
	/**
	 * When set, the clicked row's copy is also refreshed with server_Get before reflectChanges.
	 */
	protected boolean getOnSelection;
	/**
	 * Gates the none-found alert in doCantFindDialog.
	 */
	protected boolean showMessages;
	protected boolean processing;

	public FSListView(Context context) {
		super(context);
	}

	public FSListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FSListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Binds the adapter's cache as the model, so the adapter and this list read the same cache; an
	 * adapter whose cache is null leaves model unchanged.
	 */
	public void setAdapter(FSObjectCacheAdapter adapter){
		super.setAdapter(adapter);
		setDataObjectCache(adapter.cache);
	}

	public void rebuild(){
		rebuildAll();
	}

	public void setDataObjectCache(DataObjectCache objectCache){
		if(objectCache!=null){
			model = objectCache;
			// Subscribing routes cache events to cacheChanged, which redraws the rows.
			model.addSubscriber(this);
			rebuildAll();
		}

	}

	public void setRequiredField(String fieldName){
		//Not Used
	}

	public void setGetOnSelection(boolean onSelection){
		getOnSelection=onSelection;
	}

	public DataObject getSelectedObject(){
		int row = super.getSelectedItemPosition();
		DataObject selectedObject = null;
		// Position 0 and positions past the end give null; for example, position 3 returns cache
		// element 2.
		if(row >= 1 && row <= model.size()){
			selectedObject = (DataObject) model.get(row-1);
		}

		return selectedObject;
	}

	public DataObject getObjectToSet(){
		return objectToSet;
	}

	public void setObjectToSet(DataObject obToSet){
		objectToSet = obToSet;
	}

	public boolean performItemClick(View view, int position, long id){
		boolean returnval = false;
		if(objectToSet == null){
			returnval = super.performItemClick(view, position, id);
		}
		else if(position < 1){
			objectToSet.clearAllParameters();
			objectToSet.reflectChanges();
			returnval = super.performItemClick(view, position, id);
		}
		else{
			DataObject tempObject = getValueAt(position);
			try{
				// Parameters are cleared only when the clicked object is not equal to objectToSet;
				// re-clicking the same object copies over its existing parameters.
				if(!objectToSet.equals(tempObject))
					objectToSet.clearAllParameters();
				objectToSet.copy(tempObject);
				if(getOnSelection){
					objectToSet.server_Get();
				}
				objectToSet.reflectChanges();
				returnval = super.performItemClick(view, position, id);
			}catch(Exception error){
				Log.d(TAG, "Error performItemClick: "+error.toString());
				returnval = super.performItemClick(view, position, id);
			}

		}
		return returnval;
	}

	public boolean getProcessing(){
		return processing;
	}

	public void setProcessing(boolean process){
		processing=process;

	}

	public void addObject(DataObject obj){
		if(model!=null){
			model.add(obj);
			rebuildAll();
		}

	}

	public boolean isGetOnSelection(){
		return getOnSelection;
	}

	public void updateObject(DataObject obj){
		int row = findRow(obj);
		// findRow gives -1 when the object is absent, so only found rows are updated, and the
		// cached object is changed in place.
		if(row>0 ){
			DataObject newObj=(DataObject) model.get(row-1);
			newObj.copy(obj);
			rebuildAll();
		}
	}
	public void doCantFindDialog(){
		if(showMessages) FSUtilities.doAlert((FragmentActivity)getContext(), FSUtilities.noneFound);
	}

	public int getItemCount(){
		return model.size();
	}

	public DataObject getValueAt(int row){
		DataObject selectedObject = null;
		if(row >= 1 && row <= model.size()){
			selectedObject = (DataObject) model.get(row-1);
		}

		return selectedObject;
	}

	public DataObject getValueAtIndex(int index){
		DataObject selectedObject = null;
		// 0-based counterpart of getValueAt; for example, index 0 returns the first cache element.
		if(index >= 0 && index <= model.size()-1 ){
			selectedObject = (DataObject) model.get(index);
		}

		return selectedObject;
	}

	public void rebuildAll(){
		super.invalidateViews();
	}

	public void deleteObject(DataObject obj){
		int row = findRow(obj);
		// An object that is not in the cache gives row -1, which the range check in
		// deleteObject(int) ignores.
		deleteObject(row);

	}

	public void deleteObject(int row){

		if(row>=1 && row <=model.size()){
			model.remove(row-1);
			rebuildAll();
		}
	}

	public void deleteObjectByIndex(int index){
		if(index>=0 && index <=model.size() -1 ){
			model.remove(index);
			rebuildAll();
		}
	}

	public DataObject getCurrentObject(){
		return getSelectedObject();
	}

	public void clear(){
		model.clear();
		super.invalidateViews();
	}

	public DataObject getRow(int rowNumber){
		DataObject returnObject = null;
		if(rowNumber>=1 && rowNumber<=model.size()){
			returnObject = (DataObject) model.get(rowNumber-1);

		}
		return returnObject;
	}

	public DataObject getRowByIndex(int index){
		DataObject returnObject = null;
		if(index>=0 && index<=model.size()-1 ){
			returnObject = (DataObject) model.get(index);

		}
		return returnObject;
	}

	public boolean getShowMessages(){
		return showMessages;
	}

	public void selectRow(DataObject obj){
		int row = findRow(obj);
		if(row>=1){
			// The 1-based row is passed straight as the list position, matching the offset that
			// getValueAt uses.
			super.setSelection(row);
		}
		else doCantFindDialog();

	}

	public void rebuildFind(DataObject obj){
		selectRow(obj);
	}

	public void setShowMessages(boolean show){
		showMessages=show;
	}

	public void cacheChanged(CacheEvent ev){
		rebuildAll();
	}

	// Returns the 1-based row of the object, or -1 if not found.
	public int findRow(DataObject obj){
		int returnval = -1;

		for(int i = 0 ; i < model.size(); i++){
			// Elements that are not DataObjects are skipped; equals decides the match, and the
			// first match wins.
			if(model.get(i) instanceof DataObject){
				DataObject tempObj = (DataObject) model.get(i);
				if(tempObj.equals(obj)){
					returnval = i+1;
					break;
				}
			}
		}
		return returnval;
	}

	/**
	 * Same search as findRow but returns the 0-based cache index: the first element gives 0 here
	 * and 1 from findRow.
	 */
	public int findRowIndex(DataObject obj){
		int returnval = -1;

		for(int i = 0 ; i < model.size(); i++){
			if(model.get(i) instanceof DataObject){
				DataObject tempObj = (DataObject) model.get(i);
				if(tempObj.equals(obj)){
					returnval = i;
					break;
				}
			}
		}
		return returnval;
	}

	public void setBackground(Drawable background){
		// setBackground exists from API 16; older devices use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			super.setBackground(background);
	    else
	        super.setBackgroundDrawable(background);
	}

	public String getObjectField(){
		return null;
	}

	public void setObjectField(String fieldName){
		//Stub method, Not Used.
	}

	public DataObject getSubscriptionObject(){
		return null;
	}

	public void setSubscriptionObject(DataObject subscriptionObject){
		//Not Used
	}

	public void subscriptionChanged(DataObject changedObject){
		// Runs execute on the cache when a subscribed object changes; does nothing before a cache
		// is set.
		if(model!=null) model.execute();
	}
}
