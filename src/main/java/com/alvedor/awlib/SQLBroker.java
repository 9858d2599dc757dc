package com.alvedor.awlib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLBroker extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which changes nothing.
     */
    private static final int DATABASE_VERSION = 1;
    public static String dataSource;
    /**
     * Captures the static dataSource at construction, so each broker keeps its name after
     * getSQLBroker is called again with another.
     */
    protected String dbName = dataSource;
   public SQLBroker (Context context){
       super(context, dataSource, null, DATABASE_VERSION);
    }
 // Create the local SQL Database.
 public void onCreate(SQLiteDatabase db) {
 }

 // Upgrade the local SQL Database.
 public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
 }

 /**
  * Returns null if the database cannot be opened, so callers must check before use.
  */
 public SQLConnection getSQLConnection(boolean writable){
       SQLConnection retval = null;
       try {
        // Create a new SQLConnection.
        retval = new SQLConnection(dbName);
        // Assign the connection manager.
        retval.setConnectionManager(this);
        // Get the database connection.
        SQLiteDatabase nDB;

        if (writable) nDB = this.getWritableDatabase();
        else nDB = this.getReadableDatabase();

        // Associate the database connection.
        retval.setConnection(nDB);
    } catch (Exception e) { retval = null; /* Connection could not be set up. */ }

    return retval;
 }
 public static SQLBroker getSQLBroker(Context contx,String dataSourceid) {
	 dataSource = dataSourceid;
	 SQLBroker ret = new SQLBroker(contx);
     return ret;
   }
 public String getDatabaseName() {
	    return dbName;
	  }
 public synchronized void close() {
	   super.close();
	 }
}
