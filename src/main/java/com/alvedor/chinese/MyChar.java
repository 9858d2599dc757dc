package com.alvedor.chinese;

import com.alvedor.awlib.DataObject;
import com.alvedor.awlib.FSComparable;

import java.io.Serializable;
import java.sql.Types;

/**
 * The index fields are positions in theParameters and paramNames. NUMPARAMETERS (8) must equal the
 * number of names.
 */
public class MyChar extends DataObject implements FSComparable, Serializable {
	public int MYTYPE = 0;
	public int MYID = 1;
	public int CHARCD = 2;
	public int SID = 3;
	public int SEQ = 4;
	public int MODDATE = 5;
	public int ORDERNUM = 6;
	public int CN_CHAR = 7;
	public int NUMPARAMETERS = 8;

	/**
	 * paramNames, paramTypes and the index fields are aligned by position. Adding a column means
	 * updating all of them together.
	 */
	public MyChar() {
		super();

		// Set up the object and query parameters
		serverObject = "CharDBService";

		// Create the parameters array
		paramNames = new String[] { "MYTYPE", "MYID", "CHARCD", "SID", "SEQ",
				"MODDATE", "ORDERNUM", "CN_CHAR" };

		// Create the array for the parameter types
		paramTypes = new int[] { Types.VARCHAR, Types.INTEGER,
				Types.INTEGER, Types.INTEGER,
				Types.INTEGER, Types.INTEGER,
				Types.INTEGER, Types.VARCHAR };

		// Create the value array
		theParameters = new String[NUMPARAMETERS];
	}

	/**
	 * override the function
	 */
	@Override
	public String getPrimaryKey() {
		// Values are joined with "|", so "1", "12" and "3" give "1|12|3". A null part appears as
		// "null".
		return theParameters[MYTYPE] + "|" + theParameters[MYID]
				+ "|" + theParameters[ORDERNUM];
	}
}
