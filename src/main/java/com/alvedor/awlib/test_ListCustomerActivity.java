/*
 * Demo screen that copies the app's databases folder to the SD card, then loads customers with ids
 * from "0002" to "0102" into a cache shown by a list view with a header row. currCust is handed to
 * the list through setObjectToSet, and an item click alerts the name that currCust holds. The
 * button appends a customer to the cache. A long press alerts the position and id, then deletes
 * that row through the list view.
 */
package com.alvedor.awlib;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

public class test_ListCustomerActivity extends FSActivity {
	DataObjectCache	customers;
	Customer currCust;
	FSButton btn;
	FSListView listView;
	CheckBox cb;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.test_cust_main);
        
        customers = new DataObjectCache();
        currCust = new Customer();
        makeCustomers();
        
        btn = (FSButton)findViewById(R.id.tbn_getcust);
        btn.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		addCustomer();
        	}
        });
        
        listView = (FSListView)findViewById(R.id.custlistview);
        FSCustomerListAdapter adapter = new FSCustomerListAdapter(this, R.layout.test_custlistview_item, customers);
        View header = getLayoutInflater().inflate(R.layout.test_custlistview_header, null);
        listView.setLongClickable(true);
        listView.setObjectToSet(currCust);
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FSUtilities.doAlert(test_ListCustomerActivity.this, currCust.getCustomerName());
			}
        });
        
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				FSUtilities.doAlert(test_ListCustomerActivity.this, "pos: "+position+" id: "+id);
				delCustomer(position);
				return true;
			}
        });
    }
    
    private void makeCustomers() {
    	FileManager fm = new FileManager(this);
		// The copy runs before the query, so the files copied are those present before this screen
		// reads anything.
		fm.copyFilesToSdCard("/data/data/com.alvedor.awlib/", "databases");
		Customer cust = new Customer();
		customers.clear();
    	SQLBroker broker = SQLBroker.getSQLBroker(this, "master");
		SQLConnection sc = broker.getSQLConnection(true);
		try {
			// The ids are compared as strings, and BETWEEN includes both bounds.
			String[] s = {"0002","0102"};
			sc.performPreparedSQL("select custid,name,city,prov,postal from customer where custid between ? and ?", s);
			sc.fetchAllRows(customers, cust);
		} catch (Exception ex) {
			FSUtilities.doAlert(this, "Data read failed: "+ex.toString());
		}
    }
    
    private void addCustomer() {
     	// The loop runs once with i = 0, so each click adds id "000", name "Customer 0" and
     	// address "1000 Grand Ave." (0+1000 is summed before the text is appended). Repeated
     	// clicks add more rows with that same id.
     	for (int i=0; i<1; i++) {
     		Customer cust = new Customer("00"+i, "Customer "+i, i+1000+" Grand Ave.", "San Francisco", "Califorina","94134");
    		customers.add(cust);
    		customers.cacheChanged(null);
     	}
    }

    /**
     * The position passed in comes straight from the long-click listener.
     */
    private void delCustomer(int pos) {
    	listView.deleteObject(pos);
    }
}
