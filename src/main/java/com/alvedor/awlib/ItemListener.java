/*
 * Callback that receives an ItemEvent through itemStateChanged.
 */
package com.alvedor.awlib;

public interface ItemListener {

	public void itemStateChanged(ItemEvent e);

}
