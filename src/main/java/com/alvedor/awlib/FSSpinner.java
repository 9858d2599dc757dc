/*
 * Spinner that shows a DataObjectCache, or a cache of Strings when usesStrings is set, and keeps
 * two DataObjects in step with the selection. setSelection drives the flow: it copies the selected
 * cache element into theObject, writes the chosen value into interactionObject's interactionField,
 * and may fire processItemEvent once per new selection. In the other direction,
 * subscriptionChanged finds the cache item matching interactionObject's field and selects it.
 * Cache events re-sort when alwaysSort is set, reset the selection to item 0 through rebuildAll,
 * and then re-apply interactionObject's value; fixEnable disables the control when it is empty or
 * enableCondition fails.
 */
package com.alvedor.awlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import java.io.Serializable;

public class FSSpinner extends Spinner implements Serializable, ObjectSubscriber, CacheListener, Rebuildable{

	/**
	 * Parameter of interactionObject that receives the selected value and whose value
	 * subscriptionChanged searches for.
	 */
	protected String interactionField;
	protected DataObject interactionObject;
	protected DataObjectCache theCache;
	protected FSCondition removeCondition;
	protected FSCondition enableCondition;
	protected String findObjectField;
	/**
	 * Receives a copy of the selected cache element; it is cleared on every selection and when the
	 * cache becomes empty.
	 */
	protected DataObject theObject;
	protected String objectMethod;
	protected String objectField;
	protected boolean getOnSelection;
	/**
	 * While true, setSelection ignores ordinary index changes; addObject and updateObject set it,
	 * and rebuildFind or setProcessing clear it.
	 */
	protected boolean processing;
	/**
	 * Parameter read from the selected object to write into interactionField; when null,
	 * updateInteractionObject sets it to interactionField.
	 */
	protected String localObjectField;
	protected boolean updateObjectOnSelect;
	protected boolean processItemEventOnSelect;
	protected boolean alwaysSort;
	protected boolean sortOrder;
	/**
	 * Set after a selection is processed and reset when the position or the cache changes, so
	 * processItemEvent fires once per new selection.
	 */
	protected boolean itemSelected;
	protected int minWidth;
	protected boolean usesStrings;




	/**
	 * Sentinel index that makes setSelection select item 0 and skip its guards; -99 cannot be a
	 * real position.
	 */
	private static int REBUILD_ALL = -99;

	public FSSpinner(Context context) {
		super(context, null);
		initFSSpinner();
	}

	public FSSpinner(Context context, int mode) {
		super(context, mode);
		initFSSpinner();
	}

	public FSSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFSSpinner();
	}

	public FSSpinner(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initFSSpinner();
	}

	public FSSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
		super(context, attrs, defStyle);
		initFSSpinner();
	}

	private void initFSSpinner(){
		interactionField = null;
		interactionObject = null;
		theCache = null;
		removeCondition = null;
		enableCondition = null;
		findObjectField = null;
		theObject = null;
		objectMethod = null;
		objectField = null;
		getOnSelection = false;
		processing = false;
		localObjectField = null;
		// By default a selection updates the linked objects, no item event fires on select, and
		// sorting happens only on explicit calls.
		updateObjectOnSelect = true;
		processItemEventOnSelect = false;
		alwaysSort = false;
		sortOrder = true;
		itemSelected = false;
		usesStrings = false;
		
		// No cache exists yet, so getItemCount is 0 and the spinner starts disabled.
		this.fixEnable();
	}
	
	public void setAdapter(FSSpinnerListAdapter adapter){
		super.setAdapter(adapter);
		this.setDataObjectCache(adapter.cache);
		// Copies the adapter's string mode and sort field, so sorting and selection read the cache
		// in the same way the adapter shows it.
		this.usesStrings = adapter.usersStrings;
		this.objectField = adapter.objectField;
	}
	
	public void setDataObjectCache(DataObjectCache objectCache){
		if(objectCache!=null){
			theCache = objectCache;
			theCache.addSubscriber(this);
			rebuildAll();
		}

	}

	public String getObjectField(){
		return this.objectField;
	}

	public void setObjectField(String fieldName){
		objectField = fieldName;
	}

	public void rebuild(){
		rebuildAll();
	}
	
	public String getLocalObjectField(){
		return localObjectField;
	}
	
	public void setLocalObjectField(String fieldName){
		localObjectField = fieldName;
	}


	public boolean getProcessing(){
		return processing;
	}

	public void setProcessing(boolean process){
		processing=process;

	}

	public void addObject(DataObject obj){
		if(theCache != null){
			theCache.addElement(obj);
			// theCache is replaced by whatever sortCache returns; processing is left true, so
			// later ordinary setSelection calls are ignored until rebuildFind or setProcessing
			// clears it.
			theCache = FSUtilities.sortCache(theCache, objectField, sortOrder);

			processing = true;
			theCache.invokeListeners();
		}
	}

	public boolean isGetOnSelection(){
		return getOnSelection;
	}

	public void updateObject(DataObject obj){
		processing=true;
		try{
			// An object that is not in the cache makes the lookup fail; the catch then skips the
			// update and leaves processing true.
			DataObject tempObject = (DataObject) theCache.elementAt(theCache.indexOf(obj));
			tempObject.copy(obj);
			theCache = FSUtilities.sortCache(theCache, objectField, sortOrder);
			
			
			theCache.invokeListeners();
		}catch(Exception e){}

	}

	public boolean getUpdateObjectOnSelect(){
		return updateObjectOnSelect;
	}

	public boolean isProcessItemEventOnSelect(){
		return processItemEventOnSelect;
	}

	public void setSelection(int index){
		// REBUILD_ALL forces a fresh selection of item 0 regardless of the current position or
		// processing.
		if(index == REBUILD_ALL){
			index = 0;
			itemSelected = false;
		}
		else{
			int position = super.getSelectedItemPosition();
			if(index != position){
				itemSelected = false;
			}			
			// Out-of-range indices, the current position, and any call while processing return
			// early; for example, -1 from a failed findObjectIndex does nothing.
			if(index > this.getItemCount() - 1 || index < 0 || index == position) return;
			if(processing) return;
		}
		super.setSelection(index);

		// After super.setSelection the index is reread from the selected position, so the later
		// steps use the spinner's actual choice.
		index = this.calculateCacheRow();

		DataObject objToSet = null;
		
		//  clear the object
		if(theObject != null){
			theObject.clearAllParameters();
			theObject.clearAllObjectStores();
		}
		try{
			if(index >= 0 && index <= this.getItemCount() - 1){
				if(getOnSelection && !usesStrings) objToSet = (DataObject)((DataObject) theCache.elementAt(index)).server_Get();
				if(!usesStrings) objToSet = (DataObject) theCache.elementAt(index);
				if(theObject != null && !this.usesStrings && !(objToSet instanceof FSError)) theObject.copy(objToSet);  //This is to set the theObject field
				// shouldUpdateInteractionObject decides whether this selection is pushed into
				// interactionObject.
				if(shouldUpdateInteractionObject()) this.updateInteractionObject();
			}
		}catch(Exception e){
		}
		// reflectChanges runs even when the copy failed, so subscribers see the cleared object.
		if(theObject != null) theObject.reflectChanges();
		// processItemEvent runs only on the first processing of a new selection; itemSelected then
		// stays true until the position or the cache changes.
		if(processItemEventOnSelect && !itemSelected) processItemEvent(null);
		itemSelected = true;
	}

	public void setUpdateObjectOnSelect(boolean update){
		updateObjectOnSelect = update;
	}

	/**
	 * Selects item 0 through REBUILD_ALL when the cache has items; otherwise it clears theObject
	 * and publishes that, then recomputes the enabled state.
	 */
	public synchronized void rebuildAll(){
		invalidate();
		if(theCache != null && theCache.size() > 0) setSelection(REBUILD_ALL);
		if(this.getItemCount() < 1 && theObject != null){
			theObject.clearAllParameters();
			theObject.clearAllObjectStores();
			theObject.reflectChanges();
		}
		fixEnable();
	}
	
	public int findObjectIndex(String findObject){
		int index = -1;
		// Field fallback order is findObjectField, then localObjectField, then interactionField;
		// the chosen name is stored in findObjectField for later calls.
		if(findObjectField == null) findObjectField = localObjectField;
		if(localObjectField == null && findObjectField == null) findObjectField = this.interactionField;
		if(findObject == null) return index;
		if(findObject.length() < 1) return index;
		String tempString = null;
		if(theCache != null){
			// String elements are compared as they are, and DataObject elements by their
			// findObjectField parameter; the first equal element wins, so "B" in [A, B, C] gives
			// 1.
			for(index = 0; index < theCache.size(); index++){
				if(theCache.elementAt(index) instanceof DataObject){
					DataObject tempObject = (DataObject) theCache.elementAt(index);
					tempString = tempObject.getParameter(findObjectField);
				}
				else if(theCache.elementAt(index) instanceof String){
					tempString = (String) theCache.elementAt(index);
				}
				if(findObject.equals(tempString)) return index;
			}
		}
		return -1;
	}

	public boolean isAlwaysSort(){
		return alwaysSort;
	}

	public DataObject getSubscriptionObject(){
		return theObject;
	}

	public void setSubscriptionObject(DataObject subscriptionObject){
		theObject=subscriptionObject;
	}
	
	public void setGetOnSelection(boolean onSelection){
		getOnSelection=onSelection;
	}

	public DataObjectCache getCache(){
		return theCache;
	}

	public void setCache(DataObjectCache objectCache){
		try{
			// Unsubscribes from the previous cache; when there is no previous cache the call
			// throws and the exception is ignored.
			if(theCache != objectCache) theCache.removeSubscriber(this);
		}catch(Exception e){}
		theCache = objectCache;
		theCache.addSubscriber(this);
	}

	public void setProcessItemEventOnSelect(boolean item){
		processItemEventOnSelect=item;
	}

	public void updateInteractionObject(){
		int index = calculateCacheRow();	
		// A null localObjectField is set to interactionField, and the value stays for later calls.
		if(this.localObjectField == null) localObjectField = interactionField;
		if(interactionObject != null){
			try{
				// In string mode the selected item's text is written; otherwise the value comes
				// from theObject, or from the cache row at the selected position when theObject is
				// null.
				if(usesStrings){
					interactionObject.setParameter(interactionField, getSelectedItem().toString());
				}
				else{
					if(theObject != null) interactionObject.setParameter(interactionField, theObject.getParameter(localObjectField));
					else{
						interactionObject.setParameter(interactionField, ((DataObject) theCache.elementAt(index)).getParameter(localObjectField));
					}
					
				}
			}catch(Exception e){
				System.err.println("Error updating choice object : "+e);
			}
		}
	}

	public String getFindObjectField(){
		return findObjectField;
	}

	public String getInteractionField(){
		return interactionField;
	}

	public void setFindObjectField(String interactionField){
		this.findObjectField = interactionField;
	}

	public void setInteractionField(String interactionField) {
		this.interactionField = interactionField;
	}

	public void subscriptionChanged(DataObject changedObject){
		if(changedObject != null && changedObject.equals(interactionObject)){
			// Selects the cache item whose value matches interactionObject's field; no match gives
			// -1, which setSelection ignores.
			if(usesStrings) this.setSelection(findObjectIndex(interactionObject.getParameter(interactionField)));
			else this.setSelection(findObjectIndex(interactionObject.getParameter(interactionField)));
		}
	}
	
	public void cacheChanged(CacheEvent ev){
		itemSelected = false;
		// Re-sorting happens before rebuild, so item 0 is the first element of the sorted cache.
		if(alwaysSort == true) theCache = FSUtilities.sortCache(theCache, objectField, sortOrder);
		rebuild();
		// rebuild moved the selection to item 0, so interactionObject's value is re-applied
		// afterwards to restore the matching item.
		if(interactionObject != null){
			try{
				subscriptionChanged(interactionObject);
			}catch(Exception e){
				System.err.println("Exception with cache changed and interaction object "+e);
			}
		}
	}

	public synchronized void removeAllItems(){
		if(theCache != null){
			theCache.removeAllElements();
			theCache.invokeListeners();
		}
		this.setEnabled(true);
	}

	public void setAlwaysSort(boolean sort){
		alwaysSort=sort;
	}


	public boolean getSortOrder(){
		return sortOrder;
	}

	public void setSortOrder(boolean order){
		sortOrder=order;
	}

	public void deleteObject(DataObject obj){
		try{
			if(theCache!=null){
				theCache.removeElement(obj);
				theCache.invokeListeners();
			}
		}catch(Exception e){}
	}

	public void deleteObject(int index){
		try{
			if(theCache!=null){
				theCache.remove(index);
				theCache.invokeListeners();
			}
		}catch(Exception e){}
	}

	public Object getCurrentObject(){
		Object returnObj = null;
		try{

			// Uses the selected item id as the cache index, unlike calculateCacheRow, which uses
			// the position; any failure returns null.
			int index = calculateCacheIndex();
			returnObj = theCache.elementAt(index);
		}catch(Exception e){
			returnObj = null;
		}
		return returnObj;
	}

	public DataObject getInteractionObject(){
		return interactionObject;
	}

	public FSCondition getEnableCondition(){
		return enableCondition;
	}

	public int calculateCacheRow(){
		return this.getSelectedItemPosition();
	}

	public int calculateCacheIndex(){
		return (int) this.getSelectedItemId();
	}

	public FSCondition getRemoveCondition(){
		return removeCondition;
	}

	public void processItemEvent(ItemEvent iev){
		updateInteractionObject();
	}

	public void rebuildFind(DataObject obj){
		// processing is cleared first so this selection is not ignored; an index outside the cache
		// is then ignored by setSelection.
		processing = false;
		if(theCache != null){
			try{
				setSelection(theCache.indexOf(obj));
			}catch(Exception e){}
		}
	}

	public void setEnableCondition(FSCondition condition){
		enableCondition = condition;
		// Registers this spinner as a listener on the condition, with the flag false here and true
		// for removeCondition.
		enableCondition.addConditionListener(this, false);
	}

	public void setRemoveCondition(FSCondition condition){
		removeCondition = condition;
		removeCondition.addConditionListener(this, true);
	}

	public void setInteractionObject(DataObject choiceObject){
		// Drops the subscription on the old object before subscribing to the new one, so the old
		// object no longer notifies this spinner.
		if(interactionObject != null && choiceObject != interactionObject) interactionObject.removeSubscriber(this);
		interactionObject = choiceObject;
		interactionObject.addSubscriber(this);
	}

	public boolean shouldUpdateInteractionObject(){
		boolean returnval = true;
		String tempString;
		// With no interactionObject, or with a field value that is non-empty and converts to a
		// non-zero int, updateObjectOnSelect decides; an empty, null or zero field allows the
		// update, so "0" gives true and "7" gives updateObjectOnSelect.
		if(interactionObject == null){
			returnval = updateObjectOnSelect;
		}else{
			tempString = interactionObject.getParameter(interactionField);

			if(tempString != null && tempString.length() >= 1 && FSUtilities.toInt(tempString) != 0){
				returnval = updateObjectOnSelect;
			}
		}
		return returnval;
	}

	public void fixEnable(){
		boolean enabled=true;
		boolean hasItems = false;
		boolean enableConditionCheck = true;

		int size = this.getItemCount();
		hasItems = size > 0;



		if(enableCondition != null)
			enableConditionCheck = enableCondition.testConditions();


		// Enabled only with at least one item and a passing enableCondition; an absent condition
		// counts as passing.
		enabled = enableConditionCheck && hasItems;
		setEnabled(enabled);
	}

	public int getItemCount(){
		// A spinner with no cache counts as empty.
		return theCache==null ? 0 : theCache.size();
	}
}
