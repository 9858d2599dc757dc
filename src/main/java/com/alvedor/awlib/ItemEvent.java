/*
 * Event from a source object that carries a text value, an int state and a boolean state.
 */
package com.alvedor.awlib;

import java.util.EventObject;

public class ItemEvent extends EventObject {

	protected String vText;
	protected int vIntState;
	protected boolean vBoolState;

	public ItemEvent(Object source, String text, int iState, boolean boolState) {
		super(source);

		vText = text;
		vIntState = iState;
		vBoolState = boolState;

	}

}
