/*
 * Test screen with three buttons. The first alerts in turn whether network, mobile, Wi-Fi and data
 * connections are available. The second opens an input dialog under id 2. The third reads customer
 * "0002" and alerts each column as name and value. Replies from dialogs come back through
 * dialogDismissed, which picks the handling by dialog id.
 */
package com.alvedor.awlib;

import android.os.Bundle;
import android.view.View;

public class test_MainActivity extends FSActivity {
	private FSButton button;
	private FSButton button2;
	private FSButton button3;
	private FSEditText vEditField;
	private FSTextView vTextView;

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_main);
        
        button = (FSButton)findViewById(R.id.myButton);
        button.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
    			FSUtilities.doAlert(test_MainActivity.this, "network:"+FSUtilities.isNetworkAvailable(test_MainActivity.this));
    			FSUtilities.doAlert(test_MainActivity.this, "mobile:"+FSUtilities.isMobileAvailable(test_MainActivity.this));
    			FSUtilities.doAlert(test_MainActivity.this, "wifi:"+FSUtilities.isWiFiAvailable(test_MainActivity.this));
    			FSUtilities.doAlert(test_MainActivity.this, "data:"+FSUtilities.isDataConnectionAvailable(test_MainActivity.this));
        	}
        });
        button2 = (FSButton)findViewById(R.id.myButton2);
        button2.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// Id 2 is how dialogDismissed recognises this reply and reads its source as the
        		// entered String.
        		FSUtilities.doInput(test_MainActivity.this, 2, "Please enter id", "test", true);
        	}
        });
        button3 = (FSButton)findViewById(R.id.myButton3);
        button3.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		SQLBroker broker = SQLBroker.getSQLBroker(test_MainActivity.this, "master");
        		SQLConnection sc = broker.getSQLConnection(true);
        		try {
					String[] s = {"0002"};
        			sc.performPreparedSQL("select * from customer where custid = ?", s);
        			// The parameter array is reused to hold the fetched row's values.
        			s = sc.fetchNextRow();
        			String[] ss = sc.fetchColumnNames();
        			// Names and values are paired by index and the loop is bounded by the row's
        			// length, so the name array must be at least as long as the row.
        			for (int i = 0; i < s.length; i++) {
	        			FSUtilities.doAlert(test_MainActivity.this, ss[i]+": "+s[i]);
        			}
        		} catch (Exception ex) {
        			FSUtilities.doAlert(test_MainActivity.this, "Data read failed: "+ex.toString());
        		}
        	}
        });
        vEditField = (FSEditText)findViewById(R.id.myEditView);
        vTextView = (FSTextView)findViewById(R.id.myTextView);
   }
    
    @Override
    public void dialogDismissed(com.alvedor.awlib.DialogEvent dialogevent) {
    	// For id 1 the source is cast to Boolean and unboxed, so it must be a non-null Boolean.
    	if (dialogevent.id == 1) {
    		Boolean b1 = (Boolean)dialogevent.getSource();
    		if (b1) FSUtilities.doAlert(this, "It is true.");
    		else 	FSUtilities.doAlert(this, "It is false.");
    	} 	
    	// The two checks are independent, and a dialog with any other id is ignored.
    	if (dialogevent.id == 2) {
    		String text = (String)dialogevent.getSource();
			FSUtilities.doAlert(this, "Text enter is: "+text);
    	}
    }

    
}
