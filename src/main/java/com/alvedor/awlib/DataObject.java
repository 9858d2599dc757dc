package com.alvedor.awlib;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the data object that keeps the data stores for other objects to work
 * with. It is built to provide a non-datamember base for other objects. For
 * that reason, the methods to manage the data parameters and the data stores
 * are the important parts. The member functions of this class must be inherited
 * by all derived classes so that we can work with a common interface.
 */

public class DataObject extends DataObjectBase implements Serializable, ObjectSubscriber
{
    //Each subclassed DataObject must define the types
    //and names of each parameter.
    /**
     * The array of parameter types.
     */
    public int[] paramTypes = null;
    /**
     * The parameter names.
     */
    public String[] paramNames = null;
    /**
     * These contain the names of the object stores created for this object so
     * we can collect named stores.
     */
    protected String[] objectStoreNames = null;
    /**
     * This allows the returned conditional objects to run warning levels.
     */
    protected int warning = 0;
    // Subscribed objects take values from an external object.
    /**
     * DataObjects enrolled to the subscription. Upon change events on
     * subscribed objects, events are posted.
     */
    protected transient Vector subscribers = null;
    /**
     * The Field to subscribe to, which is the name of an object that is in the
     * theParameters list.
     */
    protected String objectField = null;
    /**
     * The local Object field to initialize
     */
    protected String localObjectField = null;
    /**
     * The Helper Object handling this subscription
     */
    protected transient DataObject theObject = null;
    /**
     * True if this object was invoked by locate to pass a target back.
     */
    protected boolean passTarget = true;

    /**
     * The subscriber list is transient: readObject gives a deserialized object an empty one.
     */
    public DataObject()
    {
        super();
        subscribers = new Vector();
    }

    private void readObject( java.io.ObjectInputStream in ) throws java.io.IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        subscribers = new Vector();
    }

    public String getObjectField()
    {
        return objectField;
    }

    public void setObjectField( String in )
    {
        objectField = in;
    }

    /**
     * Enrolls a DataObject to be notified on changes in this one.
     */
    public synchronized void addSubscriber( ObjectSubscriber in )
    {
        // Ignores null and duplicates. Duplicates are found with equals, which compares primary
        // keys, so a second object with the same key is not enrolled.
        if ( in != null && subscribers.indexOf(in) < 0 )
        {
            subscribers.addElement(in);
        }
    }

    /**
     * Returns the localized subscription field name, if defined.
     */
    public String getLocalObjectField()
    {
        return localObjectField;
    }

    /**
     * Finds the parameter list index for the named parameter, and returns the
     * ordinal position int the parameter list. If the parameter name is not
     * found, returns -1.
     */
    public int getNamedParameter( String in )
    {
    	int i = 0;
        try
        {
            // Matching is case-sensitive, unlike getObjectStoreNumber. A null paramNames or a null
            // entry ends the search with -1.
            for ( i = 0; i < paramNames.length; i++ )
            {
                if ( paramNames[i].equals( in ) )
                {
                    return i;
                }
            }
        }
        catch ( Exception e )
        {
        }
        return -1;
    }

    /**
     * Defines the name of the object that is used to keep this object up to
     * date.
     */
    public void setLocalObjectField( String in )
    {
        localObjectField = in;
    }

    /**
     * Clears the parameters that were set prior to a new query. Will not clear
     * startRow.
     */
    public void clearAllParameters()
    {
    	int i = 0;
        try
        {
            // Parameters become empty strings, not null. startRow and the object stores are left
            // alone.
            for ( i = 0; i < theParameters.length; i++ )
            {
                theParameters[i] = "";
            }
        }
        catch ( Exception e )
        {
            System.err.println( "Exception clearing parameters" );
        }
    }

    /**
     * Executes a server-get to populate the derived class data with the right
     * information from the server.
     */
    public Object server_Get(  )
    {
    	DataObject theCopy;
    	try
        {
    		// server_Execute returns null on failure, and copy ignores null, so on failure this
    		// object keeps its values. It is returned either way.
    		theCopy = (DataObject) server_Execute( "get" );
    		copy(theCopy);
        }
        catch ( Exception e )
        {
        }     
        return this;
    }

    /**
     * Returns the object store by name. Returns null if the store is not found.
     */
    public ArrayList getObjectStore( String in )
    {
        ArrayList s = null;
        try
        {
            // An unknown name gives index -1. The out-of-range access lands in the catch and
            // yields null, as does a null objectStore.
            s = objectStore[getObjectStoreNumber(in)];
        }
        catch ( Exception e )
        {
            s = null;
        }
        return s;
    }

    /**
     * Sets the object store list by name. If the object store is not found or
     * is null, nothing happens.
     */
    public void setObjectStore( String n, ArrayList in )
    {
        if ( in != null )
        {
            try
            {
                // An unknown name or a missing store array is silently ignored.
                objectStore[getObjectStoreNumber(n)] = in;
            }
            catch ( Exception e )
            {
            }
        }
    }

    /**
     * Sets the passTarget flag to true or false. When it's true, then the
     * located target is sent back to the calling DataObject class and derived
     * classes.
     */
    public void setPassTarget( boolean in )
    {
        passTarget = in;
    }

    /**
     * Returns the warning level sent out for this object
     */
    public int getWarning()
    {
        return warning;
    }

    /**
     * Sets the warning level returned for this object. If the warning level is
     * not needed, specifiy 0, as the default.
     */
    public void setWarning( int n )
    {
        warning = n;
    }

    /**
     * Adds the object to the object store list by name. In the list, the object
     * can optionally be updated by an external process, which is passed in by
     * reference.
     */
    public Object addObject( String n, Object in )
    {
        return addObject(getObjectStoreNumber(n), in);
    }

    /**
     * Adds the object to the object store list by number. In the list, the
     * object can optionally be updated by an external process, which is passed
     * in by reference.
     */
    public Object addObject( int i, Object in )
    {
        try
        {
            // Duplicates, found by equals, are not added, yet the argument is still returned. Null
            // is returned only when the store index is invalid.
            if ( objectStore[i].indexOf(in) < 0 )
            {
                objectStore[i].add(in);
            }
        }
        catch ( Exception e )
        {
            in = null;
        }
        return in;
    }

    /**
     * Returns the data type of the parameter in position n. If n is outside the
     * range of defined parameters the default is VARCHAR.
     */
    public int getParameterType( int n )
    {
        // Also covers the -1 from getNamedParameter, so unknown names read as VARCHAR.
        int i = Types.VARCHAR;
        try
        {
            i = paramTypes[n];
        }
        catch ( Exception e )
        {
        }
        return i;
    }

    public long getStartRow()
    {
        return startRow;
    }

    /**
     * Executes the named server method under this object.
     * @throws FSException 
     */
    protected Object server_Action( String in ) throws FSException
    {
        return doServerMethod( in, null );
    }

    public void setStartRow( long n )
    {
        startRow = n;
    }

    /**
     * Executes a server-delete to delete the datbase record represented by our
     * object.
     * @throws FSException 
     */
    public Object server_Delete( ) throws FSException
    {
        return doServerMethod( "delete", null );
    }

    /**
     * Executes the specified server method under the parent class.
     */
    public Object server_Execute( String in )
    {
        return server_Execute( in, null );
    }

    /**
     * Executes the specified server method under this object. If multiple
     * parameters are supplied they are bundled into an array.
     */
    public Object server_Execute( String m, Vector parms )
    {
        Object returnValue = null;

        try
        {
            // Every exception stops here. Callers get null and cannot tell a failure from a null
            // result.
            returnValue = doServerMethod( m, parms );
        }
        catch ( Exception e )
        {
            System.out.println( "Exception executing DataObject: " + e + 
            		"\r\n\tDataObject: " + this + 
            		"\r\n\tServerObject: " + serverObject + 
            		"\r\n\tmethod: " + m );
        }
        return returnValue;
    }

    public boolean equals( Object ob )
    {
        boolean returnValue = false;
        // Either class may be the subclass of the other. Both must implement FSComparable,
        // otherwise the cast fails and the result is false. A null key also gives false.
        if ( ob != null && ( this.getClass().isInstance( ob ) || ob.getClass().isInstance( this ) ) )
        {
            try
            {
                // should compare the primary keys per object.
                if ( ( (FSComparable) this ).getPrimaryKey().equals( ( (FSComparable) ob ).getPrimaryKey() ) )
                {
                    returnValue = true;
                }
            }
            catch ( Exception e )
            {
                returnValue = false; // fall-through error.
                System.err.println( "Exception performing equals:" + e );
            }
        }
        return returnValue;
    }

    /**
     * This method returns the object store number corresponding to the name
     * passed,or -1 if not found.
     */
    public int getObjectStoreNumber( String n )
    {
        try
        {
            for ( int i = 0; i < objectStoreNames.length; i++ )
            {
                // Case-insensitive. A null name list gives -1.
                if ( objectStoreNames[i].equalsIgnoreCase( n ) )
                {
                    return i;
                }
            }
            return -1;
        }
        catch ( Exception e )
        {
            // DataObject is treated as a base class for other objects and thus
            // has the built in potential for exceptions in all accesors like
            // this one.
            return -1;
        }
    }

    /** Called when a subscription event is determined for this object */
    public void reflectChanges( )
    {
        // distribute to subscribers
        for ( int i = 0; i < subscribers.size(); i++ )
        {
            // Each subscriber has its own try, so one failure does not stop delivery to the rest.
            try
            {
                ObjectSubscriber ds = (ObjectSubscriber) subscribers.elementAt(i);
                if ( ds != null )
                    ds.subscriptionChanged( this );
            }
            catch ( Exception e )
            {
                System.err.println( "Exception on subscriber changed " + e );
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a parameter by its position, or null if there is none.
     */
    public String getParameter( int i )
    {
        String t = null;
        try
        {
            // -1, an out-of-range index or a null array all give null.
            t = theParameters[i];
        }
        catch ( Exception e )
        {
            t = null;
        }
        return t;
    }

    /**
     * Returns a parameter by its parameter name, not its position.
     */
    public String getParameter( String n )
    {
        return getParameter( getNamedParameter( n ) );
    }

    /**
     * Sets the parameter at the given position to the passed value.
     */
    public void setParameter( int i, String n )
    {
        try
        {
            // Out-of-range indexes, including -1 from an unknown name, leave the object unchanged.
            theParameters[i] = n;
        }
        catch ( Exception e )
        {
            // ignore
        }
    }

    /**
     * Sets the named parameter to the passed value.
     */
    public void setParameter( String i, String n )
    {
        setParameter( getNamedParameter( i ), n );
    }

    /**
     * Creates a cloned object of the current instance type. Exceptions returns
     * null.
     */
    public DataObject clone( )
    {
        DataObject d = null;
        try
        {
            // Needs a public no-argument constructor. The subclass constructor sizes the arrays,
            // then copy fills them. Subscribers and subscription fields are not carried over.
            d = (DataObject) this.getClass().newInstance();
            d.copy( this );
        }
        catch ( Exception e )
        {
            d = null;
        }
        return d;

    }

    /**
     * Creates a new object of the current instance type. Exceptions returns
     * null.
     */
    public DataObject newInstance( )
    {
        DataObject d = null;
        try
        {
            d = (DataObject) this.getClass().newInstance();
        }
        catch ( Exception e )
        {

        }
        return d;

    }

    /**
     * Sets the order ascending/descending flag when set --> true ascending,
     * when false descending.
     */
    public void setOrderAscending( boolean in )
    {
        orderAscending = in;
    }

    /**
     * Clears an object store by name.
     */
    public void clearObjectStore( String n )
    {
        clearObjectStore( getObjectStoreNumber( n ) );
    }

    /**
     * Clears the specified object store
     */
    public void clearObjectStore( int i )
    {
        try
        {
            objectStore[i].clear();
        }
        catch ( Exception e )
        {
        }
    }

    public DataObject getSubscriptionObject( )
    {
        return theObject;
    }

    public void setSubscriptionObject( DataObject subject )
    {
        // install subscribers

        if ( theObject != null && subject != theObject )
            theObject.removeSubscriber( this );

        // subject must not be null. The old subject is unsubscribed only when a different one is
        // installed, so repeating a call does not duplicate the subscriber.
        theObject = subject;
        theObject.addSubscriber( this );
    }

    /**
     * Removes the object from the object store list by name. In the list, the
     * object can optionally be updated by an external process, which is passed
     * in by reference.
     */
    public Object removeObject( String n, Object in )
    {
        return removeObject( getObjectStoreNumber( n ), in );
    }

    /**
     * Removes the object from the object store list by number.
     */
    public Object removeObject( int i, Object in )
    {
        try
        {
            // Removes the first element equal to the argument, compared by primary key for
            // DataObjects.
            if ( objectStore[i].indexOf( in ) >= 0 )
            {
                objectStore[i].remove( in );
            }
        }
        catch ( Exception e )
        {
            in = null;
        }
        return in;
    }

    /**
     * Returns the number of items in the paramNames array, so we don't have to
     * go through the DataObject to get to it.
     */
    public int getParamCount( )
    {
        if ( paramNames != null )
            return paramNames.length;
        else
            return 0;
    }

    /**
     * Returns value of orderAscending when true --> Ascending, when false -->
     * Descending.
     */
    public boolean isOrderAscending( )
    {
        return orderAscending;
    }

    
    public int getObjectCount( )
    {
        int i = 0;
        try
        {
            // A null theObjects counts as 0.
            i = theObjects.length;
        }
        catch ( Exception e )
        {
        }
        return i;
    }

    /**
     * Returns a printable list of the parameters in this object.
     */
    public String toString( )
    {
    	String t = "";
    	int i;
        try
        {
            // Text is built up to the first exception, so a missing name or type array returns a
            // partial line. DATE parameters are shown raw and again as a long date.
            t = this.getClass().getName() + "@" + this.hashCode() + "\r\n" + "\t";
            for ( i = 0; i < theParameters.length; i++ )
            {
                	t = t + paramNames[i] + "= " + theParameters[i] + "|   ";
                	if(this.paramTypes[i] == Types.DATE) {
                		t = t + " DATE= " + FSUtilities.toLongDate(theParameters[i]);
                	}
                
            }
        }
        catch ( Exception e )
        {
        }
        return t;
    }

    /**
     * Returns the name of the object store this is getting sorted on. The store
     * is built into the object.
     */
    public String getOrderColumn( )
    {
        return orderColumn;
    }

    /**
     * Sets the ordering column by name. Requires the object store be located in
     * the theObjects collection.
     */
    public void setOrderColumn( String in )
    {
        orderColumn = in;
    }

    public void clearAllObjectStores( )
    {
    	int i;
        try
        {
            for ( i = 0; i < this.objectStore.length; i++ )
            {
                clearObjectStore( i );
            }
        }
        catch ( Exception e )
        {
        }
    }

    public String getParameterName( int i )
    {
        String t = null;
        try
        {
            t = paramNames[i];
        }
        catch ( Exception e )
        {
        }
        return t;
    }

    protected Object doServerMethod( String m, Vector p ) throws FSException
    {
        ObjectProcessor op = new ObjectProcessor();
        //The first parameter passed to the server method is always a DataObject or one of it's descendants.
        Object [] methodParms;
        // The server method always receives this object first. For example, two extra parameters
        // give the array [this, p0, p1].
        if ( p != null )
        {
            // add the rest of the parms to an object array that we can pass on to the Caller
            // the first item in the array must always be this DataObject
            methodParms = new Object[p.size() + 1];
            methodParms[0] = this;
            for ( int i = 0; i < p.size(); i++ )
            {
                methodParms[i + 1] = p.elementAt( i );
            }
        }
        else
        { // No parameters used, just pass ourselves as the DataObject
            methodParms = new Object[]
                { this };
        }
        return op.execute( serverObject, m, methodParms );
    }

    public boolean isPassTarget( )
    {
        return passTarget;
    }

    // subclass and override these to do custom behaviour...
    public void subscriptionChanged( DataObject in )
    {
        if ( objectField != null )
        { // subscription exists for this object
            // Only a non-null, non-empty value triggers a refresh. The value is stored under
            // localObjectField before the get so that the get uses it.
            if ( in.getParameter( objectField ) != null && ! in.getParameter( objectField ).isEmpty() )
            { // set the local object into this object and call a get to
            	// repopulate the current values
                setParameter( localObjectField, in.getParameter( objectField ) );
                try
                {
                    // server_Get copies into this and returns this, so the copy below is skipped
                    // by the identity check. reflectChanges then passes the change to this
                    // object's own subscribers, chaining updates. A failed get still triggers
                    // reflectChanges.
                    Object result = server_Get();
                    if(result instanceof DataObject)
                    {
                        copy((DataObject)result);
                        reflectChanges();
                    }
                }
                catch ( Exception e )
                {
                    System.err.println( "Got error under subscription:" + "DataObject :" + e );
                }
            }
        }
    }

    /**
     * Copies the contents of the DataObject source into our DataObject.
     */
    public void copy( DataObject in )
    {
        if(in == null) return;
        // copy parameters, data store names, object stores, and other
        // information
        if ( !super.equals( in ) )
        {
            int lenP, lenT, lenN, lPT, lTT, lNT, i, j, k;
            try
            {
                lenP = in.theParameters.length;
                lenT = in.paramTypes.length;
                lenN = in.paramNames.length;
                lPT = this.theParameters.length;
                lTT = this.paramTypes.length;
                lNT = this.paramNames.length;

                // Arrays only grow. For example, with 6 local parameters and 4 in the source,
                // indexes 4 and 5 keep their old values.
                if ( lPT < lenP )
                {
                    theParameters = new String[lenP];
                }
                if ( lTT < lenT )
                {
                    paramTypes = new int[lenT];
                }
                if ( lNT < lenN )
                {
                    paramNames = new String[lenN];
                }
                for ( i = 0; i < lenP; i++ )
                {
                    theParameters[i] = in.theParameters[i];
                }
                for ( j = 0; j < lenT; j++ )
                {
                    paramTypes[j] = in.paramTypes[j];
                }
                for ( k = 0; k < lenN; k++ )
                {
                    paramNames[k] = in.paramNames[k];
                }

                // theObjects is copied only when this object already has one. A source without
                // theObjects copies nothing.
                if ( this.theObjects != null )
                { // they copy over col by col

                    lenP = in.getObjectCount();
                    lPT = this.getObjectCount();
                    if ( lPT < lenP )
                        this.theObjects = new Object[lenP];

                    for ( i = 0; i < lenP; i++ )
                    { // recopy the store list
                        theObjects[i] = in.theObjects[i];
                    }
                }
            }
            catch ( Exception e )
            {
                // An exception leaves the arrays partly copied. The steps below still run.
                System.out.println("Exception copying " + this.toString() + " from " + in );
                e.printStackTrace();

            }

            // Subscription fields, orderColumn and orderAscending are not copied here.
            copyObjectStores( in );

            startRow = in.getStartRow();
            warning = in.getWarning();
        }
    }

    /**
     * Returns the name of the Java class in use as the server object.
     */
    public String getObjectClass( )
    {
        return this.serverObject;
    }

    /**
     * Removes an object subscriber from the subscription list.
     */
    public synchronized void removeSubscriber( ObjectSubscriber in )
    {
        int i = subscribers.indexOf( in );
        if ( i >= 0 )
            subscribers.removeElementAt( i );
    }

    public void copyObjectStores( DataObject source )
    {
        if(source == null) return;
        if ( source.objectStoreNames != null ) // skip anything without object
            // stores defined
        {
            int i, j, k, numstores = source.objectStoreNames.length;

            // Names are replaced only when this object has fewer stores. Otherwise its own names
            // are kept and matched against the source by name.
            if ( objectStoreNames == null || objectStoreNames.length < numstores )
            {
                // we need to initialize this object
                objectStoreNames = new String[numstores];
                objectStore = new ArrayList[numstores];
                for ( j = 0; j < numstores; j++ )
                {
                    objectStoreNames[j] = new String( source.objectStoreNames[j] );
                }
                for ( k = 0; k < numstores; k++ )
                { // re-create the store list
                    objectStore[k] = new ArrayList();
                }
            }
            try
            {
                // Clearing first means a store that is empty or missing in the source ends up
                // empty here.
                this.clearAllObjectStores();
                for ( i = 0; i < numstores; i++ )
                {
                    // Looked up by this object's name, so stores align by name, not position.
                    // Names unknown to the source give null and are skipped.
                    ArrayList dstore = source.getObjectStore( objectStoreNames[i] );
                    if ( dstore != null && dstore.size() > 0 )
                    {
                        // copy this store since it has objects to clone
                        // Shallow clone: the list is new but its elements are shared with the
                        // source.
                        objectStore[i] = (ArrayList) dstore.clone();
                    }
                }
            }
            catch ( Exception e )
            {
                System.err.println( "Exception copying object stores" + e );
                e.printStackTrace();
            }
        }
    }

    /**
     * Executes the specified server method under this object. There is no
     * return from this process. All this process does it de-compose the call to
     * a bas execute with no parameters, and return an ignored object to the
     * base execute statemenet.
     */
    public void server_Execute_Asynch( String in, CacheListener cl )
    {
        // The three-argument form is empty here, so the listener is never called unless a subclass
        // overrides it.
        server_Execute_Asynch( in, null, cl );
    }

    /**
     * Does nothing in this class.
     */
    public void server_Execute_Asynch( String m, Vector parms, CacheListener listener )
    {
    }

    /**
     * This method does an update to the DataObject.
     * @throws FSException 
     */
    public Object server_Update( ) throws FSException
    {
        return doServerMethod( "update", null );
    }

    /**
     * Populates a data object with the values from the hashtable. Fields not
     * found in the hashtable will not be altered.
     */
    public void setParametersFromHash( Hashtable parms )
    {
        String key, value;
        // Values must be Strings, otherwise a ClassCastException escapes. Keys not in paramNames
        // are ignored through setParameter's -1 handling.
        for ( Enumeration e = parms.keys(); e.hasMoreElements(); )
        {
            key = (String) e.nextElement();
            value = (String) parms.get( key );
            // convert floating point to long int format representation for
            // storage in Double type parameter.
            if ( this.getParameterType( this.getNamedParameter( key ) ) == Types.DOUBLE )
            {
                // Stores the converted form instead of the text for DOUBLE parameters.
                value = "" + FSUtilities.doubleToBits( value );
            }
            this.setParameter( key, value );
        }
    }

    /**
     * Executes a server-add to add the datbase record represented by our
     * object.
     * @throws FSException 
     */
    public Object server_Add( ) throws FSException
    {
        return doServerMethod( "add", null );
    }

    /**
     * This method returns the dataobject that is implemented to execute
     * server-side methods.
     */
    public  String getServerObject()
    {
        return serverObject;
    }
    /**
     * This method concatenates two arrays, and returns a new array holding the
     * entries of the first array followed by the entries of the second.
     * Returns null if either argument is not an array.
     */

    public Object CatArray( Object ar1, Object ar2 )
    {
    	return arrayGrow(ar1, ar2);
    }

	public Object arrayGrow(Object a, Object ai){
		 Object result = null;
		
			Class cl = a.getClass();
			// Result takes the first array's component type and length s1 + s2. For example,
			// int[2] and int[3] give int[5], with a's items first. Incompatible element types make
			// arraycopy throw. A null argument throws NullPointerException.
			if(cl.isArray() && ai.getClass().isArray()) {
			Class cp = a.getClass().getComponentType();
			int s1 = Array.getLength(a);
			int s2 = Array.getLength(ai);
			int sum = s1 + s2;  // The size of the new array
			result = Array.newInstance(cp,sum);
			System.arraycopy(a, 0, result, 0, s1);
			System.arraycopy(ai, 0, result, s1, s2);
			}
		return result;
	}
	public void setParametersFromJson(JSONObject json)  {
		String key, value;
		for(Iterator<String> iterator = json.keys(); iterator.hasNext();) {
		    key = iterator.next();
		    value = "";
		    try {
		    	// If getString throws, the parameter is set to an empty string rather than
		    	// skipped.
		    	value = json.getString(key);
            }
            catch(JSONException e) {
            	
            }
            // convert floating point to long int format representation for storage in Double type parameter.
            if(this.getParameterType(this.getNamedParameter(key)) == Types.DOUBLE) {
            	value = "" + FSUtilities.doubleToBits(value);
            }
            // Keys that match no parameter name are ignored.
            this.setParameter(key, value);
        }
	}

	
}
