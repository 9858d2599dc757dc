/*
 * Abstract ListView bound to a DataObjectCache that uses 0-based cache indices; subclasses supply
 * how rows are rebuilt, updated, deleted and cleared. Cache events arriving through the
 * subscription made in setDataObjectCache call the abstract rebuildAll. A click copies the cache
 * element whose index equals the clicked item id into objectToSet, optionally refreshing it with
 * server_Get; a negative id clears objectToSet instead.
 */
package com.alvedor.awlib;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

public abstract class FSObjectTable extends ListView implements Rebuildable, ObjectSubscriber, CacheListener{
	protected String TAG = "FSObjectTable";
	protected DataObjectCache model;
	protected DataObject objectToSet;
	protected boolean getOnSelection;
	protected boolean showMessages;
	protected boolean processing;

	public FSObjectTable(Context context) {
		super(context);
	}

	public FSObjectTable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FSObjectTable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void rebuild(){
		rebuildAll();
	}

	public void setDataObjectCache(DataObjectCache objectCache){
		if(objectCache!=null){
			model = objectCache;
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
		// Any non-negative position is used directly as the cache index; with no selection the
		// position is negative and null is returned.
		if(row >= 0){
			selectedObject = (DataObject) model.get(row);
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
		else if((int) id < 0){
			objectToSet.clearAllParameters();
			objectToSet.reflectChanges();
			returnval = super.performItemClick(view, position, id);
		}
		else{
			DataObject tempObject = getValueAt((int) id);
			try{
				// Parameters are cleared only when the clicked object differs from objectToSet;
				// failures below are logged and the default click still runs.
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

	/**
	 * Has no effect in this class; the cache is not changed.
	 */
	public void addObject(DataObject obj){

	}

	public boolean isGetOnSelection(){
		return getOnSelection;
	}

	public abstract void updateObject(DataObject obj);

	public void doCantFindDialog(){
		if(showMessages) FSUtilities.doAlert((FragmentActivity)getContext(), FSUtilities.noneFound);
	}

	public int getItemCount(){
		return model.size();
	}

	public DataObject getValueAt(int index){
		// Passes the index straight to the cache, so it is 0-based, unlike FSListView.getValueAt.
		return (DataObject) model.get(index);
	}

	public abstract void rebuildAll();

	public abstract void deleteObject(DataObject obj);

	public DataObject getCurrentObject(){
		return getSelectedObject();
	}

	public abstract void clear();

	public DataObject getRow(int rowNumber){

		return (DataObject) model.get(rowNumber);
	}

	public boolean getShowMessages(){
		return showMessages;
	}

	public void selectRow(DataObject obj){
		int row = findRow(obj);
		// findRow returns -1 when the object is absent, which shows the none-found alert if
		// showMessages is set.
		if(row>=0){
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

	/**
	 * Linear search returning the 0-based index of the first DataObject equal to obj, or -1.
	 */
	private int findRow(DataObject obj){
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

}
