/*
 * Event carrying only its source object, delivered to CacheListener.cacheChanged; EventObject
 * rejects a null source.
 */
package com.alvedor.awlib;

import java.util.EventObject;

public class CacheEvent extends EventObject
{

	public CacheEvent( Object o )
	{
		super( o );
	}

}
