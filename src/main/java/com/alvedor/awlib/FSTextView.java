/*
 * Shows text bound to one field of a DataObject. The view subscribes to the object, and each
 * subscriptionChanged call loads the field into the view again. Text passes through an optional
 * FSFormat, which setType, setMask or setPrecision create on first use. setText stores the
 * formatted string in base, and getText returns the format's output form of base. Writes go the
 * other way through setObjectsParameter, which stores the value in the object and then refreshes
 * the view from it.
 */
package com.alvedor.awlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.Serializable;

public class FSTextView extends TextView implements Serializable, ObjectSubscriber, TextSettable {

	protected FSFormat myFormat;

	protected DataObject theObject;
	protected int rows;
	protected int columns;
	protected String objectField;
	
	protected String base;	// This is the text string that is the base for any other processing

	protected FSCondition removeCondition;
	
	@Override
	public String getObjectField() {
		return objectField;
	}

	@Override
	public void setObjectField(String objectField) {
		this.objectField = objectField;
	}

	@Override
	public void setObjectsParameter(String value) {
		// Without a bound object the value only changes the shown text. Exceptions from the object
		// are printed and swallowed.
		if (theObject == null) {
			setText(value);
		}
		else {
			try {
				theObject.setParameter(objectField, value);
				subscriptionChanged(theObject);
			}
			catch (Exception e) {
				System.err.println("Exception setting field data on " + theObject.hashCode());
			}
		}
		
	}
	
	@Override
	public String getObjectsParameter() {
		String result = null;
		if ((objectField != null) && (theObject != null)) {
			result = theObject.getParameter(objectField);
		}
    	else {
    		// Falls back to the shown text when either the field name or the object is missing.
    		result = getText();
    	}
		return result;
	}
	
	public FSTextView(final Context context) {
		super(context);
		
		initFSTextView();
	}
	
	public FSTextView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initFSTextView();
	}
	
	public FSTextView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initFSTextView();
	}
	
    public void setText(String text)
    {
    	// Null becomes empty, so base is never null after a call; base holds the formatted form,
    	// not the raw input.
    	if (text == null)
    	{
    		 text = "";
    	}

    	if (myFormat != null)
    	{
    		base = myFormat.formatString(text);
    	}
    	else
    	{
    		base = text;
    	}
    	
        super.setText(base);
    }
    
    public String getType() {
    	String result = null;
    	if (myFormat != null)
    		result = myFormat.getType();
		return result;
	}

	public void setType(String strType) {			
		if (strType != null && strType.toUpperCase().indexOf("CHARACTER") <= 0) {
    		if (myFormat == null) {
    			myFormat = new FSFormat();
    		}
			myFormat.setType(strType);
		}
	}

	@Override
	public boolean isObjectEditable() {
		return this.isEnabled();
	}

	@Override
	public DataObject getSubscriptionObject() {
		return theObject;
	}
	
	@Override
	public void setSubscriptionObject(final DataObject obj) {
		// Only a different previous object is unsubscribed. obj must not be null, since
		// addSubscriber is called on it.
		if ((theObject != null) && (obj != theObject)) {
			theObject.removeSubscriber(this);
		}
		theObject = obj;	
		theObject.addSubscriber(this);
	}
	
	private void initFSTextView() {
		theObject = null;
		objectField = null;		
		rows = 1;
		columns = 2;
		base = null;
		myFormat = null;
		removeCondition = null;
	}
	
	@Override
	public void subscriptionChanged(final DataObject object) {
		String value = null;
		if (objectField != null) {
	    	value = object.getParameter(objectField);
	    	
	    	// With any precision other than "0", the field's text goes through
	    	// FSUtilities.bitsToDouble and is shown as a Double string.
	    	if ((myFormat != null) && (myFormat.getPrecision().equals("0") == false))
	    	{
	    		value = new Double(FSUtilities.bitsToDouble(value)).toString();
	    	}
		}
		// With no objectField the value stays null, so setText clears the view.
		setText(value);
	}

	public String getOutText() {
		if (myFormat != null)
		{
			return new String(myFormat.getOutputString(this.getText()));
		}
		else
		{
			// Without a format this returns the stored text, which is null until setText first
			// runs.
			return base;
		}
	}

	public FSCondition getRemoveCondition() {
		return removeCondition;
	}

	public void setRemoveCondition(FSCondition removeCondition) {
		this.removeCondition = removeCondition;
		// Registers this view with the condition at once, so removeCondition must not be null.
		this.removeCondition.addConditionListener(this, true);
	}

	public String getMask() {
		String result = null;
		if (myFormat != null)
			result = myFormat.getMask();
		return result;
	}

	public void setMask(String strMask) {
		if (myFormat == null)
		{
			myFormat = new FSFormat();
		}
		myFormat.setMask(strMask);
	}

	@Override
	public String getText() {
		String result = null;
		if (base != null)
		{
			if (myFormat != null)
				result = new String(myFormat.getOutputString(base));
			else
				result = base;
		}
		else
		{
			// Empty until setText runs, so callers never get null.
			result = "";
		}
		
		return result;

	}

	public void setPrecision(String strPrecision) {
		if (myFormat == null)
		{
			myFormat = new FSFormat();
		}
		myFormat.setPrecision(strPrecision);
	}

}
