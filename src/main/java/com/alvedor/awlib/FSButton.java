package com.alvedor.awlib;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.Button;

import java.io.Serializable;

@SuppressWarnings("serial")
public class FSButton extends Button implements Serializable, FSDialogListener
{
	/**
	 * These select the action in callOnClick; the default type -1 runs only performObjectMethod.
	 */
	public static final int ADD = 0;
	public static final int UPDATE = 1;
	public static final int DELETE = 2;
	public static final int CHECKALL = 3;
	public static final int UNCHECKALL = 4;

	protected int type = -1;
	protected FSCondition removeCondition = null;
	protected FSCondition enableCondition = null;
	protected DataObject targetObject = null;
	protected String objectMethod = null;
	protected Rebuildable rebuildObject = null;

	protected boolean disableAfterAction = false;
	protected String successMessage = null;

	protected Rebuildable theList = null;
	protected String confirmation = null;
	protected boolean doProcess = true;
	protected boolean processActionLast = false;

	public FSButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initFSButton();
	}

	public FSButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initFSButton();
	}

	/**
	 * gets the object method this button executes
	 * 
	 * @return The objectMethod value
	 */
	public String getObjectMethod()
	{
		return objectMethod;
	}

	/**
	 * Null when no method is set or when the call throws, including the case of a null target
	 * object.
	 */
	public DataObject performObjectMethod()
	{
		DataObject returnVar = null;
		if (objectMethod != null)
		{
			try
			{
				returnVar = (DataObject) targetObject.server_Execute(objectMethod);

			}
			catch (Exception e)
			{}
		}

		return returnVar;
	}

	/**
	 * sets the confirmation
	 * 
	 * @param message
	 *            The confirmation to set
	 */
	public void setConfirmation(String message)
	{
		confirmation = (message);
	}

	/**
	 * sets the objectMethod
	 * 
	 * @param method
	 *            The objectMethod to set
	 */
	public void setObjectMethod(String method)
	{
		objectMethod = (method);
	}

	/**
	 * gets the successMessage
	 * 
	 * @return The successMessage value
	 */
	public String getSuccessMessage()
	{
		return this.successMessage;
	}

	/**
	 * sets the successMessage
	 * 
	 * @param message
	 *            The successMessage to set
	 */
	public void setSuccessMessage(String message)
	{
		successMessage = (message);
	}

/**
	 * gets the confirmation
	 * 
	 * @return The confirmation value
	 */
	public String getConfirmation()
	{
		return this.confirmation;
	}

	/**
	 * sets the targetObject
	 * 
	 * @param target
	 *            The targetObject to set
	 */
	public void setTargetObject(DataObject target)
	{
		targetObject = target;
	}

	/**
	 * execute the object method for delete and delete from list / rebuild
	 * object
	 */
	public void doDelete()
	{
		DataObject result = performObjectMethod();

		try
		{
			// FSError results are ignored; the list is flagged as processing only around the
			// delete.
			if (!(result instanceof FSError) && result != null)
			{
				if (theList != null)
				{
					theList.setProcessing(true);
					theList.deleteObject(result);
					theList.setProcessing(false);
				}
				if (rebuildObject != null)
					rebuildObject.rebuild();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * calls the object method and rebuilds list
	 */
	public void doCheckall()
	{
		// Runs the method with the list's first row as target, then restores the original target;
		// rebuild happens only for a non-null result.
		if (theList != null && theList instanceof FSListView)
		{
			DataObject tmpTarget = targetObject;
			targetObject = ((FSListView) theList).getRow(0);
			DataObject returned = performObjectMethod();
			targetObject = tmpTarget;
			if (returned instanceof DataObject)
			{
				theList.rebuild();
			}
		}
	}

	/**
	 * gets the list this button updates
	 * 
	 * @return The list value
	 */
	public Rebuildable getList()
	{
		return this.theList;
	}

	/**
	 * gets the rebuildObject value
	 * 
	 * @return The rebuildObject value
	 */
	public Rebuildable getRebuildObject()
	{
		return this.rebuildObject;
	}

	/**
	 * sets the disableAfterAction
	 * 
	 * @param flag
	 *            The disableAfterAction to set
	 */
	public void setDisableAfterAction(boolean flag)
	{
		disableAfterAction = (flag);
	}

	/**
	 * sets the list this button updates
	 * 
	 * @param list
	 *            The list to set
	 */
	public void setList(Rebuildable list)
	{
		theList = list;
	}

	/**
	 * sets the object to rebuild when performing an action
	 * 
	 * @param rebuildable
	 *            The rebuildObject to set
	 */
	public void setRebuildObject(Rebuildable rebuildable)
	{
		rebuildObject = rebuildable;
	}

	/**
	 * With a confirmation set, this only opens dialog 1 and returns; dialogDismissed calls back in
	 * to do the action. Always returns true.
	 */
	public boolean callOnClick()
	{
		//Do confirmation and test again...
		if (confirmation != null)
		{
			FSUtilities.doConfirmation((FragmentActivity)getContext(), 1, confirmation);
		}
		else
		{
			// processActionLast decides whether the platform click runs before or after the typed
			// action.
			if (!processActionLast)
				super.callOnClick();
			// Disabled before the action runs; doUpdate re-enables on failure or on a warning.
			if (disableAfterAction)
			{
				setEnabled(false);
			}
			switch (type)
			{
				case ADD:
					doAdd();
					break;
				case UPDATE:
					doUpdate();
					break;
				case DELETE:
					doDelete();
					break;
				case CHECKALL:
				// Both share doCheckall; the server method decides which one it does.
				case UNCHECKALL:
					doCheckall();
					break;
				default:
					performObjectMethod();
			}
			if (processActionLast)
				super.callOnClick();
		}

		return true;
	}

	public void passiveEnable(boolean flag)
	{
		// Enabling is left to the condition when one exists; disabling always applies.
		if (flag && enableCondition != null)
		{
			super.setEnabled(enableCondition.testConditions());
		}
		else
		{
			super.setEnabled(flag);
		}
	}

	/**
	 * gets the type of function the button is
	 * 
	 * @return The type value
	 */
	public int getType()
	{
		return this.type;
	}

	/**
	 * gets the processActionLast
	 * 
	 * @return The processActionLast value
	 */
	public boolean getProcessActionLast()
	{
		return this.processActionLast;
	}

	/**
	 * sets the processActionLast
	 * 
	 * @param flag
	 *            The processActionLast to set
	 */
	public void setProcessActionLast(boolean flag)
	{
		processActionLast = (flag);
	}

	/**
	 * sets the type of function the button is
	 * 
	 * @param buttonType
	 *            The type to set
	 */
	public void setType(int buttonType)
	{
		type = buttonType;
	}

	/**
	 * gets the doProcess value
	 * 
	 * @return The doProcess value
	 */
	public boolean getDoProcess()
	{
		return this.doProcess;
	}


	/**
	 * sets the doProcess value
	 * 
	 * @param flag
	 *            The doProcess to set
	 */
	public void setDoProcess(boolean flag)
	{
		doProcess = (flag);
	}


	/**
	 * Resets every field except successMessage, which keeps its null default.
	 */
	private void initFSButton()
	{
		type = -1;
		removeCondition = null;
		enableCondition = null;
		targetObject = null;
		objectMethod = null;
		rebuildObject = null;
		disableAfterAction = false;
		theList = null;
		confirmation = null;
		doProcess = true;
		processActionLast = false;
	}

	public void doUpdate()
	{
		DataObject result = performObjectMethod();
		try
		{
			// The result is copied into the target; reflectChanges runs only when there is no list
			// to update.
			if (result != null && !(result instanceof FSError) && result instanceof DataObject)
			{
				targetObject.copy(result);
				if (successMessage != null && successMessage.length() > 0)
				{
					FSUtilities.doSuccess((FragmentActivity)getContext(), successMessage);
				}
				if (theList == null && result instanceof DataObject)
					targetObject.reflectChanges();
				if (theList != null)
				{
					theList.updateObject(result);
				}

				if (rebuildObject != null)
					rebuildObject.rebuildFind(result);

				// A warning re-enables the button so the user can act again despite
				// disableAfterAction.
				if (result instanceof DataObject && result.getWarning() > 0)
				{
					setEnabled(true);
				}

			}
			else
			{
				// Null or FSError result: re-enable so the action can be retried.
				setEnabled(true);
			}

		}
		catch (Exception e)
		{
			System.err.println("Exception doing update " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Unlike doUpdate, a failed add never re-enables the button.
	 */
	public void doAdd()
	{
		DataObject result = performObjectMethod();
		try
		{
			if (result != null && !(result instanceof FSError))
			{
				if (successMessage != null && successMessage.length() > 0)
				{
					FSUtilities.doSuccess((FragmentActivity)getContext(), successMessage);
				}
				if (theList != null)
				{
					theList.addObject(result);
				}
				if (rebuildObject != null)
					rebuildObject.rebuildFind(result);

			}

		}
		catch (Exception e)
		{}

	}

	public void doUncheckall()
	{
		doCheckall();
	}

	/**
	 * gets the enableCondition form
	 * 
	 * @return The enableCondition value
	 */
	public FSCondition getEnableCondition()
	{
		return this.enableCondition;
	}

	/**
	 * gets the removeCondition form
	 * 
	 * @return The removeCondition value
	 */
	public FSCondition getRemoveCondition()
	{
		return this.removeCondition;
	}

	/**
	 * gets the disableAfterAction
	 * 
	 * @return The disableAfterAction value
	 */
	public boolean isDisableAfterAction()
	{
		return this.disableAfterAction;
	}

	/**
	 * sets the enable condition
	 * 
	 * @param condition
	 *            The enableCondition to set
	 */
	public void setEnableCondition(FSCondition condition)
	{
		// A null condition throws after the old one has been unregistered; false marks this as the
		// enable registration.
		if (enableCondition != null)
			enableCondition.removeConditionListener(this);
		enableCondition = condition;
		enableCondition.addConditionListener(this, false);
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
		// True marks this as the remove registration, as opposed to enable.
		removeCondition.addConditionListener(this, true);
	}

	/**
	 * gets the targetObject value
	 * 
	 * @return The targetObject value
	 */
	public DataObject getTargetObject()
	{
		return this.targetObject;
	}

	@Override
    public void dialogDismissed(DialogEvent event) {
        // Cleared during the re-entry so callOnClick runs the action instead of asking again, then
        // restored for the next click. The source must be a Boolean; null throws on unboxing.
        String tmpCon = confirmation;
        confirmation = null;
        if (event.id == 1) {
            Boolean answer = (Boolean) (event.getSource());
            if (answer) {
                callOnClick();
            }
        }
        confirmation = tmpCon;
    }
}
