package com.alvedor.awlib;

/**
 * Exposes one object parameter as text, with a flag for whether it is editable.
 */
public interface TextSettable {
  /** Return whether or not the objects parameter is editable. */
  public boolean isObjectEditable ();
  /** Return an objects parameter. */
  public String getObjectsParameter ();
  /** Set the objects parameter. */
  public void setObjectsParameter (String aParameter);
}
