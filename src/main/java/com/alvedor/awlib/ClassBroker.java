package com.alvedor.awlib;

import java.lang.reflect.Constructor;

/**
 Provides routines to locate and instantiate classes, via getInstance.
 */

public class ClassBroker
{
    /**
     Loads the named class, if necessary, and returns a reference to it.
     */
    public static Class findClass( String className ) throws ClassNotFoundException
    {
        Class aclass = null;

        try
        {
            // Class.forName loads and initializes the class through the caller's class loader.
            aclass = Class.forName( className );
        }
        catch ( ClassNotFoundException c )
        {
            throw c;
        }
        return aclass;
    }

    /**
     Instantiates the named class, and returns an instantiated object of that class.
     */
    public static Object getInstance( String className ) throws FSException
    {
        Class a;
        try
        {
            a = ClassBroker.findClass( className );
            // newInstance needs an accessible no-argument constructor. A checked exception thrown
            // by that constructor reaches the catch below unwrapped.
            return a.newInstance();
        }
        catch (Exception e)
        {
            // An FSException is rethrown as is. Every other failure is wrapped, keeping only its
            // message.
            if (e instanceof FSException) {
                throw (FSException) e;
            }
            else
                throw new FSException("getInstance of " + className + " failed: " + e.getMessage());
        }
    }

    /**
     Instantiates the named class, and returns an instantiated object of that class.
     Passes a single argument to the new object's constructor.
     */
    public static Object getInstance( String className, Object passmeThis ) throws FSException
    {
        Class a;
        Object [] passedArgs = { passmeThis };
        try
        {
            a = ClassBroker.findClass( className );
            Constructor constructors[] = a.getConstructors();
            for (int i = 0; i < constructors.length; i++) {
                Class [] types = constructors[i].getParameterTypes();
                if(types.length == 1) {
                    // The match is on the argument's exact runtime class, so a constructor
                    // declared for a superclass or interface of it is not chosen. A null argument
                    // fails here and is reported as FSException.
                    if(types[0] == passmeThis.getClass()) {
                        // Exceptions from this constructor arrive wrapped in
                        // InvocationTargetException, so they are always rewrapped rather than
                        // passed through.
                        return constructors[i].newInstance(passedArgs);
                    }
                }
            }
            // With no exact match the argument is dropped and the no-argument constructor is used.
            return a.newInstance();
        }
        catch (Exception e)
        {
            if (e instanceof FSException) {
                throw (FSException) e;
            }
            else
                throw new FSException("getInstance of " + className + " failed: " + e.getMessage());
        }
    }
}
