package com.alvedor.awlib;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.CheckBox;

import java.io.Serializable;
import java.util.Vector;

/**
 * Binds its checked state to one field of a data object, stored as the positive or negative value.
 */
public class FSCheckBox extends CheckBox implements Serializable, ObjectSubscriber
{
	protected String positiveValue = null;
	protected String negativeValue = null;

	protected String dialogInvalidCheck = null;
	protected String dialogConfirmCheck = null;

	protected String objectField = null;
	protected FSCondition enableCondition = null;
	protected FSCondition removeCondition = null;

	protected boolean postEventOnItemSet = false;

	protected int disabledColor = -1;

	protected DataObject theObject = null;
	protected Vector itemListeners = null;

	public FSCheckBox(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initFSCheckbox();
	}

	public FSCheckBox(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initFSCheckbox();
	}

	private void initFSCheckbox()
	{
		super.setChecked(false);
		enableCondition = null;
		removeCondition = null;
		postEventOnItemSet = false;
		theObject = null;
		objectField = null;
		disabledColor = -1;
		itemListeners =  new Vector();
		// Defaults, so a checked box writes "1" and an unchecked one "0".
		positiveValue = "1";
		negativeValue = "0";
	}

	/**
	 * sets the positiveValue
	 * 
	 * @param value
	 *            The positiveValue to set
	 */
	public void setPositiveValue(String value)
	{
		positiveValue = value;
	}

	/**
	 * gets the positiveValue
	 * 
	 * @return The positiveValue value
	 */
	public String getPositiveValue()
	{
		return this.positiveValue;
	}

	/**
	 * sets the negativeValue
	 * 
	 * @param value
	 *            The negativeValue to set
	 */
	public void setNegativeValue(String value)
	{
		negativeValue = value;
	}

	/**
	 * gets the negativeValue
	 * 
	 * @return The negativeValue value
	 */
	public String getNegativeValue()
	{
		return this.negativeValue;
	}

	/**
	 * gets the objectField
	 * 
	 * @return The objectField value
	 */
	public String getObjectField()
	{
		return this.objectField;
	}

	/**
	 * sets the objectField
	 * 
	 * @param field
	 *            The objectField to set
	 */
	public void setObjectField(String field)
	{
		objectField = field;
	}

	/**
	 * gets the checked state
	 * 
	 * @return The checked value
	 */
	public boolean getState()
	{
		return super.isChecked();
	}

	/**
	 * sets the checked state
	 * 
	 * @param checked
	 *            The state to set
	 */
	public void setChecked(boolean checked)
	{
		// Posts an item event only when postEventOnItemSet is set; the bound object field is not
		// written here.
		super.setChecked(checked);
		if (postEventOnItemSet)
		{
			processItemEvent();
		}
	}

	/**
	 * gets the checked state
	 * 
	 * @return The checked value
	 */
	public Boolean getBooleanState()
	{
		return new Boolean(getState());
	}

	/**
	 * flips the checked mode and alerts all listeners
	 */
	public boolean performClick()
	{
		boolean ret = super.performClick(); 
		
		// Written after super.performClick so the object receives the toggled state.
		updateSubscribie();
		if (postEventOnItemSet)
		{
			processItemEvent();
		}
		return ret;
	}

	/**
	 * gets the disableColor
	 * 
	 * @return The disabledColor value
	 */
	public int getDisabledColor()
	{
		return this.disabledColor;
	}

	/**
	 * sets the disabledColor
	 * 
	 * @param color
	 *            The disabledColor to set
	 */
	public void setDisabledColor(int color)
	{
		disabledColor = color;
	}

	/**
	 * updates the subscribie parameter
	 */
	public void updateSubscribie()
	{
		if (objectField != null && theObject != null)
		{
			// Writes the string form of the state, not the boolean.
			theObject.setParameter(objectField, "" + getSState());
		}
	}

	/**
	 * adds a listener to the check box
	 * 
	 * The listener will be notfied when selection changes
	 * 
	 * @param listener
	 *            a listener to add
	 */
	public void addItemListener(ItemListener listener)
	{
			itemListeners.addElement(listener);
	}

	/**
	 * does any invalid dialogs or confirmation dialogs
	 */
	public boolean doDialogs()
	{
		// Checked with an invalid message shows an alert and returns false; unchecked with a
		// confirm message returns what doConfirmation reports.
		if (isChecked())
		{
			if (dialogInvalidCheck != null)
			{
				FSUtilities.doAlert((FragmentActivity)getContext(), dialogInvalidCheck);
				return false;
			}
		}
		else
		if (dialogConfirmCheck != null)
		{
			return FSUtilities.doConfirmation((FragmentActivity)getContext(), 1, dialogConfirmCheck);
		}
		return true;
	}

	/**
	 * returns the selected object
	 * 
	 * @return The selectedObject value
	 */
	public Object[] getSelectedObjects()
	{
		Object outputValue[] = new Object[1];
		// Gives "true" or "false", not the positive or negative value.
		outputValue[0] = "" + isChecked();
		return (outputValue);
	}

	/**
	 * returns the object that will generate events for this one
	 * 
	 * @return The subscriptionObject value
	 */
	public DataObject getSubscriptionObject()
	{
		return this.theObject;
	}

	/**
	 * sets the object that will generate events for this one
	 * 
	 * @param dataObject
	 *            The subscriptionObject to set
	 */
	public void setSubscriptionObject(DataObject dataObject)
	{
		// The old subscription is dropped only when the object changes; null throws at
		// addSubscriber.
		if (theObject != null && dataObject != theObject)
			theObject.removeSubscriber(this);
		theObject = dataObject;
		theObject.addSubscriber(this);
	}


	/**
	 * returns the warning message used for a dialog which allows / disallows
	 * unchecking a box
	 * 
	 * @return The warningMessage value
	 */
	public String getDialogInvalidCheck()
	{
		return this.dialogInvalidCheck;
	}

	/**
	 * returns whether or not events are posted if the item is set through the
	 * set state function
	 * 
	 * @return The postEventOnItemSet value
	 */
	public boolean getPostEventOnItemSet()
	{
		return this.postEventOnItemSet;
	}

	/**
	 * updates the checked state from the subscription object's field
	 * 
	 * @param dataObject
	 *            The object that changed
	 */
	public void subscriptionChanged(DataObject dataObject)
	{
		// Numeric values: 0 unchecks, and any other number, such as "2" or "-1", checks. Other
		// values uncheck only when they equal negativeValue ignoring case. With "Y"/"N", "n"
		// unchecks and "yes" checks.
		String val = null;
		int ival = -1;
		if (objectField != null)
		{
			val = dataObject.getParameter(objectField);
			if (val != null)
			{
				try
				{
					ival = Integer.parseInt(val);
					setIState(ival);
					return;
				}
				catch (NumberFormatException e)
				{}
			}
		}
		try
		{
			// Non-numeric value: compare against the negative value
			if (val.equalsIgnoreCase(negativeValue))
				setIState(0);
			else
				setIState(1);
		}
		catch (Exception e)
		{}
	}

	/**
	 * sets the warningMessage
	 * 
	 * @param message
	 *            The warningMessage to set
	 */
	public void setDialogInvalidCheck(String message)
	{
		dialogInvalidCheck = message;
	}

	/**
	 * sets whether or not events are posted if the item is set through the set
	 * state function
	 * 
	 * @param flag
	 *            The postEventOnItemSet to set
	 */
	public void setPostEventOnItemSet(boolean flag)
	{
		postEventOnItemSet = flag;
	}


	/**
	 * removes a listener from the check box
	 * 
	 * The listener will no longer be notfied when selection changes
	 * 
	 * @param listener
	 *            a listener to remove
	 */
	public void removeItemListener(ItemListener listener)
	{
		itemListeners.removeElement(listener);
	}

	/**
	 * get the conformation dialog message
	 * 
	 * @return The confirmMessage value
	 */
	public String getDialogConfirmCheck()
	{
		return this.dialogConfirmCheck;
	}

	/**
	 * gets the enable condition
	 * 
	 * @return The enableCondition value
	 */
	public FSCondition getEnableCondition()
	{
		return this.enableCondition;
	}

	/**
	 * gets the remove condition
	 * 
	 * @return The removeCondition value
	 */
	public FSCondition getRemoveCondition()
	{
		return this.removeCondition;
	}

	/**
	 * sets the confirmation message to be shown before check box is unchecked
	 * 
	 * @param message
	 *            The confirmMessage to set
	 */
	public void setDialogConfirmCheck(String message)
	{
		dialogConfirmCheck = message;
	}

	/**
	 * returns the int representation of the checkbox
	 * 
	 * @return The iState value
	 */
	public int getIState()
	{
		if (!isChecked())
			return 0;
		else
			return 1;
	}

	/**
	 * returns the String representation of a checkbox state
	 * 
	 * returns either the positive value or the negarive value
	 * 
	 * @return The sState value
	 */
	public String getSState()
	{
		if (!this.isChecked())
			return negativeValue;
		else
			return positiveValue;
	}
	
	/**
	 * alerts all subscribers to the state of on or off
	 */
	public void processItemEvent()
	{
		// Listeners are called without a catch, so one throwing stops the ones after it.
		for (int i = 0; i < itemListeners.size(); i++)
		{
			((ItemListener) itemListeners.elementAt(i)).itemStateChanged(
			        new ItemEvent(this, getText().toString(), isChecked() ? 1 : 0, isChecked()));
		}
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// Redraws so the enabled look updates at once.
		invalidate();
	}

	/**
	 * sets the enable condition
	 * 
	 * @param condition
	 *            The enableCondition to set
	 */
	public void setEnableCondition(FSCondition condition)
	{
		if (enableCondition != null)
			enableCondition.removeConditionListener(this);
		enableCondition = condition;
		// A null condition throws after the old one has been unregistered; false marks this as the
		// enable registration.
		enableCondition.addConditionListener(this, false);
	}

	/**
	 * sets the state on or off in an int format
	 * 
	 * @param state
	 *            The iState to set
	 */
	public void setIState(int state)
	{
		// Any nonzero state checks the box; the change goes through setChecked, so it can post an
		// event.
		if (state == 0)
			setState(false);
		else
			setState(true);
	}

	/**
	 * sets the checked state
	 * 
	 * @param state
	 *            The state to set
	 */
	public void setState(boolean state)
	{
		setChecked(state);
	}

	/**
	 * sets the remove condition
	 * 
	 * @param condition
	 *            The removeCondition to set
	 */
	public void setRemoveCondition(FSCondition condition)
	{
		if (removeCondition != null)
			removeCondition.removeConditionListener(this);
		removeCondition = condition;
		// A null condition throws after the old one has been unregistered; true marks this as the
		// remove registration.
		removeCondition.addConditionListener(this, true);
	}

	
}
