/*
 * Demo screen that loads customers with ids from "0002" to "0102" from the "master" database into
 * a cache and shows them in a spinner. makeCustomers runs before the adapter is built because the
 * adapter is handed that same cache. The checkbox and the spinner both subscribe to currCust. The
 * spinner also uses ordCust as its interaction object keyed on CUSTID. The button writes "0067"
 * into ordCust and calls reflectChanges on it. A long press alerts the item's position and id,
 * then removes that row through the spinner.
 */
package com.alvedor.awlib;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

public class test_CheckSpinnerActivity extends FSActivity {
	DataObjectCache	customers;
	Customer currCust;
	Customer ordCust;
	FSButton btn;
	FSSpinner listView;
	FSCheckBox cb;
	CheckBox cb3;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.test_check_spinner);
        
        customers = new DataObjectCache();
        currCust = new Customer();
        ordCust = new Customer();
        makeCustomers();
        
        cb = (FSCheckBox)findViewById(R.id.custcheckbox2);
        cb.setSubscriptionObject(currCust);
        // The checkbox is bound to the NAME field of currCust, with "Y" and "N" given as its
        // positive and negative values.
        cb.setObjectField("NAME");
        cb.setPositiveValue("Y");
        cb.setNegativeValue("N");
        
        cb3 = (CheckBox)findViewById(R.id.custcheckbox3);
        
        btn = (FSButton)findViewById(R.id.tbn_getcust2);
        btn.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		ordCust.setCustomerid("0067");
        		ordCust.reflectChanges();
        	}
        });
        
        listView = (FSSpinner)findViewById(R.id.custlistview2);
        // The adapter shows each customer's NAME.
        FSSpinnerListAdapter adapter = new FSSpinnerListAdapter(this, customers, "NAME");
        listView.setLongClickable(true);
        listView.setInteractionField("CUSTID");
        listView.setLocalObjectField("CUSTID");
        listView.setInteractionObject(ordCust);
        listView.setSubscriptionObject(currCust);
        listView.setAdapter(adapter);
        
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				FSUtilities.doAlert(test_CheckSpinnerActivity.this, "pos: "+position+" id: "+id);
				delCustomer(position);
				// Returning true marks the long press as consumed.
				return true;
			}
        });
    }
    
    private void makeCustomers() {
		Customer cust = new Customer();
		// Clearing first means a repeat call replaces the rows instead of appending duplicates.
		customers.clear();
    	SQLBroker broker = SQLBroker.getSQLBroker(this, "master");
		SQLConnection sc = broker.getSQLConnection(true);
		try {
			// The two strings bind in order to the two placeholders, and SQL BETWEEN includes both
			// ends, so ids "0002" and "0102" are both read.
			String[] s = {"0002","0102"};
			sc.performPreparedSQL("select custid,name,city,prov,postal from customer where custid between ? and ?", s);
			sc.fetchAllRows(customers, cust);
		} catch (Exception ex) {
			FSUtilities.doAlert(this, "Data read failed: "+ex.toString());
		}
    }
    
    private void addCustomer() {
     	for (int i=0; i<10; i++) {
     		Customer cust = new Customer("00"+i, "Customer "+i, i+1000+" Grand Ave.", "San Francisco", "Califorina","94134");
    		customers.add(cust);
    		customers.cacheChanged(null);
     	}
    }

    private void delCustomer(int pos) {
    	listView.deleteObject(pos);
    }
}
