package com.alvedor.awlib;

import android.support.v4.app.FragmentActivity;

/**
 * <h2> FSActivity </h2>
 * Base activity that listens for dialog dismissals.
 *
 */
public abstract class FSActivity extends FragmentActivity implements FSDialogListener {

    /**
     * Subclasses override this to react to dialog results.
     */
    @Override
    public void dialogDismissed(DialogEvent event) {
        // Do nothing by default.
    }

}
