/*
 * The main screen, which lists saved entries read through a shared DataService instance reached by
 * DataService.getDS(). TopMenuId and MenuId on that instance pick the list shown: -1 and 1 for the
 * "my" list, -2 and 2 for the "call" list, and readEntry and the counts follow MenuId. Text
 * arriving from search or from a shared or viewed file is filtered, translated when not all
 * Chinese and a network is available, and checked. MyCharActivity is then started with MenuId as
 * the request code, and its return reloads the list and the status counts. Toolbar buttons switch
 * lists or open the reference, translate and settings screens, and two back presses within two
 * seconds end the process.
 */
package com.alvedor.chinese;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvedor.awlib.DataObjectCache;
import com.alvedor.awlib.DialogEvent;
import com.alvedor.awlib.FSActivity;
import com.alvedor.awlib.FSEncrypt;
import com.alvedor.awlib.FSListView;
import com.alvedor.awlib.FSUtilities;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.util.Date;

public class MainActivity extends FSActivity {
	/**
	 * Backs the adapter set in onCreate and on list switches; delCharFromList checks its size
	 * before deleting.
	 */
	private DataObjectCache myEntries;
	private DataObjectCache myCallEntries;

	private FSListView mCharlistView;
	private TextView txtEntry;
	private TextView txtChars;
	private TextView txtTotal;
	private TextView tv;

	private RelativeLayout mStatusLayer;
	private RelativeLayout mListLayer;
	private RelativeLayout mToolbarLayer;
	private RelativeLayout mAdLayer;
	private RelativeLayout mWrperLayer;

	private SearchManager searchManager;
	
	/**
	 * Must equal the nine ids b1 to b9 assigned in onCreate; toolButtonPressed relies on these
	 * array indexes.
	 */
	private static final int  NUMBER_BUTTONS = 9;
	private ImageButton[] toolButtons = new ImageButton[NUMBER_BUTTONS];
	
	/**
	 * Stays null until the first back press, so the first press only shows the exit hint.
	 */
	private Date lastPressBack = null;

	@Override
	public void onResume() {
		super.onResume();
		// If the shared instance is absent, it is rebuilt with the "my" list selected, the same
		// defaults onCreate sets.
		if (DataService.getDS() == null) {
			new DataService(this);
			DataService.getDS().TopMenuId = -1;     // my entry
			DataService.getDS().MenuId = 1;   
		}
	}

	/**
	 * Called when the activity is started or re-activated after a screen
	 * orientation change
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (DataService.getDS() == null) {
			new DataService(this);
			DataService.getDS().TopMenuId = -1;     // my entry
			DataService.getDS().MenuId = 1;   
		}
		// Preferences are loaded before _scrnorientation is read: 1 forces portrait, 2 landscape,
		// and any other value follows the sensor.
		DataService.getDS().getPrefSettings();
		
		if (DataService.getDS()._scrnorientation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} 
		else if (DataService.getDS()._scrnorientation == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} 
		else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		
		DataService.getDS().fillDisplayMetrics(this);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// A fresh DataService is made on every create, which also resets the selection to the "my"
		// list.
		new DataService(this);
		DataService.getDS().TopMenuId = -1;     // my entry
		DataService.getDS().MenuId = 1;  
		
		setContentView(R.layout.main);
		
		// The database check runs before readEntry below reads entries from it.
		DataService.getDS().checkDb();

        AdView adView = (AdView)findViewById(R.id.adView_bottom);
        AdRequest adRequest = new AdRequest.Builder().build();
        
		adView.loadAd(adRequest);
		
		toolButtons[0] = (ImageButton) findViewById(R.id.b1);
		toolButtons[1] = (ImageButton) findViewById(R.id.b2);
		toolButtons[2] = (ImageButton) findViewById(R.id.b3);
		toolButtons[3] = (ImageButton) findViewById(R.id.b4);
		toolButtons[4] = (ImageButton) findViewById(R.id.b5);
		toolButtons[5] = (ImageButton) findViewById(R.id.b6);
		toolButtons[6] = (ImageButton) findViewById(R.id.b7);
		toolButtons[7] = (ImageButton) findViewById(R.id.b8);
		toolButtons[8] = (ImageButton) findViewById(R.id.b9);

		txtEntry = (TextView) findViewById(R.id.textView2);
		txtChars = (TextView) findViewById(R.id.textView4);
		txtTotal = (TextView) findViewById(R.id.textView1);
		mStatusLayer = (RelativeLayout) findViewById(R.id.statuslayer);
		mListLayer = (RelativeLayout) findViewById(R.id.listlayer);
		mToolbarLayer = (RelativeLayout) findViewById(R.id.toolbarlayer);
		mAdLayer = (RelativeLayout) findViewById(R.id.adbarlayer);
		mWrperLayer = (RelativeLayout) findViewById(R.id.mainlayer2);
		
		mCharlistView = (FSListView) findViewById(R.id.charlistview);

		myEntries = DataService.getDS().readEntry();
		MyEntryListAdapter entryAdapter = new MyEntryListAdapter(this,
				R.layout.myentrylist_item, myEntries);
		
		// This header becomes row 0 of the list, which is why both item listeners ignore position
		// 0.
		View adHeaderView = getLayoutInflater().inflate(R.layout.mychar_header, null);
		tv = (TextView) adHeaderView.findViewById(R.id.mycharlistheader);
		tv.setTextColor(getResources().getColor(
				android.R.color.holo_green_dark));
		
		mCharlistView.setLongClickable(true);
		mCharlistView.setObjectToSet(DataService.getDS().currEntry);
		mCharlistView.addHeaderView(adHeaderView);
		mCharlistView.setAdapter(entryAdapter);

		mCharlistView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						if (position > 0) {
							doMyEntry();
						}
					}
				});

		mCharlistView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
							View v, int position, long id) {
						if (position > 0) {
							// position counts the header row and is used for the view, while id is
							// the adapter's row id used for the data lookup.
							delCharFromList(position, id);
						}
						// The long press is consumed even on the header, so it never also fires as
						// a click.
						return true;
					}
				});

		FSUtilities.setBackground(mWrperLayer, DataService.MY_BG_COLOR);
		
		searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		attachToolbarListener();
		
		// Launch-intent handling is posted with a short delay, so it runs after onCreate returns
		// and the views are in place.
		intentRun();
		
		assignStatus();
		
	}
	
	@Override
	public boolean onSearchRequested() {
		return super.onSearchRequested();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}
	
	/**
	 * Only search intents are handled here; share and view intents from launch go through
	 * handleLaunchIntent.
	 */
	private void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			doInputs(query);
		}
	}

	private Handler intentHandler;
   	private Runnable intentRunner;
   	
	private void intentRun() {
	    // The handler and runnable are made once and reused if intentRun is called again.
	    if(intentHandler == null){
	    	intentHandler = new Handler();
	    }
	    if(intentRunner == null){
	        intentRunner = new Runnable() {
	          public void run() {
	        	  handleLaunchIntent ();
	          }
			};
		}
		intentHandler.postDelayed(intentRunner, 10);
	}
	
	private void handleLaunchIntent () {
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		// Both SEND and VIEW with a text/plain type take the same path; other types and actions,
		// or a missing type, do nothing.
		if (type != null) {
			if (Intent.ACTION_SEND.equals(action)) {
				if (type.startsWith("text/plain")) {
					sendIntent(this, intent);
				}
			}
			else if (Intent.ACTION_VIEW.equals(action)) {
				if (type.startsWith("text/plain")) {
					sendIntent(this, intent);
				}
			}
		}
	}
	
	public void sendIntent(final Activity act, Intent intent) {
		// Only the intent's data URI is read. When it is null nothing happens, and any failure
		// opening or reading it ends in a toast.
		Uri textUri = intent.getData();
		if (textUri != null) {
			try {
				InputStream is = getContentResolver().openInputStream(textUri);
				String fileStr = FSUtilities.readStream(is, 1024);
				doInputs(fileStr);
			} catch (Exception e) {
				FSUtilities.Toast(this, "Failed to read file.");
			}
		}
	}
	
	private void doInputs(String content) {
		// The input is filtered, and is translated only when it is not all Chinese and a network
		// is present; otherwise the filtered text goes on unchanged. ReadInValidChar then decides
		// between an alert and opening MyCharActivity, whose request code is MenuId (1 or 2).
		String str = DataService.getDS().filterSpecial(content); // filter special characters
		
		if ( !DataService.getDS().areAllCNChar(str)) { 
			if (FSUtilities.isNetworkAvailable(this)) {
				str = DataService.getDS().GetTranslatedText(str);
			}
		}
		
		boolean ischar = DataService.getDS().ReadInValidChar(str.trim().toCharArray());
		if (!ischar) {
			FSUtilities.doAlert(this, getResources().getString(R.string.enter_chinese));
		}
		else {
			Intent i = new Intent(this, MyCharActivity.class);
			startActivityForResult(i, DataService.getDS().MenuId);
		}
	}
	
	/** 
	 * (non-Javadoc) 
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent) 
	 */
	@Override 
	protected void  onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1 and 2 are the MenuId values used to start MyCharActivity. MenuId is
		// re-derived from TopMenuId before the list and counts are reloaded, and resultCode is not
		// checked.
		if (requestCode == 1 || requestCode == 2) {
		    if (DataService.getDS().TopMenuId == -2) {
		    	DataService.getDS().MenuId = 2;
		    }
		    if (DataService.getDS().TopMenuId == -1) {
		    	DataService.getDS().MenuId = 1;
		    }
			myEntries = DataService.getDS().readEntry();
			mCharlistView.setAdapter(new MyEntryListAdapter(this,
					R.layout.myentrylist_item, myEntries));
			mCharlistView.rebuildAll();
			
			assignStatus();
		}
	}

	private void doMyEntry() {
		// MyCharActivity opens only when readMyEntry reports true.
		boolean istrue = DataService.getDS().readMyEntry();
		if (istrue) {
			Intent i = new Intent(this, MyCharActivity.class);
			startActivityForResult(i, DataService.getDS().MenuId);
		}
	}

	/**
	 * Adds an entry, then shows the reloaded list. The result goes to myCallEntries, so myEntries,
	 * which delCharFromList checks, keeps its earlier contents.
	 */
	private void doMyCallEntry() {
		DataService.getDS().addEntry();
		myCallEntries = DataService.getDS().readEntry();
		mCharlistView.setAdapter(new MyEntryListAdapter(this,
				R.layout.myentrylist_item, myCallEntries));
		mCharlistView.rebuildAll();
	}
	
	private class ToolBarListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			
			// Button visibility is updated first, then the action for the button's id runs.
			toolButtonPressed(arg0);
			
			switch (arg0.getId()) {
			// Buttons come in pairs that share an action: b3 and b4 show the "my" list, b5 and b6
			// the "call" list, and b7 and b8 open translation.
			case R.id.b1:
				Intent refintent = new Intent(MainActivity.this, ReferenceActivity.class);
				startActivity(refintent);
				break;
			case R.id.b2:

				onSearchRequested();
				break;
			case R.id.b3:
			// The header text and colour, background, menu ids, list and counts are all switched
			// together, so the status line matches the list shown.
			case R.id.b4:
				tv.setText(getResources().getString(R.string.mycharlist_header_my));
				tv.setTextColor(getResources().getColor(
						android.R.color.holo_green_dark));
				mListLayer.setVisibility(View.VISIBLE);
				
				FSUtilities.setBackground(mWrperLayer, DataService.MY_BG_COLOR);
				
				DataService.getDS().TopMenuId = -1;
				DataService.getDS().MenuId = 1; 
				myEntries = DataService.getDS().readEntry();
				mCharlistView.setAdapter(new MyEntryListAdapter(MainActivity.this,
						R.layout.myentrylist_item, myEntries));
				mCharlistView.rebuildAll();
				
				assignStatus();
				break;
			case R.id.b5:
			case R.id.b6:
				tv.setText(getResources().getString(R.string.mycharlist_header_call));
				tv.setTextColor(getResources().getColor(
						android.R.color.holo_red_dark));
				mListLayer.setVisibility(View.VISIBLE);

				FSUtilities.setBackground(mWrperLayer, DataService.CALL_BG_COLOR);
				
				DataService.getDS().TopMenuId = -2;
				DataService.getDS().MenuId = 2; 
				myEntries = DataService.getDS().readEntry();
				mCharlistView.setAdapter(new MyEntryListAdapter(MainActivity.this,
						R.layout.myentrylist_item, myEntries));
				mCharlistView.rebuildAll();
				
				assignStatus();
				break;
			case R.id.b7:
			case R.id.b8:
				Intent tintent = new Intent(MainActivity.this, TranslateActivity.class);
				startActivity(tintent);
				break;
			case R.id.b9:
				Intent intent;
				// Devices from HONEYCOMB on get PrefSettings, and older ones get PrefSetting.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					intent = new Intent(MainActivity.this, PrefSettings.class);
				}
				else {
					intent = new Intent(MainActivity.this, PrefSetting.class);
				}
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	private class ScrTouchListener implements View.OnTouchListener {
		
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			// Returning false leaves each touch unconsumed, so the buttons still receive their
			// clicks.
			return false;
		}
	}
	
	private void attachToolbarListener() {
		ScrTouchListener scrListener = new ScrTouchListener();
		ToolBarListener l = new ToolBarListener();
		mToolbarLayer.setOnTouchListener(scrListener);
		for (int i = 0; i < NUMBER_BUTTONS; i++) {
			toolButtons[i].setOnTouchListener(scrListener);
			toolButtons[i].setOnClickListener(l);
		}
	}
	
	/**
	 * Handles pressing of the toolbar buttons
	 */
	private void toolButtonPressed(View view) {
		// b7 and b8 change no visibility. pressed keeps 0 when no id matches, which falls outside
		// the range handled below.
		if ((view.getId() != R.id.b7) && 
			(view.getId() != R.id.b8)
			) {
			int pressed = 0;
			for (int i = 0; i < NUMBER_BUTTONS; i++) {
				if (view.getId() == toolButtons[i].getId()) {
					pressed = i;
				}
			}
			
			// Only indexes 2 to 7 are handled, and odd indexes, the second button of a pair, do
			// nothing. For an even index, every even button except the pressed one is shown, all
			// others are hidden, and the pressed button's partner is shown. Pressing b5 (index 4)
			// leaves b3, b6 and b7 visible.
			if (pressed > 1 && pressed < NUMBER_BUTTONS -1 ) {
				if (pressed % 2 == 1) {
					// do nothing
				}
				else {
					for (int i = 2; i < NUMBER_BUTTONS - 1; i++) {
						if (i % 2 == 0 && pressed != i) {
							toolButtons[i].setVisibility(View.VISIBLE);
						}
						else {
							toolButtons[i].setVisibility(View.GONE);
						}
					}
					toolButtons[pressed+1].setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void delCharFromList(int position, long id) {
		CnEntry r = null;
		// id must be below the entry count before it is used as an index into the list view's
		// values; otherwise r stays null and nothing is deleted.
		if (myEntries.size() > id) {
			r = (CnEntry) mCharlistView.getValueAtIndex((int) id);
		}

		// The row is removed from the view and the counts are refreshed only when the database
		// delete succeeds.
		if (r != null && DataService.getDS().deleteEntry(r)) {
			mCharlistView.deleteObject(position);
			assignStatus();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DataService.getDS().closedb();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rc = true;
	    // Before ECLAIR, a first back-key press is routed to onBackPressed and consumed. On later
	    // versions, the superclass handles the key.
	    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ECLAIR && 
	    		keyCode == KeyEvent.KEYCODE_BACK && 
	    		event.getRepeatCount() == 0) {
	        onBackPressed();
	    }
	    else 
	    	rc = super.onKeyDown(keyCode, event);
	    
	    return rc;
	}

	/** 
	 * (non-Javadoc) 
	 * @see android.app.Activity#onBackPressed() 
	 */
	@Override 
	public void  onBackPressed() {
	    Date currentdate = new Date();        
	    // Presses at 0 ms and 1500 ms exit. Presses at 0 ms and 2500 ms show the hint again and
	    // restart the timer. exitApp ends the process, so the toast is reached only when no recent
	    // press exists.
	    if (lastPressBack!=null && (currentdate.getTime() - lastPressBack.getTime()) < 2000)
	    {
	        exitApp();
	    }
	    FSUtilities.ToastShort(this, getResources().getString(R.string.press_to_exit));
	    lastPressBack = currentdate;
	}
	
	@Override
	public void dialogDismissed (DialogEvent e) {
		// The event source is read as a Boolean, and true exits the app.
		boolean exit = (Boolean) e.getSource();
		if (exit) {
			exitApp();
		}
	}
	
	private void exitApp() {
		// close the database and exit
		DataService.getDS().closedb();
		
		// normal exit
		finish(); 
		// The process is killed right after finish, so no later lifecycle callback of this
		// activity is counted on.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	
	/**
	 * Entry and character counts follow the current MenuId, while the total is taken across all
	 * lists.
	 */
	private void assignStatus() {
		txtEntry.setText(getResources().getString(R.string.titlebar_entry_count_label)
				+ " "
				+ DataService.getDS().getEntryCount(DataService.getDS().MenuId));

		txtChars.setText(getResources().getString(R.string.titlebar_zi_count_label)
				+ " "
				+ DataService.getDS().getCharCount(DataService.getDS().MenuId));

		txtTotal.setText(getResources().getString(R.string.titlebar_total_count_label)
				+ " " + DataService.getDS().getTotalCharCount());
	}
	
	/**
	 * Encrypts a fixed string, shows the result, then decrypts it and shows that. If encryption
	 * throws, the decrypt step is skipped.
	 */
	private void testEncry() {
		String gkey = "ENCRYPTION_KEY_PLACEHOLDER";
		String gstr = "test";
		FSEncrypt encr = new FSEncrypt(gkey);
		byte[] value;
		
		try {
			value = encr.encryptString(gstr);
			FSUtilities.Toast(this, "encry text : " + value.toString());
		} catch (Exception e) {
			FSUtilities.Toast(this, "Encryption failed: " + e.toString());
			return;
		}		
		
		try {
			String entext = encr.decryptString(value);
			FSUtilities.Toast(this, "Orginal text : " + entext);
		} catch  (Exception e){
			FSUtilities.Toast(this, "Encryption failed: " + e.toString());
		}
	}
	
}
