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
	
	public FSAlertDialog(String title, String alert) {
		this.title = title;
		this.alert = alert;
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Text comes from the values held in this instance.
		View v = inflater.inflate(R.layout.fs_alert_dialog, container);
		vTextView = (TextView) v.findViewById(R.id.lbl_alert_dialog);
		vTextView.setText(alert);
		vButton = (Button) v.findViewById(R.id.btn_alert_dialog);
		vButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The button only closes the dialog; nothing is reported back to a listener.
				FSAlertDialog.this.dismiss();				
			}
		});
		// The title can only be set on the Dialog, not in the layout.
		getDialog().setTitle(title);
		return v;
	}
}
