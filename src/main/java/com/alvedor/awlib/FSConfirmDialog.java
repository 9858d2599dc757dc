/*
 * Shows a yes/no confirmation dialog whose id, title and message travel in the fragment arguments,
 * so a copy re-created by the framework gets them back. onCreateView reads them, fills the layout
 * and wires both buttons. Each button builds a DialogEvent carrying the id and a true or false
 * answer, hands it to every registered FSDialogListener, then dismisses the dialog. Listeners live
 * only in this instance's list and are not stored in the arguments.
 */
package com.alvedor.awlib;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class FSConfirmDialog extends DialogFragment {

    private Button vBtnYes;
    private Button vBtnNo;

    private TextView vTextView;

    /**
     * Filled by addDialogListener, which skips duplicates so a listener hears each answer once.
     */
    private ArrayList<FSDialogListener> dialogListeners;

    /**
     * Stays -1 until onCreateView copies the id out of the arguments.
     */
    private int dialogId = -1;

    private String title = "";
    private String alert = "";

    /** Used by the framework when it restores the dialog; id and texts come back from the arguments. */
    public FSConfirmDialog() {
        super();
        dialogListeners = new ArrayList<FSDialogListener>();
    }

    public FSConfirmDialog(int id, String vtitle, String valert) {
        this();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("title", vtitle);
        args.putString("alert", valert);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Values are read from the arguments rather than the fields, so a dialog rebuilt through
        // the no-argument constructor shows the same id and texts.
        dialogId = getArguments().getInt("id");
        title = getArguments().getString("title");
        alert = getArguments().getString("alert");
        View view = inflater.inflate(R.layout.fs_confirm_dialog, container);

        vTextView = (TextView)view.findViewById(R.id.lbl_confirm_dialog);

        vTextView.setText(alert);

        vBtnYes = (Button)view.findViewById(R.id.btn_yes_confirm_dialog);

        vBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Listeners are told before dismiss() runs, so they get the answer while the
                // dialog is still attached.
                FSConfirmDialog.this.onFSDialogDismissed(new DialogEvent(dialogId, true));

                FSConfirmDialog.this.dismiss();
            }
        });


        vBtnNo = (Button)view.findViewById(R.id.btn_no_confirm_dialog);

        vBtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FSConfirmDialog.this.onFSDialogDismissed(new DialogEvent(dialogId, false));
                FSConfirmDialog.this.dismiss();
            }
        });


        getDialog().setTitle(this.title);

        return view;
    }

    public void addDialogListener(final FSDialogListener lsn) {

        // indexOf compares with equals, so a listener equal to one already added is not added
        // again.
        if (dialogListeners.indexOf(lsn) < 0) {
            dialogListeners.add(lsn);
        }

    }


    /**
     * Calls listeners in the order they were added, and all of them receive the same event object.
     */
    public void onFSDialogDismissed(DialogEvent evt) {

        for(final FSDialogListener lsn : dialogListeners) {

            lsn.dialogDismissed(evt);

        }
    }

}
