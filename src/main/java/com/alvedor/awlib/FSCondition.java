package com.alvedor.awlib;

import android.view.View;

import java.io.Serializable;
import java.util.Vector;

/*
 * This Class handles Android view conditions
 */
public class FSCondition implements Serializable, ObjectSubscriber {

  /**
   * Operator codes returned by fixComparison. EQUALTO is also the result for an empty or
   * unrecognised operator string.
   */
  public final static int LESSTHAN = -2,
                          LESSTHANOREQUALTO = -1,
                          EQUALTO = 0,
                          GREATERTHAN = 2,
                          GREATERTHANOREQUALTO = 1,
                          UNEQUAL = 3;

  protected boolean theInvisible = false;

  protected String[] theConditions = null;

  protected String[] theValues = null;

  protected String[] theComparisons = null;

  protected String[] theCompareTypes = null;

  protected String theObjectField = null;

  protected DataObject theObject = null;

  protected DataObject[] theObjects = null;

  /**
   * conditionListeners and conditionListenerTypes are parallel. The Boolean at index i belongs to
   * the view at index i: true means a remove/visibility listener, false means an enable listener.
   * Every add or remove must touch both vectors.
   */
  protected Vector conditionListeners = null;

  protected Vector conditionListenerTypes = null;

    public FSCondition() {

        conditionListeners = new Vector();
        conditionListenerTypes = new Vector();
    }


  public void setInvisible(boolean newValue) {
    theInvisible = newValue;
  }

  public boolean getInvisible() {
    return theInvisible;
  }

  public String getObjectField() {
    return theObjectField;
  }

  public void setObjectField(String newValue) {
    theObjectField = newValue;
  }
    /**
     * Removes from both vectors at the same index so the pairs stay aligned.
     */
    public void removeConditionListener(View o) {
    int i;

    i = conditionListeners.indexOf(o);

    if (i >= 0) {
        conditionListeners.removeElementAt(i);
        conditionListenerTypes.removeElementAt(i);
    }
  }
  public String[] getComparisons() {

    return theComparisons;
  }

  public DataObject getSubscriptionObject() {
    return theObject;
  }

  /**
   * A null newValue is stored and then throws NullPointerException at addSubscriber. The old
   * object is unsubscribed only when a different object replaces it.
   */
  public void setSubscriptionObject(DataObject newValue) {

    if (this.theObject != null && newValue != this.theObject) {

      // Remove this condition from the old object's subscribers list
      this.theObject.removeSubscriber(this);
    }

    this.theObject = newValue;

    // Add this condition to the new object's subscribers list
    this.theObject.addSubscriber(this);
  }

  public void setComparisons(String[] newValue) {
    theComparisons = newValue;
  }

  public void addConditionListener(View theListener) {
    addConditionListener(theListener,false);
  }

  public void addConditionListener(View theListener, boolean isRemoveListener) {
    conditionListeners.addElement(theListener);
    conditionListenerTypes.addElement(new Boolean(isRemoveListener));
  }

  public String[] getValues() {
    return theValues;
  }

  /**
   * Longer prefixes are tested first, "<=" before "<" and ">=" before ">", because "<=" also
   * starts with "<". A null aComp throws at toLowerCase.
   */
  public int fixComparison(String aComp) {

      int ret = EQUALTO;
    aComp = aComp.toLowerCase();

    if (aComp.startsWith("<=")) {
      ret = LESSTHANOREQUALTO;
    }
    else if (aComp.startsWith("<")) {
      ret = LESSTHAN;
    }
    else if (aComp.startsWith("==")) {
      ret = EQUALTO;
    }
    else if (aComp.startsWith(">=")) {
      ret = GREATERTHANOREQUALTO;
    }
    else if (aComp.startsWith(">")) {
      ret = GREATERTHAN;
    }
    else if (aComp.startsWith("!=")) {
      ret = UNEQUAL;
    }
    return ret;
  }

  /**
   * Compares theConditions[aPos] with theValues[aPos] using operator theComparisons[aPos], so the
   * arrays must be longer than aPos. A side starting with "OBJ" is resolved through findParameter.
   * A side starting with "PERMISSIONGRP" or "PERMISSION" returns the permission check instead of
   * comparing.
   */
  public boolean makeComparison(int aPos) {

      boolean result = true;

      if (theConditions == null || theComparisons == null) {

          // There is no condition or no comparison so should allow parameter setting
          // set result to true
          return result;
      }

      String objVal = theConditions[aPos];
      String val = theValues[aPos];

      try {



          if ((objVal.indexOf("OBJ") == 0) ) {


              // Derive the value off a data object parameter
              String userVal = findParameter(objVal);

              // Need to use the above parm instead for the following checks so reset objVal
              objVal = (userVal != null ? userVal : "");

          }



          // PERMISSIONGRP must be tested before PERMISSION, which is its prefix. substring(14)
          // skips the 13-letter keyword plus one separator, e.g. "PERMISSIONGRP:ADMIN" gives
          // "ADMIN".
          if ((objVal.indexOf("PERMISSIONGRP") == 0) ) {


              // Determine if the logged in user has permission to execute this method
              result = FSUtilities.hasPermissionGrps(objVal.substring(14));

              return result;

          }
          else if ((objVal.indexOf("PERMISSION") == 0) ) {

              // Determine if the logged in user has permission to execute this method
              result = FSUtilities.hasPermission(objVal.substring(11));

              return result;
          }




          // Unlike objVal, a null lookup here is not replaced by "". The indexOf below then
          // throws, and the catch returns false.
          if ((val.indexOf("OBJ") == 0) ) {
              // Derive a value off a data object parameter and compare it to the objValue
              val = findParameter(val);


          }


          if ((val.indexOf("PERMISSIONGRP") == 0) ) {

              result = FSUtilities.hasPermissionGrps(val.substring(14));

              return result;

          }
          else if ((val.indexOf("PERMISSION") == 0) ) {

              // Determine if the logged in user has permission to execute this method
              result = FSUtilities.hasPermission(val.substring(11));

              return result;
          }

        }
          catch (Exception excp) {
              // Any exception, such as a null entry, a bad OBJ index or a short theValues array,
              // makes the condition fail.
              return false;
          }




          // Numerical conditions may be passed as values so trim the number before doing compare to ensure correct
          int comp;
          // Two numbers compare by value, so "10" is greater than "9"; anything else by text.
          try {
              comp = Double.compare(Double.parseDouble(objVal.trim()), Double.parseDouble(val.trim()));
          }
          catch (NumberFormatException excp) {
              comp = objVal.trim().compareTo(val.trim());
          }
          switch (fixComparison(theComparisons[aPos])) {
            case LESSTHAN:
                // COMPARE L<R index <0
              if (comp < 0) {
                result = true;
              }
              else {
                result = false;
              }
              break;


            case LESSTHANOREQUALTO:
                // COMPARE L<=R index <=0
              if (comp <= 0) {
                result = true;
              }
              else {
                result = false;
              }
              break;
            case EQUALTO:
                // COMPARE L==R index == 0
              if (comp == 0) {
                result = true;
              }
              else {
                result = false;
              }
              break;


            case GREATERTHANOREQUALTO:
                // COMPARE L>=R index >=0
              if (comp >= 0) {
                result = true;
              }
              else {
                result = false;
              }
              break;
            case GREATERTHAN:
                // COMPARE L>R index >0
              if (comp > 0) {
                result = true;
              }
              else {
                result = false;
              }
              break;



            case UNEQUAL:
                // COMPARE L!=R index !=0
              if (comp != 0) {
                result = true;
              }
              else {
                result = false;
              }
              break;


          }



      return result;
  }

  public void setConditionListenerType(View comp, boolean removeListener) {

      int i;

      i = conditionListeners.indexOf(comp);

      if (i >= 0) {
          conditionListenerTypes.setElementAt(new Boolean(removeListener),i);
      }
  }

  public void setValues(String[] newValue) {
    theValues = newValue;
  }

  /**
   * All conditions are evaluated first. They are then combined strictly left to right, with
   * theCompareTypes[t] joining results t and t+1, and no && precedence. A true result before "||"
   * returns true at once. Any connector other than "||" acts as "&&". theCompareTypes needs at
   * least length-1 entries, and an empty theConditions array throws at resultSet[0].
   */
  public boolean testConditions() {


    boolean result = true;



    if (this.theConditions == null) {

        // There is no condition so should allow parameter setting no matter what
        return result;

    }


    boolean[] resultSet = new boolean[theConditions.length];

    // Get comparison for each set of conditions
    for(int t = 0; t < resultSet.length; t++) {

        resultSet[t] = makeComparison(t);

    }

    // Check to see if all the set of conditions are met
    result = resultSet[0];

    // Example: results [false, true, false] with ["||", "&&"] give false||true = true, then
    // true&&false = false.
    for(int t = 0; t < resultSet.length - 1; t++) {

        if (this.theCompareTypes[t].equals("||")) {

            if (result) {

                // This and all previous conditions were true so conditions result is true
                return result;

            }
            else {

                // The previous conditions were false so result to whether the following condition is false
                if (!result && !resultSet[t + 1]) {

                    result = false;

                }
                else {

                    result = true;

                }

            }

        }
        else {
            // Result must be "&&" connector
            if (result && resultSet[t + 1]) {

                // The following condition was true so the entire result should be true
                result = true;

            }
            else {

                // A condition was not met
                result = false;

            }

        }

    }
    return result;

  }

  /**
   * Any change to a subscribed object re-evaluates the condition and updates every listening view.
   */
  public void subscriptionChanged(DataObject theObject) {
      this.fixListeners();
  }

  public String[] getCompareTypes() {
      return theCompareTypes;
  }

  public String[] getConditions() {
      return theConditions;
  }

  public void setCompareTypes(String[] newValue) {
      this.theCompareTypes = newValue;
  }

  /**
   * Expects "OBJ", one digit, one separator, then the parameter name. "OBJ1.CITY" reads
   * theObjects[1].getParameter("CITY"). Only indexes 0–9 are reachable. A non-digit throws
   * NumberFormatException, which makeComparison catches.
   */
  private String findParameter(String param) {

    // Derive a value off a data object parameter
    // Ex: OBJ0.FIELDNAME (object index, then parameter name)
    String objRef = param.substring(3, 4);
    String objParameterName = param.substring(5);

    Integer objIndex = new Integer(objRef);
    String objTheVal = theObjects[objIndex.intValue()].getParameter(objParameterName);
    return objTheVal;

  }


  public void setConditions(String[] newValue) {

      theConditions = newValue;
  }

  public DataObject[] getObjects() {
      return theObjects;
  }

  /**
   * Evaluates once and applies the result to every listener. With theInvisible set, remove-type
   * views toggle between VISIBLE and INVISIBLE and stay registered. Otherwise a failing condition
   * sets them GONE and unregisters them, so this condition never shows them again. Enable-type
   * views follow the result through setEnabled.
   */
  public void fixListeners() {

      boolean result = testConditions();

      for(int s=0; s < conditionListeners.size(); s++) {

          View comp = (View) conditionListeners.elementAt(s);

          boolean removeComp = ((Boolean) conditionListenerTypes.elementAt(s)).booleanValue();

          try {
              if (removeComp) {
                  if (theInvisible) {
                      if (result) {

                          comp.setVisibility(View.VISIBLE);
                      }
                      else {

                          comp.setVisibility(View.INVISIBLE);
                      }

                  }
                  else {
                      if (!result) {

                         // Removal shifts later elements down one place, which is why s is
                         // decremented below.
                         removeConditionListener(comp);
                         comp.setVisibility(View.GONE);
                          // reset loop counter to account of removed element
                          s--;

                      }
                  }

              }
              else {

                  comp.setEnabled(result);

              }
          }
          catch (Exception excp) {
                System.out.println("Exception: " + excp.toString());
          }

      }
  }

  /**
   * Array positions are the indexes that "OBJn." references resolve against. Each object is
   * subscribed so its changes call subscriptionChanged.
   */
  public void setObjects(DataObject[] newValue) {

    for(int t=0; theObjects != null && t < theObjects.length; t++) {
        // Objects that are replaced no longer call this condition
        theObjects[t].removeSubscriber(this);
    }
    theObjects = newValue;

    if (theObjects != null) {


          for(int t=0;t < theObjects.length;t++) {
              // Add this condition to the object's subscribers list
              theObjects[t].addSubscriber(this);

          }

    }

  }

}
