package com.alvedor.awlib;

import java.io.Serializable;
import java.sql.Types;

public class Customer extends DataObject implements Serializable, FSComparable
{
	        /**
	         * Indexes into theParameters. Each must equal the position of its name in paramNames
	         * and its type in paramTypes.
	         */
	        public int CUSTID = 0;
	          public int NAME = 1;
	          public int ADDR1 = 2;
	          public int CITY = 3;
	          public int PROV = 4;
	          public int POSTAL = 5;
	       
	                /**
	                 * Must equal the length of paramNames, because it sizes theParameters.
	                 */
	                public int NUMPARAMETERS = 6;
	    //Define your parameter names and types here.
	    public Customer()
	    {
	        //The class name for the server functions is always reqired here.
	        serverObject = "com.alvedor.awlib.driver.User_ServerImpl";
	        //Define the parameter names and types here.  Create an
	        //appropriate member int for each static parameter
	        paramNames = new String[]
	            {			"CUSTID",	"NAME",	"ADDR1",	"CITY",	"PROV",	"POSTAL",	};
	        // Every column is VARCHAR, so all values are held as strings.
	        paramTypes = new int[]
	            {			Types.VARCHAR,	Types.VARCHAR,	Types.VARCHAR,	Types.VARCHAR,	Types.VARCHAR,	Types.VARCHAR,	};

	      //Create parameter array or define as null if using objects instead
	        theParameters = new String[NUMPARAMETERS];
			}

	 /**
	    * Construct a custom DataObject with the desired numbers of parameters

	*/
	public Customer( String CUSTID_NEWVAL,
    		String      NAME_NEWVAL,
    		String      ADDR1_NEWVAL,
    		String      CITY_NEWVAL,
    		String      PROV_NEWVAL,
    		String      POSTAL_NEWVAL)
	   {
	   // Sets serverObject, names and types before the parameter array is replaced below.
	   this();
	        this.theParameters = new String[]
	            { 			CUSTID_NEWVAL,	NAME_NEWVAL,	ADDR1_NEWVAL,	CITY_NEWVAL,	PROV_NEWVAL,	POSTAL_NEWVAL,	};
	    }




	public String getPrimaryKey() {
	        // An unset key yields the text "null". Two fresh Customers therefore have equal keys
	        // and compare equal.
	        return "" + theParameters[CUSTID];
	    }

public void setCustomerid( String in )
	    {
	        theParameters[CUSTID] = in;
	    }
	
	    public String getCustomerid()
	    {
	        return theParameters[CUSTID];
	    }

public void setCustomerName( String in )
	    {
	        theParameters[NAME] = in;
	    }
	
	    public String getCustomerName()
	    {
	        return theParameters[NAME];
	    }

public void setAddress( String in )
	    {
	        theParameters[ADDR1] = in;
	    }
	
	    public String getAddress()
	    {
	        return theParameters[ADDR1];
	    }

public void setCity( String in )
	    {
	        theParameters[CITY] = in;
	    }
	
	    public String getCity()
	    {
	        return theParameters[CITY];
	    }

/**
 * Accessor names differ from the parameter names: State reads and writes PROV, Zipcode POSTAL,
 * Customerid CUSTID.
 */
public void setState( String in )
	    {
	        theParameters[PROV] = in;
	    }
	
	    public String getState()
	    {
	        return theParameters[PROV];
	    }

public void setZipcode( String in )
	    {
	        theParameters[POSTAL] = in;
	    }
	
	    public String getZipcode()
	    {
	        return theParameters[POSTAL];
	    }

				
	}
