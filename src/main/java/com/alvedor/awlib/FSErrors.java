/*
 * A raw Hashtable mapping boxed error numbers to description strings that always starts with an
 * entry for UNKNOW_ERROR.
 */
package com.alvedor.awlib;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * This class is modelled by an errors table, which is a Hashtable where each entry maps an
 * error number to the description of the error.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class FSErrors extends Hashtable implements Serializable
{
    public final static int UNKNOW_ERROR=-1;
    public FSErrors (){
        super();
        put(UNKNOW_ERROR,"Unknown Error");
    }
    public void addFSError(FSError fe)
    {
        // Adding an error whose number is already present replaces its description, and a null
        // description throws NullPointerException because Hashtable rejects null values.
        put(fe.errNum,fe.errDesc);
    }
}
