/*
 * An EditText bound to one named parameter of a DataObject, with optional formatting through
 * FSFormat, a required flag shown as a background resource, and hooks for FSCondition enable and
 * remove conditions. Text flows to the object through updateSubscribie on every text change, key
 * release and focus loss, using the format's output string. Changes in the object come back
 * through subscriptionChanged, which reads the parameter and calls setText. Until
 * setSubscriptionObject is called, edits only change the view.
 */
package com.alvedor.awlib;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;

public class FSEditText extends EditText implements ObjectSubscriber, TextSettable {


    /**
     * Created on first use by setPrecision, setType or setMask; while null, text is shown and
     * stored as typed.
     */
    protected FSFormat myFormat;

    protected FSCondition removeCondition;
    protected FSCondition enableCondition;
    protected DataObject theObject;
    protected String objectField;
    /**
     * Holds the text last passed to setText(String), before formatting.
     */
    protected String oldText;

    protected boolean required;

    protected int requiredColor;

    private String TAG = "FSEditText";


    public FSEditText(Context context) {
        super(context);
        initEditText();
    }

    public FSEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEditText();
    }

    public FSEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initEditText();
    }

    private void initEditText() {

        myFormat = null;
        removeCondition = null;
        enableCondition = null;
        theObject = null;
        objectField = null;
        oldText = null;
        required = false;
        // A resource id used with setBackgroundResource, not a color value.
        requiredColor = R.color.editview_requiredColor;
    }

    public String getObjectField() {

        return objectField;
    }

    public void setObjectField(String newValue) {

        objectField = newValue;
    }


    public void setObjectsParameter(String inData) {

        // With no object bound, the text is shown directly and objectField is not consulted.
        if (theObject == null) {
            setText(inData);
            return;
        }


        // Writing the parameter and then reading it back through subscriptionChanged makes the
        // view show what the object stored, not the raw input.
        try {
            // Set the objects parameter
            theObject.setParameter(objectField, inData);

            // Update self with data from object to be sure self and object maintain the same data
            subscriptionChanged(theObject);
        }
        catch (Exception excp) {
            Log.d(TAG,"Exception setting field data on " + theObject.hashCode());
        }

    }

    public String getObjectsParameter() {

        if (objectField != null && theObject != null) {
            return theObject.getParameter(objectField);
        }
        return super.getText().toString();

    }


    public void setPrecision(String newValue) {

        if (myFormat == null) {

            myFormat = new FSFormat();

        }

        this.myFormat.setPrecision(newValue);

        // Setting the current text again runs it through the new format at once.
        setText(super.getText().toString());
    }

    protected void onFocusChanged(boolean focused, int direction, Rect rect) {

        // Apply formatting and update the object when focus is lost
        if (!focused) {
            if (myFormat != null) {
                setText(myFormat.formatString(this.getText().toString()));
            } else {
                setText(this.getText());
            }

            updateSubscribie();

        }
        super.onFocusChanged(focused, direction, rect);
    }


    public void setRequired(boolean newState) {

        required = newState;

        // Turning required off keeps the required background until fixBackgroundColor is called.
        if (required) {

            setBackgroundResource(requiredColor);

        }


    }


    /**
     * Each key release reformats the whole text and writes it to the object, on top of the write
     * from onTextChanged.
     */
    public boolean onKeyUp (int KeyCode, KeyEvent theKEvent) {


        if (myFormat != null) {
            setText(myFormat.formatString(this.getText().toString()));
        } else {
            setText(this.getText());
        }


        updateSubscribie();



        return super.onKeyUp(KeyCode,theKEvent);

    }


    public boolean isRequired() {

        return required;
    }

    /**
     * Writes the formatted output rather than the shown text under objectField; an exception from
     * the object is printed and the field keeps its text.
     */
    public void updateSubscribie() {

        if (theObject != null) {
            try {

                theObject.setParameter(objectField,this.getOutText());
            }
            catch (Exception excp) {
                System.err.println("Exception setting field data on " + theObject.hashCode());
            }
        }



    }


    public void fixBackgroundColor(int defaultColor) {

        if (required) {

            setBackgroundResource(requiredColor);

        }
        else {
            setBackgroundResource(defaultColor);
        }


    }


    public String getType() {


        return myFormat != null ? myFormat.getType() : null;
    }


    public void setType(String newValue) {

        // A type with "CHARACTER" after its first character, such as "VARCHARACTER", is ignored
        // and keeps the current format; "CHARACTER" alone has index 0 and is passed to the format.
        if (newValue == null || newValue.toUpperCase().indexOf("CHARACTER") > 0) {
            return;
        }

        if (myFormat == null) {

            myFormat = new FSFormat();
        }



        this.myFormat.setType(newValue);

    }


    public boolean isObjectEditable() {

        // isInEditMode reports whether the view is drawn in the layout editor's preview, not
        // whether the user may edit it.
        return this.isInEditMode();

    }


    public DataObject getSubscriptionObject() {

        return this.theObject;
    }


    public void setSubscriptionObject(DataObject anObject) {

        if (theObject != null) {

            // Only a different object is unsubscribed, though addSubscriber below is still called
            // for the same one.
            if (anObject != theObject) {

                // Remove this field from the old object's subscribers list
                theObject.removeSubscriber(this);

            }
        }

        this.theObject = anObject;


        // Add this field to the new object's subscribers list
        theObject.addSubscriber(this);




    }


    public boolean isValid() {

            return true;
    }

    /**
     * Runs on every text change, including the setText inside subscriptionChanged, so a value from
     * the object is written straight back to it.
     */
    public void onTextChanged(CharSequence text, int start,int before, int count) {

        updateSubscribie();


        super.onTextChanged(text,start,before,count);
    }

    public void subscriptionChanged(DataObject theObj) {


        String newValue=null;

        if (objectField != null) {
            // Set the field's value from the object
            newValue = theObj.getParameter(objectField);


            // With no format or a precision of "0" the raw parameter is shown; otherwise it goes
            // through bitsToDouble and is shown as Double.toString, which setText then formats.
            if (myFormat != null && !myFormat.getPrecision().equals("0")) {

                /** Show the object's value as a double when a precision is set
                 */
                newValue = new Double(FSUtilities.bitsToDouble(newValue)).toString();
            }


        }
        // newValue stays null when objectField is null, and setText turns that into an empty
        // field.
        setText(newValue);

    }

    public String getOutText() {
        String result = "";

        // Get an output formatted string
        try {

            // Any exception from the format is swallowed and "" is returned, so the object then
            // receives an empty value.
            if (myFormat != null) {
                result = new String(this.myFormat.getOutputString(this.getText().toString()));

            } else {
                result = this.getText().toString();

            }



        } catch (Exception ex) {
        }

        return result;


    }


    public FSCondition getEnableCondition() {

        return this.enableCondition;
    }


    public FSCondition getRemoveCondition() {

        return this.removeCondition;
    }


    public void setEnableCondition(FSCondition condition) {

        this.enableCondition = condition;
        // Registers this view as an enable listener, so the condition's fixListeners calls
        // setEnabled with its result.
        this.enableCondition.addConditionListener(this,false);
    }


    public void setRemoveCondition(FSCondition condition) {


        this.removeCondition = condition;
        // Registers as a remove listener: when the condition fails, fixListeners sets this view
        // GONE and drops it, or sets it INVISIBLE if the condition's invisible flag is on.
        this.removeCondition.addConditionListener(this,true);
    }

    public String getMask() {

        return this.myFormat != null ? this.myFormat.getMask() : null;
    }


    public void setMask(String newValue) {

        if (myFormat == null) {

            myFormat = new FSFormat();
        }

        this.myFormat.setMask(newValue);

        setText(super.getText().toString());

    }


    public int getRequiredFieldColor() {

        return requiredColor;
    }


    public void setRequiredFieldColor(int newValue) {

        requiredColor = newValue;

        // Only a required field repaints now; otherwise the new resource waits for setRequired or
        // fixBackgroundColor.
        if (this.isRequired()) {

            setBackgroundResource(requiredColor);

        }

    }

    /**
     * null becomes "", and oldText keeps the unformatted input. Only String arguments reach this
     * overload, so callers pass getText().toString(); an Editable goes to the inherited
     * CharSequence version, which skips the null check and formatting.
     */
    public void setText(String theText) {

        if (theText == null) {
            theText = "";
        }
        oldText = theText;

        if (myFormat != null) {
            super.setText(myFormat.formatString(theText));
        } else {
            super.setText(theText);
        }


    }

    public String getPrecision() {
        return this.myFormat != null ? this.myFormat.getPrecision() : null;
    }



}
