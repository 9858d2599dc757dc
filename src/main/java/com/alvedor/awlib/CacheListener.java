/*
 * Listener contract with one callback, cacheChanged, which receives a CacheEvent.
 */
package com.alvedor.awlib;

import java.util.EventListener;

public interface CacheListener extends EventListener
{
    public void cacheChanged( CacheEvent event);

}
