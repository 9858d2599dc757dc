/*
 * Event that carries a numeric dialog id together with its source object.
 */
package com.alvedor.awlib;

import java.util.EventObject;

public class DialogEvent extends EventObject {

	public int id;
	
	public DialogEvent(int id, Object obj) {
		super(obj);
		this.id = id;
	}

}
