/*
 * Callbacks for when a character's style or sequence changes and for reporting how many characters
 * were loaded.
 */
package com.alvedor.chinese;

public interface CharListener {
    public void CharStyleOrSeqChanged(CnChar ch);
    public void CharDataLoaded(int numloaded);
}
