/*
 * Serializable server-side base for data objects: it holds a SQL connection, a data source name
 * and statement strings, creates instances through ClassBroker, and draws new key values by
 * running a query and reading the first column of the first fetched row. The key helpers that take
 * a data object pass the fetched value into one of its parameter slots.
 */
package com.alvedor.awlib;

import android.content.Context;

import java.io.Serializable;

/**
 * <h2> DataObject Server Implementation </h2> 
 */
@SuppressWarnings("serial")
public class DataObject_ServerImpl implements DataObject_Server, Serializable
{
	protected SQLBroker connectionManager = null;
	protected SQLConnection broker = null;
	protected String dataSource = null;
	protected String DELETE_SQL = null;
	protected String UPDATE_SQL = null;
	protected String INSERT_SQL = null;
	protected String SELECT_SQL = null;
	protected String NEXTVAL_SQL = null;

	protected Context ctx = null;

	public String getDataSource()
	{
		return this.dataSource;
	}
	
	public DataObject_ServerImpl(Context ctx)
	{
		this.ctx = ctx;
	}

	@SuppressWarnings("unchecked")
	public Object newInstance(String p_name) throws FSException
	{
		return ClassBroker.getInstance(p_name);
	}

	@SuppressWarnings("unchecked")
	public Object newInstance(String className, boolean flag) throws FSException
	{
		return ClassBroker.getInstance(className, new Boolean(flag));
	}

	protected DataObject validateRequiredFields(DataObject dataObject) throws FSException
	{
		return (dataObject);
	}

	/**
	 * Runs the query on the held broker and returns column 0 of the first row. If no row comes
	 * back, it throws an FSException with a message key.
	 */
	protected String getNextKeyValue(String sql) throws FSException
	{
		broker.performSQL(sql);
		String returnVar[] = broker.fetchNextRow();

		if (returnVar == null)
		{
			throw new FSException("OBJ_NO_PRIMARY_KEY");
		}
		return (returnVar[0]);
	}

	/**
	 * Works like the version above but runs on a caller-supplied connection. On an empty result it
	 * throws an FSException with a numeric code.
	 */
	protected String getNextKeyValue(String sql, SQLConnection connection) throws FSException
	{
		connection.performSQL(sql);
		String returnVar[] = connection.fetchNextRow();

		if (returnVar == null)
		{
			throw new FSException(-211);
		}
		return (returnVar[0]);
	}

	/**
	 * Stores the fetched key in the data object at the given parameter index.
	 */
	protected void getNextKeyValue(DataObject dataObject, int index, String sql) throws FSException
	{
		dataObject.setParameter(index, getNextKeyValue(sql));
	}

	/**
	 * Resolves the field name to its parameter index, then fills that slot by running NEXTVAL_SQL.
	 */
	protected void getNextKeyValue(DataObject dataObject, String field) throws FSException
	{
		getNextKeyValue(dataObject, dataObject.getNamedParameter(field), NEXTVAL_SQL);
	}


	protected void getNextKeyValue(DataObject dataObject, String field, String sql) throws FSException
	{
		getNextKeyValue(dataObject, dataObject.getNamedParameter(field), sql);
	}


	/**
	 * gets the value of broker
	 * 
	 * @return The broker value
	 */
	public SQLConnection getBroker()
	{
		return this.broker;
	}

}
