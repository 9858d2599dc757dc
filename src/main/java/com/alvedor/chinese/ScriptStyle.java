/*
 * Describes a script-style record as a DataObject of six columns; names, SQL types and string
 * values sit in parallel arrays indexed by the int fields.
 */
package com.alvedor.chinese;

import com.alvedor.awlib.DataObject;
import com.alvedor.awlib.FSComparable;

import java.io.Serializable;
import java.sql.Types;

public class ScriptStyle extends DataObject implements Serializable , FSComparable{
	public int  CHARCD = 0;
	public int  CN_CHAR = 1;
	public int  SID = 2;
	public int  CID = 3;
	public int  SEQ = 4;
	public int  IMG = 5;
	public int NUMPARAMETERS = 6;
	
	public ScriptStyle()
	{
		super();
		serverObject = "com.alvedor.awlib.driver.User_ServerImpl";
		paramNames= new String[]{"CHARCD","CN_CHAR","SID" ,"CID" ,"SEQ"  ,"IMG"   };
		paramTypes = new int[]{Types.INTEGER,     Types.VARCHAR   ,Types.INTEGER , Types.VARCHAR , Types.INTEGER , Types.BINARY};
		theParameters = new String[NUMPARAMETERS];
	}
	@Override
	public String getPrimaryKey() {
		// Joins the CHARCD, SID and CID text with no separator, so values 12, 3 and A give the key
		// 123A.
		return theParameters[CHARCD] + theParameters[SID] + theParameters[CID] ;
	}
	
}
