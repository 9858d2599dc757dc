package com.alvedor.awlib;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class DataObjectBase implements Serializable
{

	/**
	 * The row number to start with when getting a record set.
	 */
	protected long startRow = 0;
	/**
	 * The order string to use in this object. This field is the paramName of
	 * the column.
	 */
	protected String orderColumn = null;
	/**
	 * Boolean constant sets orderAcending or descending. True --> Orderascending
	 * False --> Orderdescending.
	 */
	protected boolean orderAscending = true;
	/**
	 * This is the array of objects, used in the case of a child or parent
	 * expansion.
	 */
	protected Object [] theObjects = null;
	/**
	 * This is the parameter list for this DataObject. The size of this list and
	 * the order of the elements, as defined in the server object, must be
	 * consistent in this context. The caller has to know what parameters to
	 * expect. A zero length array is accepted. This is the array that
	 * theParameter member points to.
	 */
	protected String[] theParameters = null;
	/**
	 * The array of ObjectStores present in this object. Any store keyed to this
	 * collection aligns with items in this list.
	 */
	protected ArrayList objectStore[] = null;
	/**
	 * The name of the server-side object that goes with this data object .
	 */
	protected String serverObject = "";
	/**
	 * getDataObject loads this fully qualified name with Class.forName. The DataObject-taking
	 * constructor replaces it with the class name of its argument.
	 */
	private String baseClass = DataObject.class.getName();
	
	public String getBaseClass(){
		return baseClass;
	}
	/**
	 * Construct this object whiout parameters. Useful for derived classes that
	 * define their own parameters
	 */
	public DataObjectBase()
	{
	}
	
	public DataObjectBase(DataObject dataObject){
		baseClass = dataObject.getClass().getName();
		copyDataObject(dataObject);
		
	}

	/**
	 * Copies the object stores of the source into this object.
	 */
	public void copyDataObjectStores( DataObjectBase source )
	{
		try {
			if ( source != null && source.objectStore != null ){
				// Replaces the whole store array. Null stores stay null, empty ones become fresh
				// lists, and non-empty ones are shallow clones sharing their elements.
				objectStore = new ArrayList[source.objectStore.length];
				for(int i = 0; i < source.objectStore.length; i++){
					ArrayList dstore = source.objectStore[i];
					if ( dstore != null){
						objectStore[i] = new ArrayList();
						if ( dstore.size() > 0 )
						{
							objectStore[i] = (ArrayList) dstore.clone();
						}
					}
				}
			}
		} catch (Exception e) {
			System.err.println( "Exception copying object stores" + e );
			e.printStackTrace();
		}
	}
	
	public void copyDataObject( DataObjectBase source )
	{
		// Identity check, so self-copy is skipped. Unlike DataObject.copy, the parameter array is
		// resized to exactly the source length. Names, types and warning are not copied.
		if ( source != null && !super.equals( source ) )
		{
			this.serverObject = source.serverObject;
			
			if(source.theParameters != null) {
				theParameters = new String[source.theParameters.length];
			
				for(int i = 0; i < theParameters.length; i++){
					theParameters[i] = source.theParameters[i];
				}
			}
			// Only the references are copied, so both objects share the same elements.
			if(source.theObjects != null){
				theObjects = new Object[source.theObjects.length];
				
				for(int i = 0; i < theObjects.length; i++){
					theObjects[i] = source.theObjects[i];
				}
			}

			copyDataObjectStores(source);

			this.startRow = source.startRow;
			if(source.orderColumn != null)
				this.orderColumn = new String(source.orderColumn);
			this.orderAscending = source.orderAscending;
		}
	}
	public DataObject getDataObject(){
		DataObject dataObject = null;

		try{
			// Needs a public no-argument constructor. Any failure returns null. The new object
			// keeps the names and types its constructor defines and takes copied values.
			Class dataObjectClass = Class.forName(baseClass);
			dataObject = (DataObject)dataObjectClass.newInstance();
			dataObject.copyDataObject(this);
		}
		catch(Exception e){
			// If any exceptions get caught, we return null.
			
		}
		return dataObject;
	}
	
	public String getServerObject( )
		{
			return serverObject;
		}
}
