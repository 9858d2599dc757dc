package com.alvedor.awlib;

/**
 * <h2> DataObject Server Interface </h2>
 */
public interface DataObject_Server
{
}
