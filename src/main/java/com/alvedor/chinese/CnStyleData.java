/*
 * Groups items under one style name: its single object store is named after that style and its
 * primary key is that same name, as CnChar.getStyleDataArray uses it for pages of script entries.
 */
package com.alvedor.chinese;

import com.alvedor.awlib.DataObject;
import com.alvedor.awlib.FSComparable;

import java.io.Serializable;
import java.util.ArrayList;

public class CnStyleData extends DataObject implements Serializable, FSComparable {
    private String styleName; 
    public CnStyleData(String stylename){
        super();
        styleName=stylename;
        objectStoreNames=new String[]{stylename};
        objectStore = new ArrayList[]{new ArrayList()};
    }

    @Override
    public String getPrimaryKey() {
        return (styleName);
    }
}
