/*
 * Shows the current entry's characters in one of two modes, held in DataService.MenuId: a list (1)
 * or a 35-cell grid (2), with an enlarged view of a tapped grid cell. All state is shared through
 * the DataService singleton: the character cache, the current entry, the menu ids and the
 * preferences. Long presses open confirmation or input dialogs whose numeric id packs a cache
 * index and a dialog kind. dialogDismissed unpacks that id and edits the cache. It then refreshes
 * the grid through loadCall, the list through rebuildAll, and the counters through assignStatus.
 * Each cached CnChar has this activity attached as its listener, so character load and style
 * changes call back here.
 */
package com.alvedor.chinese;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.Iterator;

import com.alvedor.awlib.DataObject;
import com.alvedor.awlib.DialogEvent;
import com.alvedor.awlib.FSActivity;
import com.alvedor.awlib.FSListView;
import com.alvedor.awlib.FSUtilities;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MyCharActivity extends FSActivity implements CharListener {
	private static final int NUMBER_BUTTONS=10;
	private TableLayout mTableLayer;
	private RelativeLayout mWrperLayer;
	private RelativeLayout mAdLayer;
	private RelativeLayout mStatusLayer;
	private RelativeLayout mBigviewLayer;
	private RelativeLayout mListLayer;
	private RelativeLayout mToolbarLayer;
	/**
	 * Fixed at 35 cells to match the layout ids up1 to up35, and loadCall never fills more than 35
	 * characters.
	 */
	private CharView[] charViews = new CharView[35];
    private CharView bigView;
	FSListView mCharlistView;
    /**
     * Index i holds button b(i+1). toolButtonPressed relies on indices 2 to 7 forming pairs of an
     * even and an odd button.
     */
    private ImageButton[] toolButtons = new ImageButton[NUMBER_BUTTONS];
    private SearchManager searchManager;
    private TextView txtEntry;
	private TextView txtChars;
	private TextView txtTotal;
	
	@Override
 	public void onStart() {
  		super.onStart();
  		DataService.getDS().getPrefSettings();
 		// A value of 1 locks portrait, 2 locks landscape, and any other value follows the sensor.
 		// The preferences are reloaded on every start, so a changed setting takes effect on
 		// return.
 		if (DataService.getDS()._scrnorientation==1){
 			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 		}else if (DataService.getDS()._scrnorientation==2){
 			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
 		}else
 			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
 		DataService.getDS().fillDisplayMetrics(this);
	}
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Every later step dereferences getDS(), so without the service the activity closes before
        // any view is touched.
        if (DataService.getDS()==null) {
        	finish();
        	return;
        }
 		setContentView(R.layout.main_small);
		// Look up the AdView as a resource and load a request.
        AdView adView = (AdView)this.findViewById(R.id.adView_bottom);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    	charViews[0] = (CharView)findViewById(R.id.up1);
    	charViews[1] = (CharView)findViewById(R.id.up2);
    	charViews[2] = (CharView)findViewById(R.id.up3);
    	charViews[3] = (CharView)findViewById(R.id.up4);
    	charViews[4] = (CharView)findViewById(R.id.up5);
    	charViews[5] = (CharView)findViewById(R.id.up6);
    	charViews[6] = (CharView)findViewById(R.id.up7);
    	charViews[7] = (CharView)findViewById(R.id.up8);
    	charViews[8] = (CharView)findViewById(R.id.up9);
    	charViews[9] = (CharView)findViewById(R.id.up10);
    	charViews[10] = (CharView)findViewById(R.id.up11);
    	charViews[11] = (CharView)findViewById(R.id.up12);
    	charViews[12] = (CharView)findViewById(R.id.up13);
    	charViews[13] = (CharView)findViewById(R.id.up14);
    	charViews[14] = (CharView)findViewById(R.id.up15);
    	charViews[15] = (CharView)findViewById(R.id.up16);
    	charViews[16] = (CharView)findViewById(R.id.up17);
    	charViews[17] = (CharView)findViewById(R.id.up18);
    	charViews[18] = (CharView)findViewById(R.id.up19);
    	charViews[19] = (CharView)findViewById(R.id.up20);
    	charViews[20] = (CharView)findViewById(R.id.up21);
    	charViews[21] = (CharView)findViewById(R.id.up22);
    	charViews[22] = (CharView)findViewById(R.id.up23);
    	charViews[23] = (CharView)findViewById(R.id.up24);
    	charViews[24] = (CharView)findViewById(R.id.up25);
    	charViews[25] = (CharView)findViewById(R.id.up26);
    	charViews[26] = (CharView)findViewById(R.id.up27);
    	charViews[27] = (CharView)findViewById(R.id.up28);
    	charViews[28] = (CharView)findViewById(R.id.up29);
    	charViews[29] = (CharView)findViewById(R.id.up30);
    	charViews[30] = (CharView)findViewById(R.id.up31);
    	charViews[31] = (CharView)findViewById(R.id.up32);
    	charViews[32] = (CharView)findViewById(R.id.up33);
    	charViews[33] = (CharView)findViewById(R.id.up34);
    	charViews[34] = (CharView)findViewById(R.id.up35);
    	bigView = (CharView)findViewById(R.id.char_bigview);
    	// Each cell and the big view share the same kind of listener; CharViewListener tells them
    	// apart by comparing against bigView.
    	for (int i = 0; i < 35; i++) {
    		charViews[i].addLongClickListener(new CharViewListener());		//For touch
        }
    	bigView.addLongClickListener(new CharViewListener());
    	toolButtons[0] = (ImageButton)findViewById(R.id.b1);
    	toolButtons[1] = (ImageButton)findViewById(R.id.b2);	
    	toolButtons[2] = (ImageButton)findViewById(R.id.b3);
    	toolButtons[3] = (ImageButton)findViewById(R.id.b4);
    	toolButtons[4] = (ImageButton)findViewById(R.id.b5);
    	toolButtons[5] = (ImageButton)findViewById(R.id.b6);	
    	toolButtons[6] = (ImageButton)findViewById(R.id.b7);
    	toolButtons[7] = (ImageButton)findViewById(R.id.b8);
    	toolButtons[8] = (ImageButton)findViewById(R.id.b9);
    	toolButtons[9] = (ImageButton)findViewById(R.id.b10);
    	txtEntry = (TextView)findViewById(R.id.textView2); 
        txtChars = (TextView)findViewById(R.id.textView4); 
        txtTotal = (TextView)findViewById(R.id.textView1); 
    	mWrperLayer=(RelativeLayout)findViewById(R.id.mainlayer2);
    	mAdLayer=(RelativeLayout)findViewById(R.id.adbarlayer);
    	mStatusLayer=(RelativeLayout)findViewById(R.id.statuslayer);
    	mListLayer=(RelativeLayout)findViewById(R.id.listlayer);
    	mToolbarLayer=(RelativeLayout)findViewById(R.id.toolbarlayer);
    	mTableLayer=(TableLayout)findViewById(R.id.tablelayer);
    	mBigviewLayer=(RelativeLayout)findViewById(R.id.bigviewlayer);
    	// Registers this activity on every cached character so CharDataLoaded and
    	// CharStyleOrSeqChanged reach it. The cast assumes every cache item is a CnChar.
    	if (DataService.getDS()!=null && DataService.getDS().myCharCache!=null)
    	for (Iterator<DataObject> iterator=DataService.getDS().myCharCache.iterator();iterator.hasNext();){
  			CnChar cnChar = (CnChar) iterator.next();
  			cnChar.addListener(this);			//Set listener here
  		}	
    	// Fills the grid before the list is set up; loadCall only touches charViews, so this order
    	// works.
    	if (DataService.getDS()!=null)
    		loadCall();
    	mCharlistView = (FSListView)findViewById(R.id.charlistview);
    	mCharlistView.setLongClickable(true);
    	mCharlistView.setOnLongClickListener(new OnLongClickListener(){
			@Override
			public boolean onLongClick(View arg0) {
				return onSearchRequested();
			}
    	});
        // The adapter reads myCharCache directly. The header added below takes list position 0, so
        // position n shows cache item n-1, which is why the click handlers ignore position 0.
        MyCharListAdapter adapter = new MyCharListAdapter(this, R.layout.mycharlist_item, DataService.getDS().myCharCache);
  		View header = getLayoutInflater().inflate(R.layout.mychar_header, null);
  		TextView tv=(TextView)header.findViewById(R.id.mycharlistheader);
  		// A TopMenuId of -1 selects the "my" header text in green; any other value selects the
  		// "call" header in red.
  		if (DataService.getDS().TopMenuId==-1){
  			tv.setText(getResources().getString(R.string.mycharlist_header_my));
  			tv.setTextColor(getResources().getColor(android.R.color.holo_green_dark)); 
  		}else{
  			tv.setText(getResources().getString(R.string.mycharlist_header_call));
  			tv.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
  		}
    	mCharlistView.setLongClickable(true);
    	if (DataService.getDS()!=null)
			mCharlistView.setObjectToSet(DataService.getDS().currChar);
  		mCharlistView.addHeaderView(header);
  		mCharlistView.setAdapter(adapter);
  		mCharlistView.setOnItemClickListener(new OnItemClickListener(){
	    	@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    if (position>0)
			    	doMyEntry();
			}
		    });      
		// Long-pressing a row asks whether to change that character. Declining deletes it instead,
		// as handled in dialogDismissed.
		mCharlistView.setOnItemLongClickListener(new OnItemLongClickListener(){
			  		@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
  						if (position>0){
  							CnChar cc = (CnChar)(DataService.getDS().myCharCache.get((int) id));
  								// Packs the index and the dialog kind into one id, index*10+1. For
  								// example, id 4 gives "41", so 41, which dialogDismissed reads
  								// back as index 4 and kind 1.
  								int d = Integer.parseInt((id)+"1");
  								String title = getResources().getString(R.string.title_changechar);
  								String qa = getResources().getString(R.string.confirm_changechar);
  								FSUtilities.doConfirmation(MyCharActivity.this, d, title, qa, MyCharActivity.this);
  						}
				    return true;
			  		}
			
		 });
        searchManager =(SearchManager)getSystemService(Context.SEARCH_SERVICE);
   		attachToolbarListener();
   		// The toolbar is set up only by toolButtonPressed here. The click switch in ToolBarListener
   		// is not run, so no activity is started.
   		if (DataService.getDS().MenuId==1){
  			mTableLayer.setVisibility(RelativeLayout.GONE);
   			mListLayer.setVisibility(RelativeLayout.VISIBLE);
   			toolButtonPressed(toolButtons[2]);
  		}else if (DataService.getDS().MenuId==2){
  			mTableLayer.setVisibility(RelativeLayout.VISIBLE);
   			mListLayer.setVisibility(RelativeLayout.GONE);
   			toolButtonPressed(toolButtons[4]);
  		}
   		// A TopMenuId of -1 uses the "my" background; anything else uses the call background.
   		if (DataService.getDS().TopMenuId==-1)
   			FSUtilities.setBackground(mWrperLayer,DataService.MY_BG_COLOR);
   		else
   			FSUtilities.setBackground(mWrperLayer,DataService.CALL_BG_COLOR);
   		assignStatus();
   		// Sizes the big view from the screen metrics held by DataService; see setBigviewDim.
   		setBigviewDim();
 	}
    
    @Override
    public boolean onSearchRequested()
    {
        return super.onSearchRequested();
    }
    
    private void doMyEntry(){
    	Intent intent = new Intent(MyCharActivity.this, Tab_Activity.class);
    	// The current MenuId is passed as the request code.
    	startActivityForResult(intent, DataService.getDS().MenuId);
    }
    
    @Override
   	public void onDestroy() {
   	        Intent output = new Intent();
   	        // Sets RESULT_OK with an empty intent as this activity's result.
   	        setResult(RESULT_OK, output);
   	        this.finish();
   	        super.onDestroy();
   	}

    @Override
    protected void onNewIntent(Intent intent) {
         super.onNewIntent(intent);
         handleIntent(intent);
     }
     /**
      * A non-empty search query is inserted at the end of the cache, at index size(). It is run
      * through processInput, like typed input.
      */
     private void handleIntent(Intent intent) {
          if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                String query = intent.getStringExtra(SearchManager.QUERY);
                if (!FSUtilities.isNullorEmpty(query)){
                	int id=0;
                	if (DataService.getDS().myCharCache.size()>0)
                		id=DataService.getDS().myCharCache.size();
                	processInput(id,query);
                	// In grid mode the cells are reloaded; the list is rebuilt in either mode.
                	if (DataService.getDS().MenuId==2) loadCall();
                	mCharlistView.rebuildAll();
                	mCharlistView.invalidate();
                }
           }
     }

    @Override
    public void CharDataLoaded(int datasrc){
		if (DataService.getDS().MenuId==1) mCharlistView.rebuildAll();
	    loadCall();
	    if (DataService.getDS().MenuId==2) 
	    	for(CharView cv:charViews){ 
	    		if (!FSUtilities.isNullorEmpty(cv.getChar().getParameter("CN_CHAR")))
	    			cv.fixBackgroundColor();
	    		cv.invalidate();
	    	}	
	}
    @Override
    public void CharStyleOrSeqChanged(CnChar c){
    	// Persists the current entry whenever a character's style or stroke sequence changes.
    	DataService.getDS().updateEntry(c);
    }
    
    /**
     * Each toolbar button gets both listeners. The touch listener returns false, so clicks still
     * reach ToolBarListener.
     */
    private void attachToolbarListener(){
	     ScrTouchListener tn=new ScrTouchListener();
	     ToolBarListener bn = new ToolBarListener();
	     mToolbarLayer.setOnTouchListener(tn);
	     for (int i = 0; i < NUMBER_BUTTONS; i++) {
	            toolButtons[i].setOnTouchListener(tn);
	            toolButtons[i].setOnClickListener(bn);
	        }
    	
    }
    
    /**
     * The on-touch listener for any button.
     */
    private class ScrTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            // Don't do anything -- just let it propagate to the next handler
            return false;
        }
    }

    /**
     * Serves two callbacks. The plain View long click is consumed and does nothing. CharView's own
     * callback sends action 0 (long press) and action 1 (tap).
     */
    private class CharViewListener implements View.OnLongClickListener, CharView.LongClickListener{
	    @Override
		public boolean onLongClick(View v){//**This one is for long press
	    	return true;
		}
	    
	    @Override
		public void onLongClicked(CharView v, int action){//** This one is for touch
	    	if (action==0)
	    		if (v!=bigView) doLongClickedWork(v);
	    	if (action==1) doTapWork(v);
		}
	    
	    /**
	     * On an empty cell it opens an input dialog that appends at index size(), with code
	     * size*10+2. On a filled cell it asks for confirmation for the character's own index, with
	     * code index*10+1. Both are resolved in dialogDismissed.
	     */
	    private boolean doLongClickedWork(CharView v){
	    	if (v!=null){
	    		CnChar c= v.getChar();
	    		if (FSUtilities.isNullorEmpty(c.getParameter(c.CN_CHAR))){
	    			int id=0;
	    			if (DataService.getDS().myCharCache.size()==0){
	    				id=0;
	    			}else{
	    				id=DataService.getDS().myCharCache.size();
	    			}
	    			// For example, with 7 cached characters: "72" becomes 72, which decodes to
	    			// index 7 and kind 2.
	    			int d = Integer.parseInt((id)+"2");
					FSUtilities.doInput(MyCharActivity.this, 
							d, 
							getResources().getString(R.string.input_char),
							"", 
							false);
	    		}else{
	    			int id = c.getIndex();
	    			int d = Integer.parseInt((id)+"1");
	    			String title = getResources().getString(R.string.title_changechar);
	    			String qa = getResources().getString(R.string.confirm_changechar);
					FSUtilities.doConfirmation(MyCharActivity.this, d, title, qa, MyCharActivity.this);
	    			
	    		}	    		
	    	}
	    	return true;
	    }
	    
	    /**
	     * Toggles the enlarged view. Tapping an empty cell hides it. Tapping the character already
	     * shown clears bigView and hides it. Tapping another character shows it enlarged. The
	     * layer is also hidden when v is bigView or when bigView.getChar() returns null.
	     */
	    private void doTapWork(CharView v){
	    	if (v!=null){
	    		CnChar c= v.getChar();
	    		if (FSUtilities.isNullorEmpty(c.getParameter(c.CN_CHAR))){
	    			mBigviewLayer.setVisibility(RelativeLayout.INVISIBLE);
	    		}else{
	    			if (bigView!=v && bigView.getChar()!=null){
	    				// Characters are matched by their cache index, not by object identity.
	    				if (bigView.getChar().getIndex()==v.getChar().getIndex()){
	    					bigView.setChar(null);
	    					mBigviewLayer.setVisibility(RelativeLayout.INVISIBLE);
	    				}else{
	    					mBigviewLayer.setVisibility(RelativeLayout.VISIBLE);
		    				// Links the character to its grid cell before bigView takes it.
		    				c.setView(v);
		    				bigView.assignChar(c);
		    				bigView.invalidate();
		    				bigView.fixBackgroundColor();
		    				v.invalidate(); 
	    				}
	    			}
	    			else
	    				mBigviewLayer.setVisibility(RelativeLayout.INVISIBLE); 
	    		}	    		
	    	}
	    }
	    
    }
    
    /**
     * Buttons at indices 2 to 7 form pairs: the even one is shown when its mode is not chosen, the
     * odd one when it is. Pressing b5 (index 4) shows 2 and 6, hides 3, 4, 5 and 7, then shows 5.
     * Odd indices, indices 0, 1, 8 and 9, and unknown ids leave visibility unchanged. b7 and b8
     * are skipped before the search.
     */
    private void toolButtonPressed(View view){
    	if (view.getId()!=R.id.b7 && view.getId()!=R.id.b8){
    		
    		int pressedBtn=0;
    		for (int i=0;i<NUMBER_BUTTONS;i++){
    			if (view.getId()==toolButtons[i].getId())  
    				pressedBtn=i;
    		}
    		if (pressedBtn>1 && pressedBtn<8 && pressedBtn%2!=1){
    			for (int i=2;i<8;i++)
    			{
    				if (i % 2 == 0 && pressedBtn!=i) toolButtons[i].setVisibility(ImageButton.VISIBLE);
    				else
    					toolButtons[i].setVisibility(ImageButton.GONE);
    			}		
    			toolButtons[pressedBtn+1].setVisibility(ImageButton.VISIBLE);
    		}
    	}
    }
    
    private class ToolBarListener implements android.view.View.OnClickListener{
        @Override
        public void onClick(View view) {
        	// Updates the toggle icons first, then acts on the pressed button.
        	toolButtonPressed(view);
        	switch(view.getId())
        	{
        		case R.id.b1:
        			Intent refintent=new Intent(MyCharActivity.this, ReferenceActivity.class);
        			startActivity(refintent);
        			 break;
        		case R.id.b2:
     				onSearchRequested();
        			 break;
        		// Switches to list mode. Here the background depends on TopMenuId being -2, not -1
        		// as in onCreate.
        		case R.id.b3:
        		case R.id.b4:
        			DataService.getDS().MenuId=1;
        			if (DataService.getDS().TopMenuId==-2)
        				FSUtilities.setBackground(mWrperLayer,DataService.CALL_BG_COLOR);
        			else
        				FSUtilities.setBackground(mWrperLayer,DataService.MY_BG_COLOR);
        			mTableLayer.setVisibility(RelativeLayout.GONE);
        			mListLayer.setVisibility(RelativeLayout.VISIBLE);
        			assignStatus();
      			 	break;
        		// Switches to grid mode, reloads the cells and shows b9 and b10.
        		case R.id.b5:
        		case R.id.b6:
        			DataService.getDS().MenuId=2;
        			FSUtilities.setBackground(mWrperLayer,DataService.CALL_BG_COLOR);
        			loadCall();
        			mListLayer.setVisibility(RelativeLayout.GONE);
        			mTableLayer.setVisibility(RelativeLayout.VISIBLE);
        			toolButtons[8].setVisibility(ImageButton.VISIBLE);
        			toolButtons[9].setVisibility(ImageButton.VISIBLE);
        			assignStatus();
               		 break;
        		case R.id.b7:
        		case R.id.b8:
        			Intent tintent=new Intent(MyCharActivity.this, TranslateActivity.class);
        			startActivity(tintent);
        			 break;
        		case R.id.b9:
        			if (DataService.getDS().MenuId==2){
        				// Without ORIEN the table shows _textOrientation, as in loadCall. d%2+1 flips
        				// 1 to 2 and 2 to 1, and the toast names the new orientation.
        				String o=DataService.getDS().currEntry.getParameter("ORIEN");
        				int d=FSUtilities.isNullorEmpty(o) ? DataService.getDS()._textOrientation : Integer.parseInt(o);
        				d=d%2+1;
        				String s=(d==1)? DataService.getDS().ctx.getResources().getString(R.string.call_change_hor):
       					     DataService.getDS().ctx.getResources().getString(R.string.call_change_ver);
       					FSUtilities.Toast(DataService.getDS().ctx, s);
       					DataService.getDS().currEntry.setParameter("ORIEN",""+d );
       					loadCall();
       					DataService.getDS().updateEntry();
               		 
        			}else{
            			Intent intent;
        				// Settings open PrefSettings on Honeycomb or later and PrefSetting on
        				// older releases.
        				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
            				intent=new Intent(MyCharActivity.this, PrefSettings.class);
            			}
        				else
        					intent=new Intent(MyCharActivity.this, PrefSetting.class);
        				startActivity(intent);
            		 }
        			break;
        		case R.id.b10:
        			//Do Voice
        			String ss=DataService.getDS().currEntry.getParameter("MYNAME");
        			if (!FSUtilities.isNullorEmpty(ss)){
        				if (!FSUtilities.isNetworkAvailable(MyCharActivity.this)){
        					FSUtilities.Toast(MyCharActivity.this, getResources().getString(R.string.no_internet_connection));
        				}else{
        					if (FSUtilities.isNullorEmpty(DataService.getDS()._dialect)){
        						FSUtilities.Toast(MyCharActivity.this, getResources().getString(R.string.dialect_not_supported));
        					}else{
        						DataService.getDS().doVoice(DataService.getDS()._dialect, ss);	
        					}
        				}
        			}
        			break;
        	 }
        }
    }
    
    
    /**
     * pos is a list position that counts the header, so it is one more than the cache index.
     */
    private void delCharFromList(int pos){
    	mCharlistView.deleteObject(pos);
    	assignStatus();
    }
    
    /**
     * Takes the entry's ORIEN when present, else the global _textOrientation. With 1, cache item i
     * goes to cell i. With any other value, the cell comes from getOrientationIndex(i). Cells are
     * cleared first, so cells beyond the cache size stay empty.
     */
    private void loadCall(){
    	int ot=DataService.getDS()._textOrientation;
    	if (!FSUtilities.isNullorEmpty(DataService.getDS().currEntry.getParameter("ORIEN")))
    		ot=Integer.parseInt(DataService.getDS().currEntry.getParameter("ORIEN"));
        clearCharViews();
    	for (int i=0;i<DataService.getDS().myCharCache.size() && i<35;i++){
    		if (ot==1)
    		charViews[i].setChar((CnChar)DataService.getDS().myCharCache.get(i),false);
    		else{
    			int k=DataService.getDS().getOrientationIndex(i);
        		charViews[k].setChar((CnChar)DataService.getDS().myCharCache.get(i),false);
    		}
    	}
	    // Recolours only cells that hold a character; every cell is redrawn.
	    for(CharView cv:charViews){ 
    		if (!FSUtilities.isNullorEmpty(cv.getChar().getParameter("CN_CHAR")))
    			cv.fixBackgroundColor();
    		cv.invalidate();
    	}	
    }
    
    private void clearCharViews(){
	    for(CharView cv:charViews){
		    // Clears each cell's character in place rather than replacing it, and resets its
		    // background to the SEAL style.
		    cv.getChar().clear();
		    cv.fixBackgroundColor(CnChar.CharStyle.SEAL);
		    cv.invalidate();
	    }
    }
    
	@Override
	public void dialogDismissed(DialogEvent dialogevent){
		// Unpacks the id built by Integer.parseInt(index + "k"): id/10 is the cache index and
		// id%10 is the kind. For example, 32 gives index 3 and kind 2. Kind 1 is a confirmation
		// with a Boolean source; kind 2 is input with a String source.
		int index=dialogevent.id/10;
		if (dialogevent.id%10==1){
			boolean confirmed = (Boolean)dialogevent.getSource();
			// Yes opens an input dialog for the same index (31 leads to 32). No deletes that
			// character.
			if (confirmed){
				int d = Integer.parseInt((index)+"2");
				FSUtilities.doInput(MyCharActivity.this, 
						d, 
						getResources().getString(R.string.input_char),
						"", 
						false);	
			}else{
				// The +1 skips the list header. The cache removal follows, then the entry is
				// saved.
				delCharFromList((index)+1);
				DataService.getDS().deleteDtlFromCache(index);
				DataService.getDS().updateEntry();
				// When no characters remain, the whole entry is deleted.
				if (DataService.getDS().myCharCache.size()==0){//All deleted. Delete entry.
					DataService.getDS().deleteEntry(DataService.getDS().currEntry);
				}
				assignStatus();
				loadCall();
				mCharlistView.rebuildAll();
				mCharlistView.invalidate();
			}
		}
		if (dialogevent.id%10==2){		
			String bb = (String)dialogevent.getSource();
			// Empty input is ignored; otherwise the text is inserted at the decoded index and the
			// views are refreshed as in handleIntent.
			if (!FSUtilities.isNullorEmpty(bb)){
					processInput(index, bb);
					if (DataService.getDS().MenuId==2) loadCall();
					mCharlistView.rebuildAll();
			    	mCharlistView.invalidate();
		    }
		}

	}	
    
    private void processInput(int index, String inputs){
    	String query=inputs;
    	// Text that is not all Chinese characters is translated first, but only when the network
    	// is available. Otherwise it is inserted as typed.
    	if (!DataService.getDS().areAllCNChar(query)&& FSUtilities.isNetworkAvailable(MyCharActivity.this)){
    		query=DataService.getDS().GetTranslatedText(query);
    	}
    	DataService.getDS().InsertChars(query, index);
		// Adds this activity as a listener on every cached character again so newly inserted ones
		// report back too.
		for (Iterator<DataObject> iterator=DataService.getDS().myCharCache.iterator();iterator.hasNext();){
			CnChar cnChar = (CnChar) iterator.next();
  			cnChar.addListener(this);			//Set listener here
  		}
		//Set status bar
		assignStatus();
    }
    
    private void setBigviewDim() {
			RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)bigView.getLayoutParams();
			// The big view is a square: 3/5 of the screen width in portrait, or 3/5 of the height
			// in landscape. The multiplication comes first, so a width of 1080 gives 648.
			int w=DataService.getDS().getScreenWidthPixels() * 3/5;
			int h=DataService.getDS().getScreenHeightPixels() * 3/5;
			if (DataService.getDS().isPortrait()){
				lp.width=w;
				lp.height=w;
			}
			else{
				lp.width=h;
				lp.height=h;					
			}
			bigView.setLayoutParams(lp);
	}
	
	private void assignStatus(){
		String myid = DataService.getDS().currEntry.getParameter(DataService.getDS().currEntry.MYID);
		// Negating TopMenuId turns -1 into 1 and -2 into 2 for the count queries. The entry and
		// character counts are limited to that group and the current MYID; the total is not.
		int t=DataService.getDS().TopMenuId*-1;
		txtEntry.setText(getResources().getString(R.string.titlebar_entry_count_label)+" "+DataService.getDS().getEntryCount(t,myid));
		txtChars.setText(getResources().getString(R.string.titlebar_zi_count_label)+" "+ DataService.getDS().getCharCount(t, myid));
		txtTotal.setText(getResources().getString(R.string.titlebar_total_count_label)+" " +DataService.getDS().getTotalCharCount());
	}

}
