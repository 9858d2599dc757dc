/*
 * Callback that receives a DialogEvent when an FS dialog closes.
 */
package com.alvedor.awlib;

import java.util.EventListener;

public interface FSDialogListener extends EventListener {

    public void dialogDismissed(DialogEvent evt);

}
