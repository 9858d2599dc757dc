package com.alvedor.awlib;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Calls methods by reflection, either by class name and arguments or along a chain of no-argument
 * method names.
 */
public class ObjectProcessor {
    protected Object cTarget = null;

    // Find the class.
    public Class findClass (String className) {
        // Returns null when ClassBroker fails; execute then hits a NullPointerException, which is
        // reported as FSException.
        Class cClass = null;
        try {
            // Load the class.
            cClass = ClassBroker.findClass(className);
        } catch (Exception e) { /* Error loading class. */ }
        return cClass;
    }

    /**
     * Each call creates a new instance into cTarget, and the class must be a
     * DataObject_ServerImpl. If no method matches, null is returned without an exception.
     */
    public Object execute(String objectName, String methodName, Object[] args)
            throws FSException {
        Object returnValue = null;
        Class cClass = null;
        Method mMethod = null;

        try {
            System.out.println("Object name is: "+objectName+" Method: "+methodName);
            // Find class.
            cClass = findClass(objectName);
            // Instantiate a new instance of the class.
            cTarget = (DataObject_ServerImpl) cClass.newInstance();
            // Find the method.
            mMethod = findMethod(cClass, methodName, args);
            // If valid method
            if (mMethod != null) {
                // Invoke the method.
                returnValue = mMethod.invoke(cTarget, args);
            } else System.out.println("FSObjectProcessor.execute() Error invoking "
                    + "method: " + objectName + "." + methodName
            );
            // Catch any exceptions and rethrow them as FSException.
        } catch (Exception e) {
            System.out.println("Exception in FSObjectProcessor class: " +
                    (cClass != null ? cClass.getName() : objectName) + "\r\n\tmethod: " + methodName +
                    "\r\n\texception: " + e);
            // Unwrap so that an FSException thrown by the invoked method reaches the caller
            // unchanged. Any other target exception is wrapped by its text below.
            if (e instanceof InvocationTargetException) {
                InvocationTargetException ite = (InvocationTargetException) e;
                System.out.println(
                        "Target Exception = " + ite.getTargetException());
                if (ite.getTargetException() instanceof FSException) {
                    throw (FSException)ite.getTargetException();
                }
            }
            else if (e instanceof FSException) {
                throw (FSException)e;
            }
            throw new FSException(e.toString());
        }
        return returnValue;
    }

    // Execute the method on the target object.
    public Object execute(Object nTarget, Vector nRoutine)
            throws FSException {
        // Get the result of the routine.
        return getObjectValue(nTarget, nRoutine, 0);
    }

    // Get the method object.
    public Method findMethod(Class nClass, String nMethodString,
                                    Object[] nInputs) {
        Method aMethod = null;
        Method[] nMethods = null;
        try {
            // Get methods.
            nMethods = nClass.getMethods();
        } catch (Exception e) {
            System.out.println("Exception getting methods" + e);
            return aMethod;
        }

        // The first public method (inherited ones included) with this name, argument count and
        // types wins. When several overloads match, the getMethods order decides. Null arguments
        // and primitive parameters never match, since isInstance is false for them.
        for (int count = 0; count < nMethods.length; count++) {
            // Check for name equality.
            if (nMethods[count].getName().equals(nMethodString)) {
                try {
                    // Get parameter types & check count.
                    Class[] nInputTypes = nMethods[count].getParameterTypes();
                    if (nInputs.length != nInputTypes.length) {
                        continue;
                    }

                    // Check types.
                    if (doTypesMatch(nInputTypes, nInputs)) {
                        aMethod = nMethods[count];
                        break;
                    }
                } catch (Exception e) { continue; } // Unable to check types.
            }
        }

        return aMethod;
    }

    // Get the value of the object by executing the request.
    protected Object getObjectValue (Object nTarget, Vector nRoutine,
                                            int nLevel)
        throws FSException {
        // Applies the names in nRoutine from index nLevel on. A Vector is handled element by
        // element: null results are dropped, and Vector results are flattened in; the next
        // names then apply to every flattened element. A null from a single object ends the walk with null. Example:
        // names {"a","b"} on an object whose a() returns a two-element array give a Vector of both
        // b() results.
        Object nRTarget = nTarget;
        String nMethod = null;
        // Values of the return objects (one level deep).
        Vector retResults = new Vector();
        Vector values = null;

        // For each level of the routine, call the named method.
        for (int count = nLevel; count < nRoutine.size(); count++) {
            if (nRTarget instanceof Vector) {
                values = (Vector)nRTarget;

                // Start a new return object.
                retResults = new Vector();

                // Look at each Object in the Vector only if the method exists.
                for (int valCount = 0; valCount < values.size(); ++valCount) {
                    Object value = getRoutineResult(values.elementAt(valCount),
                            (String)nRoutine.elementAt(count));
                    if (value != null) {
                        // Collect all Objects in the return object.
                        if (value instanceof Vector) {
                            FSUtilities.copyVector(retResults,
                                    (Vector)value);
                        } else retResults.addElement(value);
                    }
                }

                nRTarget = retResults;
            } else {
                // Save Method to call.
                nMethod = (String)nRoutine.elementAt(count);
                nRTarget = getRoutineResult(nRTarget, nMethod);

                // If the return object is null, return null.
                if (nRTarget == null) return null;
            }
        }

        return nRTarget;
    }

    // Execute and get the routine result.
    protected Object getRoutineResult (Object nTarget, String nMethod) {
        // Calls only public no-argument methods. The first that runs without an exception gives
        // the result, and object arrays are turned into a Vector. Otherwise, or for a null target
        // or name, returns null.
        Object nRTarget = null;

        if (nTarget == null || nMethod == null) return null;

        Method[] nRoutines = null;
        try {
            // Get methods.
            nRoutines = nTarget.getClass().getMethods();
        } catch (Exception e) {
            System.err.println("Exception getting methods" + e);
            return null;
        }

        for (int i = 0; i < nRoutines.length; i++) {
            // Check for name equality.
            if (nRoutines[i].getName().equals(nMethod)) {
                try {
                    // Get parameter types & check count.
                    Class[] nInputTypes = nRoutines[i].getParameterTypes();
                    if (nInputTypes.length == 0) {
                        nRTarget = nRoutines[i].invoke(nTarget);
                        // Array results are returned as a Vector of Objects.
                        if (nRTarget != null
                                && nRTarget.getClass().isArray())
                            nRTarget = FSUtilities.arrayToVector(
                                (Object[])nRTarget);
                        return nRTarget;
                    }
                } catch (Exception e) {
                    System.err.println("Got exception invoking method "
                            + nRoutines[i].getName() + "\r\n\t" + e);
                    e.printStackTrace();
                    continue;
                }
            }
        }

        return null;
    }

    // Check if types match correctly.
    public boolean doTypesMatch (Class[] nInputTypes, Object[] nInputs) {
        // Callers must give nInputs at least as many entries as nInputTypes; findMethod checks for
        // equal length first.
        try {
            for (int j = 0; j < nInputTypes.length; j ++) {
                if (!nInputTypes[j].isInstance(nInputs[j])) {
                    return false;
                }
            }
        } catch (Exception e) {
            System.out.println("Exception checking types matching " + e);
        }
        return true;
    }
}
