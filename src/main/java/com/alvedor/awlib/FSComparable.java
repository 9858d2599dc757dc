package com.alvedor.awlib;

/**
 * <h2> FSComparable </h2> 
 * Provides the primary key of an object.
 *
 */
public interface FSComparable
{
	/**
	 * Returns the object's primary key as a string.
	 */
	String getPrimaryKey();
}
