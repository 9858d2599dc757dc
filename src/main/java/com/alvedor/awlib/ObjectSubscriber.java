/*
 * Declares getters and setters for a subscription DataObject and a field name, plus a
 * subscriptionChanged callback.
 */
package com.alvedor.awlib;

public interface ObjectSubscriber {
  public DataObject getSubscriptionObject ();
  public void setSubscriptionObject (DataObject nSubscObject);
  
  public String getObjectField ();
  public void setObjectField (String nField);
  
  public void subscriptionChanged (DataObject aParameter);
}
