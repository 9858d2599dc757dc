/*
 * Declares rebuild operations, add, update and delete of single DataObjects, an item count, and
 * getter and setter pairs for the processing and get-on-selection flags.
 */
package com.alvedor.awlib;

public interface Rebuildable {
    void rebuild();
    void rebuildAll();
    void rebuildFind (DataObject nValueObject);
    void updateObject (DataObject nObject);
    void deleteObject (DataObject nObject);
    void addObject (DataObject nObject);
    int getItemCount ();
    boolean getProcessing ();
    void setProcessing (boolean nProcessing);
    void setGetOnSelection(boolean nGetOnSelect);
    boolean isGetOnSelection ();
}
