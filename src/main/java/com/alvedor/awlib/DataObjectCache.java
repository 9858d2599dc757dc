package com.alvedor.awlib;

import java.io.Serializable;
import java.util.Vector;

/**
 * A collection of data objects
 *
 * A data object container used to fetch data from a remote object many rows at one time
 *
 */
public class DataObjectCache extends Vector implements CacheListener, Serializable, ObjectSubscriber
{
	/**
	 * Cursor for nextObject and the one-argument fieldAt; reset and execute set it back to 0.
	 */
	protected int currentRow = 0;
	protected boolean async = false;
	protected String targetMethod = null;
	protected DataObject targetObject = null;
	protected Vector subscribers = null;
	protected DataObject subscriptionObject = null;
	protected Vector params = null;
	
	protected boolean passTarget = true;
	protected String requiredField = null;
	protected boolean hasMoreRows = false;
	protected long startRow = 0;

	/**
	 * adds a subscriber to this cache
	 * 
	 * When this cache changes, fires a cache event to all subscribers
	 * 
	 * @param listener
	 *            The subscriber to add
	 */
	public void addSubscriber(CacheListener listener)
	{
		// A listener already present is not added twice; any exception here is swallowed.
		try
		{
			if (subscribers.indexOf(listener) < 0)
			{
				subscribers.addElement(listener);
			}
		}
		catch (Exception e)
		{}
	}

	public String getObjectField()
	{
		return null;
	}

	public void setObjectField(String field)
	{}


	/**
	 * gets the field the cache can be required to have
	 * 
	 * This field will be set on incoming objects, or the cache will not fetch
	 * 
	 * @return The requiredField value
	 */
	public String getRequiredField()
	{
		return this.requiredField;
	}


	/**
	 * removes a parameter from the cache's list of parameters
	 * 
	 * @param param
	 *            The parameter to remove
	 */
	public void removeParameter(Object param)
	{
		try
		{
			params.removeElement(param);
		}
		catch (Exception e)
		{}
	}


	/**
	 * gets the target object of the cache's fetches
	 * 
	 * @return The targetObject value
	 */
	public DataObject getTargetObject()
	{
		return this.targetObject;
	}


	/**
	 * gets whether the cache fetches are asynchronous (If the calls are passed onto
	 * the server asyncrously
	 * 
	 * @return The async value
	 */
	public boolean isAsync()
	{
		return this.async;
	}


	/**
	 * sets the required field
	 * 
	 * @param field
	 *            The requiredField
	 */
	public void setRequiredField(String field)
	{
		requiredField = field;
	}


	/**
	 * sets the target object
	 * 
	 * @param target
	 *            The targetObject
	 */
	public void setTargetObject(DataObject target)
	{
		targetObject = target;
	}


	/**
	 * sets whether the cache fetches are asynchronous
	 * 
	 * when these objects are passed to the server, they will be asynchronous
	 * 
	 * @param flag
	 *            The async to set
	 */
	public void setAsync(boolean flag)
	{
		async = flag;
	}


	/**
	 * calls cacheChanged for each subscriber of the the cache
	 */
	public void invokeListeners()
	{
		// Each listener gets its own CacheEvent, and one listener throwing does not stop the rest
		// from being called.
		for (int i = 0; i < subscribers.size(); i++)
		{
			try
			{
				CacheListener listener = (CacheListener) subscribers.elementAt(i);
				listener.cacheChanged(new CacheEvent(this));
			}
			catch (Exception e)
			{}
		}
	}


	/**
	 * sets the passTarget flag
	 * 
	 * passTarget sets whether to pass this cache to the server itself, or
	 * whether to pass the target object (The target object should be set)
	 * 
	 * @param flag
	 *            The passTarget value
	 */
	public void setPassTarget(boolean flag)
	{
		passTarget = (flag);
	}


	/**
	 * gets the value of the start row of a server query
	 * 
	 * @return The startRow value
	 */
	public long getStartRow()
	{
		return this.startRow;
	}


	/**
	 * sets the start row to query of a server call
	 * 
	 * @param row
	 *            The startRow value
	 */
	public void setStartRow(long row)
	{
		startRow = row;
	}


	/**
	 * returns the string representation of a field at a certain position within the current row
	 * 
	 * @param position
	 *            The position within the row
	 * @return The fieldAt value
	 */
	public String fieldAt(int position)
	{
		return fieldAt(position, currentRow);
	}


	/**
	 * returns the string representation of a string at a certain position, at a certain row
	 * 
	 * @param position
	 *            The position within the row
	 * @param row
	 *            The row number
	 * @return The fieldAt value
	 */
	public String fieldAt(int position, int row)
	{
		// A row outside 0..size()-1 throws from elementAt; null is returned only when the stored
		// element itself is null.
		DataObject rowObject = (DataObject)elementAt(row);
		if (rowObject == null)
			return null;
		else
			return rowObject.getParameter(position);
	}

	/**
	 * checks whether the cache is required to have a certain field
	 * 
	 * otherwise will not fetch
	 * 
	 * @return The requiredField value
	 */
	public boolean checkRequiredField()
	{
		// True when no required field is set; an exception while reading the field, such as a null
		// target object, also leaves it true.
		boolean returnVar = true;

		try
		{
			if (requiredField != null)
			{
				String value = targetObject.getParameter(requiredField);
				if (value == null || value.length() == 0)
					returnVar = false;
			}

		}
		catch (Exception e)
		{}

		return returnVar;
	}

	/**
	 * sets the pointer to the current row
	 * 
	 * @param row
	 *            The currentRow value
	 */
	public void setCurrentRow(int row)
	{
		currentRow = row;
	}


	/**
	 * returns the DataObject of this cache which generated the events for this cache
	 * 
	 * @return The subscriberObject value
	 */
	public DataObject getSubscriptionObject()
	{
		return this.subscriptionObject;
	}

	/**
	 * set the object which generates the events for this cache
	 * 
	 * @param objectToSubscribe
	 *            The subscriberObject value
	 */
	public void setSubscriptionObject(DataObject objectToSubscribe)
	{
		// The old subscription is dropped only when the object actually changes; a null argument
		// throws at addSubscriber after the field is already replaced.
		if (subscriptionObject != null && objectToSubscribe != subscriptionObject)
		{
			subscriptionObject.removeSubscriber(this);
		}
		subscriptionObject = objectToSubscribe;
		subscriptionObject.addSubscriber(this);
	}


	/**
	 * executes a server fetch of this cache
	 */
	public void execute()
	{
		// Rows are cleared before the fetch without notifying listeners, so a failed call or a
		// missing required field leaves the cache empty.
		reset();
		removeAllElements();
		if (targetObject != null)
		{
			if (checkRequiredField())
			{
				// The flag applies to this call only; it is set back to true once the call ends,
				// whichever branch ran.
				targetObject.setPassTarget(passTarget);
				// When the target is not passed, the first parameter must carry the target's start
				// row and ordering instead.
				if (!passTarget && params != null && params.size() > 0)
				{
					Object firstParam = params.elementAt(0);
					if (firstParam instanceof DataObject)
					{
						((DataObject) firstParam).setStartRow(targetObject.getStartRow());
						((DataObject) firstParam).setOrderColumn(targetObject.getOrderColumn());
						((DataObject) firstParam).setOrderAscending(targetObject.isOrderAscending());
					}
				}
				// The async call returns with no rows added and no listeners invoked here; the
				// cache itself is handed to the call.
				if (async)
				{
					try
					{
						if (params.size() > 0)
							targetObject.server_Execute_Asynch(targetMethod, params, this);
						else
							targetObject.server_Execute_Asynch(targetMethod, this);
					}
					catch (Exception e)
					{
						System.err.println("Exception with executing asych cache " + e);
					}
				}
				else
				{
					try
					{
						DataObjectCache result = null;
						// An empty parameter list selects the no-argument overload; a result that
						// is not a DataObjectCache throws ClassCastException, which is swallowed
						// and leaves the cache empty.
						if (params.size() > 0)
							result = (DataObjectCache) targetObject.server_Execute(
							                targetMethod, params);
						else
							result = (DataObjectCache) targetObject.server_Execute(targetMethod);

						// Takes the result's rows plus its startRow and hasMoreRows before
						// listeners are told.
						append(result);
						invokeListeners();
					}
					catch (Exception e)
					{}
				}
				targetObject.setPassTarget(true);
			}

		}
	}


	/**
	 * reinitialize the cache
	 */
	public void reset()
	{
		currentRow = 0;
	}


	/**
	 * creates a new data object cache
	 * 
	 * The new cache's passtarget flag will be set to true
	 */
	public DataObjectCache()
	{
		// Both vectors exist from construction, so execute can call params.size() without a null
		// check.
		subscribers = new Vector();
		params = new Vector();
	}


	/**
	 * adds a parameter to this cache's list of parameters
	 * 
	 * @param param
	 *            The parameter to add
	 */
	public void addParameter(Object param)
	{
		params.addElement(param);
	}


	/**
	 * gets this cache's target method
	 * 
	 * @return The targetMethod value
	 */
	public String getTargetMethod()
	{
		return this.targetMethod;
	}


	/**
	 * sets this cache's target method
	 * 
	 * @param method
	 *            The targetMethod to set
	 */
	public void setTargetMethod(String method)
	{
		targetMethod = (method);
	}

	/**
	 * gets whether this cache will tell the server call to execute its target at the server
	 * 
	 * @return Whether the passtarget flag is set
	 */
	public boolean isPassTarget()
	{
		return this.passTarget;
	}

	
	/**
	 * replaces the cache contents with the source of the event
	 */
	public void cacheChanged(CacheEvent event)
	{
		// A null event only re-notifies listeners and keeps the rows; otherwise the rows are
		// replaced, and an FSError or unknown source leaves the cache empty.
		if (event == null)
			invokeListeners();
		else
		{
			removeAllElements();
			Object obj = event.getSource();
			if (obj instanceof DataObjectCache)
			{
				append(((DataObjectCache) obj));
			}
			else if (obj instanceof DataObject && !(obj instanceof FSError))
			{
				addElement(obj);
			}
			else
			{
				System.err.println("CACHE got unknown data type ");
			}

		}
	}


	/**
	 * Called by items this cache subscribes to
	 * 
	 * Called to indicate that the objects this cache subscribes to have a change
	 * 
	 * executes the cache
	 */
	public void subscriptionChanged(DataObject changed)
	{
		// Any change in the subscribed object triggers a full refetch.
		execute();
	}


	/**
	 * clears all parameters
	 */
	public void clearParameters()
	{
		try
		{
			params.removeAllElements();
		}
		catch (Exception e)
		{}
	}


	/**
	 * copies a collection of objects into this cache
	 * 
	 * @param source
	 *            The copy value
	 */
	public void copy(Vector source)
	{
		// Replaces the rows but, unlike append, leaves startRow and hasMoreRows untouched.
		removeAllElements();
		for (int i = 0; i < source.size(); i++)
		{
			addElement(source.elementAt(i));
		}
	}


	/**
	 * get whether this cache (if indicating the server has more data) has more
	 * rows
	 * 
	 * a lower level row count query should be executed
	 * 
	 * @return The hasMoreRows value
	 */
	public boolean getHasMoreRows()
	{
		return this.hasMoreRows;
	}


	/**
	 * sets whether this cache has more rows
	 * 
	 * @param flag
	 *            The hasMoreRows to set
	 */
	public void setHasMoreRows(boolean flag)
	{
		hasMoreRows = (flag);
	}


	/**
	 * removes a subscriber from this object
	 * 
	 * @param listener
	 *            The subscriber to remove
	 */
	public void removeSubscriber(CacheListener listener)
	{
		try
		{
			subscribers.removeElement(listener);
		}
		catch (Exception e)
		{}
	}


	/**
	 * gets the params value
	 * 
	 * @return The params value
	 */
	public Vector getParameters()
	{
		return this.params;
	}


	/**
	 * append a collection of data objects to this one
	 * 
	 * This collection may indicate there are more rows available
	 * 
	 * @param other
	 *            The append value
	 */
	public void append(DataObjectCache other)
	{
		// Rows go after the existing ones, while the paging state is overwritten with the other
		// cache's.
		for (int i = 0; i < other.size(); i++)
			addElement(other.elementAt(i));
		this.setStartRow(other.getStartRow());
		this.setHasMoreRows(other.getHasMoreRows());
	}


	/**
	 * gets the next object in the cache
	 * 
	 * @return The nextObject value
	 */
	public DataObject nextObject()
	{
		DataObject next = null;
		// Returns the row at the cursor and then advances; with 2 rows it yields row 0, row 1,
		// then null.
		if (currentRow < size() && currentRow >= 0)
		{
			currentRow++;
			next = (DataObject) (elementAt(currentRow - 1));
		}
		return (next);
	}
	


	/**
	 * fills the cache with new instances of the given object, one for each
	 * JSON object in the array; entries that fail to parse are skipped
	 */
	public void setFromJsonArray(org.json.JSONArray p_arr, DataObject p_dummy_object)
	{
		// Existing rows are kept and new ones appended; entries that are not JSON objects throw
		// JSONException and are skipped.
		for (int i = 0; i < p_arr.length(); i++)
		{
			try {
				org.json.JSONObject obj = p_arr.getJSONObject(i);
				DataObject dt = p_dummy_object.newInstance();
				dt.setParametersFromJson(obj);
				add(dt);
			} catch (org.json.JSONException e) {
				
			}
		}
	}

}
