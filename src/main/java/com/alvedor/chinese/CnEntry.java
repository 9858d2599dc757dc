package com.alvedor.chinese;

import com.alvedor.awlib.DataObject;
import com.alvedor.awlib.FSComparable;

import java.io.Serializable;
import java.sql.Types;

public class CnEntry extends DataObject implements Serializable, FSComparable {
    /**
     * Indexes match the order of paramNames and paramTypes.
     */
    public int MYTYPE = 0;
    public int MYID = 1;
    public int MYNAME = 2;
    public int ORIEN = 3;
    public int MODDATE = 4;
    public int NUMPARAMETERS = 5;


    public CnEntry() {
        super();
        serverObject = "CharDBService";
        paramNames = new String[]{"MYTYPE", "MYID", "MYNAME", "ORIEN", "MODDATE"};
        paramTypes = new int[]{Types.VARCHAR, Types.INTEGER, Types.VARCHAR, Types.INTEGER, Types.INTEGER};
        theParameters = new String[NUMPARAMETERS];
    }

    @Override
    public String getPrimaryKey() {
        // The two texts are joined with "|", so type "a1" with id "2" and type "a" with id "12"
        // give different keys.
        return (theParameters[MYTYPE] + "|" + theParameters[MYID]);
    }
}
