/*
 * Dialog fragment that shows an alert text under a title, with one button that closes it. Both
 * texts travel in the fragment arguments, so they are read back when the view is built.
 */
package com.alvedor.awlib;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class FSAlertDialog extends DialogFragment {

	private String title;
	private String alert;
	
	private TextView vTextView;
	private Button vButton;
	
	/** Used by the framework when it restores the dialog; the texts come back from the arguments. */
	public FSAlertDialog() {
	}

	/**
	 * Puts both texts into the arguments bundle instead of fields, because onCreateView reads them
	 * from there.
	 */
	public FSAlertDialog(String title, String alert) {
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("alert", alert);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		title = getArguments().getString("title");
		alert = getArguments().getString("alert");
		View v = inflater.inflate(R.layout.fs_alert_dialog, container);
		vTextView = (TextView) v.findViewById(R.id.lbl_alert_dialog);
		vTextView.setText(alert);
		vButton = (Button) v.findViewById(R.id.btn_alert_dialog);
		vButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The button only closes the dialog and passes no result back.
				FSAlertDialog.this.dismiss();				
			}
		});
		// The title goes on the dialog window, not into the inflated layout.
		getDialog().setTitle(title);
		return v;
	}
}
