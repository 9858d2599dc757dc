/*
 * Pairs an error number with its description. FSErrors.addFSError reads the protected fields
 * directly, and FSException can take an FSError as its message.
 */
package com.alvedor.awlib;

/**
 * FSError holds information about a particular error.  Normally errors are organized in a table of errors,
 * where each one is identified by an error number.
 */
public class FSError extends DataObject
{
    /**
     * The key under which FSErrors stores the description; nothing here keeps it unique.
     */
    protected int errNum;
    protected String errDesc;


    public int getErrornumber()
    {
        return errNum;
    }
    public String getErrormessage()
    {
        return errDesc;
    }


/**
 * FSError Constructor
 * @param err error number
 * @param desc error description
 */
public FSError(int err, String desc)
{
    errNum=err;
    errDesc=desc;
}

    /**
     * representation of FSError.  FSError is displayed as an error number and then an error message.
     * @return String containing error representation.
     */
    @Override
    public String toString() {
    // An error 12 with description "Disk full" gives "FSError: 12-Disk full"; a null description
    // shows as null.
    return "FSError: "+errNum+"-"+errDesc;
    }
}
