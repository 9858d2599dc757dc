package com.alvedor.awlib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.InputStream;
import java.util.Locale;

/**
 * Wraps one SQLiteDatabase and at most one open Cursor. Each new statement closes the previous
 * cursor and resets the row counters.
 */
public class SQLConnection {

    /** Connection Variables. */
    protected SQLiteDatabase jconnection = null;
    /**
     * Set only by SELECT statements and cleared when the rows run out. The fetch methods need it
     * open.
     */
    protected Cursor jresultset = null;
  
    /** SQL exception variables. */
    protected String sqlErrorMsg = null;
    protected String sqlErrorState = null;
    /**
     * Zero until a statement or fetch sets it, and 100 after fetchNextRow reaches the end of the
     * rows.
     */
    protected long sqlErrorCode = 0;

    /** Data source name. */
    protected String dataSource = null;
  
    /** Max Rows. */
    protected int maxRows = 0;
  
    /** Update Context Index. */
    protected boolean updateContextIndex = false;
  
    /** use Max rows. */
    protected boolean useMaxRows = false;
  
    /** Rows fetched so far. */
    protected int doneRows = 0;
  
    /** Has More Rows from perform. */
    protected boolean hasMore = false;

    /** Assign connection manager. */
    protected SQLBroker connectionManager = null;

    /**
    * Constructor: sql connection constructor
    * @param id data source name
    */
    public SQLConnection(String id) throws FSException {
    	dataSource = id;
    }
  
    /**
     * Close the streams passed in the parameters
     * @param nStreams - array of inputstream
    */
    protected void cleanupStreams (InputStream[] nStreams) {
        // A null array is tolerated. Each stream is closed on its own, so one failure does not
        // stop the rest.
        try {
            for (int counter = 0; counter < nStreams.length; counter ++) {
                // Close the current stream.
                try { if (nStreams[counter] != null) nStreams[counter].close(); }
                catch (Exception e) { /* Stream already closed. */ }
            }
        } catch (Exception e) { /* No streams. */ }
    }

    /**
     * Close the connection
     */
    public void closeConnection() {
    	// Close session.
    	closeSession();
    	// Close connection.
		if(jconnection!= null) {
			jconnection.close();
			jconnection= null;
		}
    }
  
    /**
     * Close the session
     */
    protected void closeSession() {
        // Reinitialize.
        doneRows = 0;
        hasMore = false;
        
        // Clean up previous, if any.
        try {
            if (jresultset != null) { jresultset.close(); jresultset = null; }
        } catch (Exception e2) { /* No store or close error. */ }
    }
    
    /**
     * commit the final changes before closing the connection
     * @throws FSException
     */
    public void commit() throws FSException {
    	try {
              // Only marks the transaction begun on getConnection() as successful. Its changes are
              // written when endTransaction runs, which rollback() does.
              jconnection.setTransactionSuccessful();
    	} catch (Exception e) {
    		  Log.d(getClass().getName().toString(),"Error commiting connection. " + e);
    	      throw new FSException("Error commiting connection. " + e);
    	  }
    }
  
    /**
     * @return complete error including SQL state, code, msg
     */
    public String completeError () {
        return "SQL ERROR STATE: " + getErrorState() + "; " +
               "SQL ERROR CODE: " + getErrorNum() + "; " +
               "SQL ERROR MSG: " + getErrorMessage();
    }
    
    /**
     * 
     * @param columnIndex index of column to fetch
     * @return byte array containing data of specified column from next row
     */
    public byte[] fetchBinaryColumn (int columnIndex) {
        byte[] nReturn = null;
        
        try {
            // Advances the cursor without counting the row in doneRows or hasMore, and ignores the
            // max-row limit. Returns null at end of data or on any error.
            if (jresultset.moveToNext()) {                
                // Get the binary data.
            	nReturn = jresultset.getBlob(columnIndex);
            }
        } catch (Exception e) {
            System.out.println("Error fetching binary column: " + e); }
        
        return nReturn;
    }
    
    /**
     * 
     * @param columnIndex index of column to fetch
     * @return byte array containing data of specified column from current row
     */
    public byte[] fetchCurrentBinaryColumn (int columnIndex) {
        byte[] nReturn = null;
        
        try {                
        	nReturn = jresultset.getBlob(columnIndex);
        } catch (Exception e) {
            System.out.println("Error fetching binary column: " + e); }
        
        return nReturn;
    }
    /**
     * Get the column names of the current result set
     * @return array of column names, or null if there is no result set
     */
    
    public String[] fetchColumnNames (){
    	String[] ret = null;
    	if (jresultset != null){
    		ret = new String[jresultset.getColumnCount()];
    		for (int count=0; count < ret.length; count++){
    			// Indexes start at zero, in the same order as the values from fetchNextRow.
    			ret[count] = jresultset.getColumnName(count);
    		}
    	}
    	return ret; 
    }
    
    /**
    * Convience method to fetch all remaining rows in the resultset into an object cache.
    * Parameter names are the uppercased column names.
    * @param dtemplate template to populate from the cursor
    * @return object cache holding one object per fetched row
    */
    public DataObjectCache fetchAllRows (DataObject dtemplate) {
    	DataObjectCache ret = null;
       	ret  = new DataObjectCache();
    	// A fresh instance is filled for each row, and the one left over when fetching stops is
    	// dropped. Column "cust_id" becomes parameter "CUST_ID", and null values arrive as empty
    	// strings.
    	DataObject nNewObject = dtemplate.newInstance();
    	boolean success = fetchNextRowData (nNewObject);
    	while (success){
    		ret.add(nNewObject);
    		nNewObject = dtemplate.newInstance();
        	success = fetchNextRowData(nNewObject);
    	}
    	return ret;
    }
    
    /**
     * Convenience method to fetch all remaining rows in the resultset into an object cache
     * @param nCache object cache to fill; it is cleared first
     * @param dtemplate template to populate from the cursor
     * @return false if no cache was given
     */
    public boolean fetchAllRows (DataObjectCache nCache, DataObject dtemplate) {
    	boolean ret = false;
    	if (nCache != null ){
        	// The cache is cleared first. Listeners run once after all rows, even when none were
        	// fetched. A null cache leaves the cursor untouched.
        	nCache.clear();
        	DataObject nNewObject = dtemplate.newInstance();
        	boolean success = fetchNextRowData (nNewObject);
        	while (success){
        		nCache.add(nNewObject);
        		nNewObject = dtemplate.newInstance();
            	success = fetchNextRowData(nNewObject);
        	}
        	nCache.invokeListeners();
    		ret = true;
    	}
    	return ret;
    }
    
    /**
     * 
     * @param nNewObject object to fill with values from next row
     * @return true or false indicating whether a row was fetched
     */
    public boolean fetchNextRowData (DataObject nNewObject) {
    	boolean ret = false;
    	// Returns false, with nNewObject left unchanged, at end of data or on error.
    	String[] cnames = fetchColumnNames();
    	String[] vstring = fetchNextRow();
    	if (vstring != null && cnames != null){
    			ret = true;
    			for (int count=0; count<cnames.length; count++){
    				nNewObject.setParameter(cnames[count].toUpperCase(Locale.US),vstring[count]);
    			}
    	}
    	
    	return ret;
    }
    
    /**
     * 
     * @return array of Strings representing the next row or null if no results
     */
    public String[] fetchNextRow() {
        return fetchNextRow(false);
    }

    /**
     * 
     * @param nPreserveNulls - indicate whether to preserve null values or replace with
     * empty string
     * @return array of String objects representing the next row of data or null if no results
     */
    public String[] fetchNextRow(boolean nPreserveNulls) {
        String[]  nReturn = null;
        try {
            // The limit applies only when useMaxRows is set and maxRows is positive. One row is
            // read ahead to learn whether more remain, and hasMore is restored after closeSession
            // resets it. Example: with maxRows 2 and three rows, calls one and two return rows;
            // call three returns null and hasMoreRows() is true.
            if ((doneRows >= maxRows) && (maxRows > 0) && useMaxRows) {
                // Remember whether rows remain, since closing the session resets it.
                boolean nMore = jresultset.moveToNext();
                closeSession();
                hasMore = nMore;
                nReturn = null;
            } else if (hasMore = jresultset.moveToNext()){
                    // Populate the string array.
                    nReturn = new String[jresultset.getColumnCount()];
                    for (int i = 0; i < nReturn.length; i++) {
                        nReturn[i] = jresultset.getString(i);

                        // Change any nulls to empty strings unless
                        // nulls are to be preserved.
                        if ((nReturn[i] == null) && !nPreserveNulls)
                            nReturn[i] = "";

                    }
                    doneRows ++;
            } else {
            	// The cursor is closed and cleared here, so a further call throws
            	// NullPointerException until the next statement.
            	closeSession();
                nReturn = null;
                sqlErrorCode = 100;
            }
        } catch (SQLiteException e) {
        	closeSession();
        	Log.e(this.getClass().getName(), e.toString());
        	// The stored code is the exception's hash code, not an SQLite result code. On error,
        	// null is returned just as at end of data.
        	sqlErrorCode = e.hashCode();
      	    sqlErrorMsg = e.getMessage();
      	    sqlErrorState = e.getLocalizedMessage();
        }

        return nReturn;
    }

    /**
     * 
     * @param columns number of columns in the row
     * @return String row
     */
    public String[] fetchRow(int columns) {
        String strRow[];

        try {
            // Reads the current row without advancing or counting it. columns must not exceed the
            // cursor's column count.
            strRow = new String[columns];
            for (int i = 0; i < columns; i++) {
                strRow[i] = jresultset.getString(i);
            }
        } catch (SQLiteException e) {
            // Save description strings only if there was an error.
         	sqlErrorCode = e.hashCode();
      	    sqlErrorMsg = e.getMessage();
      	    sqlErrorState = e.getLocalizedMessage();

            Log.d(getClass().getName(),"SQLError fatchRow\r\n\t" + e.toString());
            e.printStackTrace();
            strRow = null;
        }
        return strRow;
    }
    
    /**
     * 
     * @return array of values from current row as String objects
     */
    public String[] fetchRow() {
        String strRow[];
        try {
            strRow = new String [jresultset.getColumnCount()];
            System.out.println("Fetchrow: reach here" + strRow.length);
            for (int count = 0; count < strRow.length; count ++) {
                strRow[count] = jresultset.getString(count);
            }
        } catch (SQLiteException e) {
        	sqlErrorCode = e.hashCode();
      	    sqlErrorMsg = e.getMessage();
      	    sqlErrorState = e.getLocalizedMessage();

 	           Log.d(getClass().getName(),"SQLError for fatchRow \r\n\t" +e.toString());
            e.printStackTrace();
        	strRow = null;
        }
        return strRow;
    }
    
    /**
     * Close session and finalize the object
     */
    protected void finalize() {
        // Closes only the cursor; the database stays open.
        closeSession();
    }

    /**
     * 
     * @return the connection for the sql object
     */
    public SQLiteDatabase getConnection() {
        return jconnection;
    }
    
    /**
     * 
     * @return sql database connection manager 
     */
    public SQLBroker getConnectionManager() {
        return connectionManager;
    }

    /**
     * 
     * @return SQL database name
     */
    public String getDBName () {
        String nDBName = "";
        
        try { nDBName = connectionManager.dbName; 
        } catch (Exception e) { /* No connection manager was set. */ }
        
        return nDBName;
    }

    /**
     * 
     * @return SQL database name
     */
    public String getDataSource() {
        return getDBName();
    }

    /**
     * 
     * @return number of rows so far fetched
     */
    public int getDoneRows() {
        return doneRows;
    }


  /**
   * @return last error message resulting from most recent perform
   */
  public String getErrorMessage() {
	if (sqlErrorMsg == null) sqlErrorMsg = "Unknown error message";
      return new String(sqlErrorMsg);
  }

  /**
   * 
   * @return SQL error code indicating error encountered by most recent perform
   */
  public long getErrorNum() {
      return sqlErrorCode;
  }

  /**
   * 
   * @return get SQL state resulting from most recent perform
   */
  public String getErrorState () {
	if (sqlErrorState== null) sqlErrorState= "Unknown SQL state";
      return new String(sqlErrorState);
  }

  /**
   * 
   * @return maximum rows returned from result set
   */
  public int getMaxRows() {
      return maxRows;
  }
  
  /**
   * 
   * @return SQL boolean indicating whether to update the context index
   */
  public boolean getUpdateContextIndex () {
	  return updateContextIndex; 
  }

  /**
   * 
   * @return boolean indicating whether more data is available
   */
  public boolean hasMoreRows () {
      return hasMore;
  }
  
  /**
   * 
   * @return boolean indicating if connection is closed
   */
    public boolean isClosed() {
  	boolean retval = true;
  	try {
  			// Also true when no connection was ever set.
  			if (jconnection.isOpen() ) retval = false;
  	} catch (Exception e) { retval = true; }
  	return retval;
    }

    /**
    * @return boolean indicating whether max rows is used
    */
    public boolean isUseMaxRows() {
        return useMaxRows;
    }

    /**
     * Performs an sql statement with parameters
     * @param nSql sql statement
     * @param nParameters statement parameters
     */    
    public void performPreparedSQL (String nSql, Object[] nParameters) throws FSException{
    	performPreparedSQL(nSql,nParameters,0);
    }
    
    public void performPreparedSQL(String nSql, String[] nParameters) throws FSException{
    	performPreparedSQL(nSql,nParameters,0L);
    }
    public void performPreparedSQL(String nSql, Object[] nParameters,long nFetchSize) throws FSException{
    	// The whole statement is uppercased, string literals included, so values whose case
    	// matters must be passed as parameters. Only statements starting with SELECT open a
    	// cursor. For SELECT the parameter array must be a String[] at run time, or the cast fails
    	// and FSException is thrown.
    	String sql = nSql.toUpperCase(Locale.US);
    	closeSession();
    	try {
    		 sql = sql.trim();
    		if (sql.startsWith("SELECT")) {
    			this.jresultset = jconnection.rawQuery(sql,(String[])nParameters);
    		 } else jconnection.execSQL(sql,nParameters);
    	} catch (SQLiteException e) {
    		// Unlike performSQL, failures here leave the stored error fields unchanged.
    		Log.d(this.getClass().getName(),"SQLError for " + nSql + "\r\n\t" + e.toString());
    		throw new FSException("Query failed: "+ sql +" "+ e.getMessage());
    	} catch (Exception e2) {
    		throw new FSException("Query failed: "+ sql +" "+ e2.getMessage());
    	}
    	// Skip the requested number of rows.
    	for (int count = 0; count < nFetchSize; count ++) {
    		// nFetchSize rows are skipped and not counted in doneRows: with 10, the first
    		// fetchNextRow returns row 11. A positive value after a non-SELECT statement fails, as
    		// there is no cursor.
    		try { if (! jresultset.moveToNext()) {
    			break;
    		}
    		} catch (Exception e2) {
     		throw new FSException("Query failed: "+ sql +" "+ e2.getMessage());
     	} }
    }
    public void performSQL (String sql) throws FSException {
    	// Reuses the current maxRows as the fetch size.
    	performSQL (sql,maxRows);
    }
    /**
     * 
     * @param nSql sql query string
     * @param nFetchSize maximum number of rows to fetch
     * @throws FSException
     */
    public void performSQL(String nSql, int nFetchSize) throws FSException {
    	// Uppercased like performPreparedSQL, literals included. maxRows is set even if the
    	// statement then fails, and is enforced only when useMaxRows is set. Only SQLiteException
    	// becomes FSException.
    	String sql = nSql.toUpperCase(Locale.US);
    	closeSession();
    	try {
    		maxRows = nFetchSize;
    		sql= sql.trim();
    		if (sql.startsWith("SELECT")) {
    			this.jresultset = jconnection.rawQuery(sql,null);
    		 } else jconnection.execSQL(sql);
    	} catch (SQLiteException e) {
    		sqlErrorCode = e.hashCode();
    		sqlErrorMsg = e.getMessage();
    		sqlErrorState = e.getLocalizedMessage();
    		Log.d(this.getClass().getName(),"SQLError for " + nSql + "\r\n\t" + e.toString());
			throw new FSException("SQL_EXECUTE_ERROR: " + sqlErrorMsg + "\r\n\t" + nSql);
    	} 
    }
      
      /**
       * Rollback connection.
     * @throws FSException
       */
      public void rollback () throws FSException {
      	try {
            // Ends the transaction. Its changes are kept if commit() was called since it began,
            // and discarded otherwise.
            jconnection.endTransaction();
      	} catch (Exception e) {
      		Log.d(getClass().getName().toString(),"Error rolling back connection " + e);
      		throw new FSException("Error rolling back connection " + e);
      	}
      }
      
      /**
       * 
       * @param nConnection SQL database reference
       */
      public void setConnection(SQLiteDatabase nConnection) {
    	  // Closes the current cursor and database before taking the new one.
    	  closeSession();
    	  if(jconnection!= null) {
    		  try { jconnection.close();
    		  } catch (Exception e) {	}
    	  }
    	  jconnection= nConnection;
      }

      /**
       * @param nConnectionManager connection manager
     * @throws FSException
       */
      public void setConnectionManager(SQLBroker nConnectionManager) throws FSException {
          this.connectionManager = nConnectionManager;
          connectionManager.getDatabaseName();
       }

    /**
     * @param updateContextIndex boolean indicating whether to update the context index
     */
    public void setUpdateContextIndex(boolean updateContextIndex) {
        this.updateContextIndex = updateContextIndex;
    }
    /**
     * @param nMaxRows maximum number of rows returned
     */
     public void setMaxRows (int nMaxRows) {
         // Has effect only with setUseMaxRows(true) and a positive value; performSQL(String, int)
         // overwrites it.
         this.maxRows = nMaxRows;
     }

    /**
     * @param useMaxRows boolean indicating whether to use maxrows
     */
     public void setUseMaxRows (boolean useMaxRows) {
         this.useMaxRows = useMaxRows;
     }

    /**
     * Update context index; does nothing for SQLite.
     * @throws FSException
     */
    public void updateContextIndex () throws FSException {
    }
}
