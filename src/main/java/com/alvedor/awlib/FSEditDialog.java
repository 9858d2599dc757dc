/*
 * Asks the user for one line of text in a dialog with a prompt, a default value and an optional
 * phone-style keyboard. The constructor packs id, title, prompt, default and the number flag into
 * the fragment arguments; onCreateView reads them back, fills the layout, focuses the field and
 * asks for the soft keyboard. The OK button and the keyboard's Done action both send a DialogEvent
 * holding the id and the typed text to every registered listener and then dismiss. Cancel
 * dismisses without telling anyone.
 */
package com.alvedor.awlib;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

public class FSEditDialog extends DialogFragment implements TextView.OnEditorActionListener {


    private EditText vEditText;
    private TextView vTextView;
    private Button vBtnCancel;
    private Button vBtnOk;

    private String vTitle;
    private String vPrompt;
    private String vDefault;
    private boolean vIsNumber;


    private ArrayList<FSDialogListener> dialogListeners;

    /**
     * Stays -1 until onCreateView copies the id from the arguments.
     */
    private int dialogId = -1;

    /** Used by the framework when it restores the dialog; id and texts come back from the arguments. */
    public FSEditDialog() {
        super();
        dialogListeners = new ArrayList<FSDialogListener>();
    }

    /**
     * Values go into the arguments rather than the fields, so a dialog re-created through the
     * no-argument constructor still finds them in onCreateView.
     */
    public FSEditDialog(int id, String inTitle, String inPrompt, String inDefault, boolean isNumberType) {

        this();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("title", inTitle);
        args.putString("prompt", inPrompt);
        args.putString("default", inDefault);
        args.putBoolean("number", isNumberType);
        setArguments(args);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read on every view creation, which keeps the id and texts across re-creation of the
        // fragment.
        dialogId = getArguments().getInt("id");
        vTitle = getArguments().getString("title");
        vPrompt = getArguments().getString("prompt");
        vDefault = getArguments().getString("default");
        vIsNumber = getArguments().getBoolean("number");

        View view = inflater.inflate(R.layout.fs_edit_dialog, container);

        vTextView = (TextView)view.findViewById(R.id.lbl_edit_dialog);
        vEditText = (EditText)view.findViewById(R.id.txt_edit_dialog);

        vTextView.setText(vPrompt);
        vEditText.setText(vDefault);
        getDialog().setTitle(this.vTitle);


        vBtnCancel = (Button)view.findViewById(R.id.btn_cancel_edit_dialog);
        vBtnOk = (Button)view.findViewById(R.id.btn_ok_edit_dialog);
        vEditText.setOnEditorActionListener(this);

        // Focus is requested before the soft input mode is set, so the keyboard that opens types
        // into this field.
        vEditText.requestFocus();

        if (vIsNumber) {
            // Only the keyboard type changes; no digit filter is installed, so the text sent on OK
            // is not checked to be numeric.
            vEditText.setRawInputType(InputType.TYPE_CLASS_PHONE);
        }


        // Show soft keyboard automatically
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);



        vBtnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The text is read when OK is pressed, so the event holds the current input and
                // not the default.
                FSEditDialog.this.onFSDialogDismissed(new DialogEvent(dialogId, vEditText.getText().toString()));
                FSEditDialog.this.dismiss();
            }
        });



        vBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel sends no event, so listeners receive nothing for a cancelled dialog.
                FSEditDialog.this.dismiss();
            }
        });

        return view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Only the Done action is handled here; other actions, such as Next, return false and the
        // field treats them as usual.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            // Return input text to the dialog listeners
            FSEditDialog.this.onFSDialogDismissed(new DialogEvent(dialogId, vEditText.getText().toString()));
            FSEditDialog.this.dismiss();
            return true;
        }

        return false;
    }




    public void addDialogListener(final FSDialogListener lsn) {

        // Duplicates, as judged by equals, are skipped so each listener is told once.
        if (dialogListeners.indexOf(lsn) < 0) {
            dialogListeners.add(lsn);
        }

    }


    /**
     * Calls listeners in the order they were added, all with the same event.
     */
    public void onFSDialogDismissed(DialogEvent evt) {

        for(final FSDialogListener lsn : dialogListeners) {

            lsn.dialogDismissed(evt);

        }
    }

}
