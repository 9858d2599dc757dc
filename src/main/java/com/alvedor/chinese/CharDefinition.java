/*
 * Data object for one character-definition row held as six strings: CHARCD, CN_CHAR, SEQ, PINYIN,
 * DEFINITION and SNDSRC. The int fields are indexes into theParameters that line up with
 * paramNames and paramTypes. The primary key joins CHARCD and SEQ.
 */
package com.alvedor.chinese;

import com.alvedor.awlib.DataObject;
import com.alvedor.awlib.FSComparable;

import java.io.Serializable;
import java.sql.Types;

public class CharDefinition extends DataObject implements Serializable, FSComparable {

    public int CHARCD = 0;
    public int CN_CHAR = 1;
    public int SEQ = 2;
    public int PINYIN = 3;
    public int DEFINITION = 4;
    public int SNDSRC = 5;
    /**
     * This sizes theParameters and must equal the six names listed.
     */
    public int NUMPARAMETERS = 6;
    
    public CharDefinition() {

        serverObject = "com.alvedor.awlib.driver.User_ServerImpl";
        paramNames = new String[]{"CHARCD", "CN_CHAR", "SEQ", "PINYIN", "DEFINITION", "SNDSRC"};
        paramTypes = new int[]{Types.INTEGER, Types.VARCHAR, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR};
        theParameters = new String[NUMPARAMETERS];

    }

    @Override
    public String getPrimaryKey() {
        // The two values are joined with "|", e.g. CHARCD "12" and SEQ "3" give "12|3". An unset
        // slot adds the text "null".
        return theParameters[CHARCD]+"|"+theParameters[SEQ];
    }

}
