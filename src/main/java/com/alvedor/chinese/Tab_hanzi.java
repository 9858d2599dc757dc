/*
 * Shows the text view of the current DataService character: its drawn glyph, simplified and
 * traditional forms, translation, explanation and a list of definitions. The prev and next arrows
 * step through myCharCache by cloning the neighbouring entry into the shared currChar, then tell
 * the host activity through Tab_Listener, which rebuilds the tabs. When the network is up, tapping
 * a definition row builds a request from an encrypted pinyin parameter and plays the sound on a
 * VoiceTask. onStart sizes the glyph and its scroll view to a square derived from the screen size.
 */
package com.alvedor.chinese;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvedor.awlib.FSEncrypt;
import com.alvedor.awlib.FSFragmentTab;
import com.alvedor.awlib.FSListView;
import com.alvedor.awlib.FSUtilities;

public class Tab_hanzi extends FSFragmentTab  {
	 /**
	  * Request prefix; playSound appends the &PINYIN= query built by makeParameters.
	  */
	 private static String BaseURL = "http://sound.example/hanzi/WUJSSndBroker.php?JSPAGE=GetPinyinSound_Android";
	 protected MyCharDefListAdapter adapter ;
		
    private CharView cv;                           
  	private FSListView lv;
  	private ScrollView sv;
  	private RelativeLayout rl;
	private ImageView prev;
	private ImageView next;
	
	/**
	 * Host activity callback, set in onAttach and called after each prev or next step.
	 */
	private Tab_Listener mTabListener;

  	
	public Tab_hanzi()
	{
		super();
		vTabSpec = "Hanzi";
		// Without DataService the label falls back to hanzi, and onCreateView builds no content.
		if (DataService.getDS() != null)
			vIndicator = DataService.getDS().ctx.getResources().getString(R.string.explanation);
		else
			vIndicator = "hanzi";
	} 

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	

	@Override
	public void onAttach(Activity activity) {
	  super.onAttach(activity);
	  // The cast throws ClassCastException unless the host implements Tab_Listener, as
	  // Tab_Activity does.
	  mTabListener = (Tab_Listener) activity;
	  
	}
	
	public static interface Tab_Listener {
	    public void onCharChanged();
	}


    @Override
    public void onStart() {
    	// cv and sv are only found when DataService exists, so sizing is skipped without it.
    	if (DataService.getDS() == null) 
			super.onStart();
		else {
			int scrWidth = DataService.getDS().getScreenWidthPixels();
	        int scrHeight = DataService.getDS().getScreenHeightPixels();
	        int mSxy;
	        // Portrait 720x1280 gives 360; landscape 1280x720 gives 720-75=645, which is capped to
	        // 1280/3=426.
	        if (scrWidth < scrHeight)
	        	mSxy = scrWidth/2;
	        else
	        {	
	        	mSxy = scrHeight - 50 - 25;
	        	if  (mSxy > (scrWidth/3))
	        		mSxy = (scrWidth/3);
	        }
	        
	        cv.getLayoutParams().width = mSxy;
	        cv.getLayoutParams().height = mSxy;
	        
	        sv.getLayoutParams().width = mSxy;
	        sv.getLayoutParams().height = mSxy;
	        
	       super.onStart();
		}	
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.tab_hanzi, container, false);

		if (DataService.getDS() != null)
		{
			DataService.getDS().fillDisplayMetrics(getActivity());
	        
			prev = (ImageView) v.findViewById(R.id.char_prev);
			prev.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int i = DataService.getDS().currChar.getIndex();
					// getIndex is the position of currChar in myCharCache; at 0 there is nothing
					// before it.
					if( i > 0)
					{
						CnChar sc = (CnChar)DataService.getDS().myCharCache.get(i -1);
						// The cache entry is cloned into the shared currChar, which cv then draws;
						// onCharChanged makes the host recreate all tabs for it.
						sc.clone(DataService.getDS().currChar);
						cv.setChar(DataService.getDS().currChar);
						adapter = new MyCharDefListAdapter(getActivity(), R.layout.mydeflist_item , cv.getChar().getDefCache());
						
						mTabListener.onCharChanged();
						
				  	}
				  	else
				  		FSUtilities.doAlert(getActivity(), "Begining");
					
				}
			});
			// The arrow is hidden at index 0.
			prev.setVisibility(DataService.getDS().currChar.getIndex() == 0 ? View.INVISIBLE : View.VISIBLE );

	
			next = (ImageView) v.findViewById(R.id.char_next);
			next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int i = DataService.getDS().currChar.getIndex();
					if( i + 1 < DataService.getDS().myCharCache.size())
					{
						CnChar sc = (CnChar)DataService.getDS().myCharCache.get(i + 1);
						sc.clone(DataService.getDS().currChar);
				  		
						cv.setChar(DataService.getDS().currChar);
						adapter = new MyCharDefListAdapter(getActivity(), R.layout.mydeflist_item , cv.getChar().getDefCache());
						
						mTabListener.onCharChanged();
						
				  	}
				  	else
				  		FSUtilities.doAlert(getActivity(), "The end");
					
				}
			});

			// The arrow is hidden at the last index, for example index 9 in a cache of 10.
			next.setVisibility(DataService.getDS().currChar.getIndex() == DataService.getDS().myCharCache.size()-1 ? View.INVISIBLE : View.VISIBLE );

			// cv is assigned after the arrow listeners are built, which works because they read it
			// only on click.
			cv = (CharView) v.findViewById(R.id.char_view);
			cv.setChar(DataService.getDS().currChar);
			
			rl = (RelativeLayout) v.findViewById(R.id.listlayer);
			sv = (ScrollView) v.findViewById(R.id.scrollayer);
	        
			lv = (FSListView) v.findViewById(R.id.charlistview);
			
			adapter = new MyCharDefListAdapter(getActivity(), R.layout.mydeflist_item , DataService.getDS().currChar.getDefCache());
			
			lv.setLongClickable(true);
	        // The currDef given to the list is the same object that playSound reads SNDSRC and
	        // PINYIN from.
	        lv.setObjectToSet(DataService.getDS().currDef);

	        final View header = getActivity().getLayoutInflater().inflate(R.layout.mychar_header, null);
			TextView tv = (TextView) header.findViewById(R.id.mycharlistheader);
			tv.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
			tv.setText(getActivity().getResources().getString(R.string.mychardef_header));
			tv.setGravity(Gravity.RIGHT);
			lv.addHeaderView(header);
			lv.setAdapter(adapter);
			
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View v, int position, long lng) {
					// position 0 is the header
					if (position>0)
					{	
						// Sound needs the network, so without it only a toast appears.
						if (FSUtilities.isNetworkAvailable(DataService.getDS().ctx))
							playSound();
						else
							FSUtilities.Toast(DataService.getDS().ctx, DataService.getDS().ctx.getResources().getString(R.string.no_internet_connection));
					}
				}
			});

			lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i,
						long l) {
					// Long presses are consumed with no action.
					return true;
				}
			});
				
			TextView sim = (TextView) v.findViewById(R.id.txt_sim);
			// The four text fields come straight from named parameters of currChar.
			sim.setText(DataService.getDS().currChar.getParameter("SIMPLIFIED"));

			TextView tra = (TextView) v.findViewById(R.id.txt_tra);
			tra.setText(DataService.getDS().currChar.getParameter("TRADITIONAL"));
			
			TextView trn = (TextView) v.findViewById(R.id.char_trans);
			trn.setText(DataService.getDS().currChar.getParameter("TRANSLATION"));
			
			TextView def = (TextView) v.findViewById(R.id.char_def);
			def.setText(DataService.getDS().currChar.getParameter("EXPLAINATION"));

		}

		return v;
	}


	@Override
	public Drawable getIconDrawable(Resources res) {
	    return res.getDrawable(R.drawable.fs_tab_icon);
	}

	@Override
	public int getIconRes() { 
	    return R.drawable.fs_tab_icon;
	}
	
	/**
	 * Appends the SNDSRC value itself to BaseURL and prepares synchronously on the calling thread,
	 * dropping any failure.
	 */
	private void playSound_org()
	{
		CharDefinition cd = DataService.getDS().currDef;
		String url_ = cd.getParameter(cd.SNDSRC);
		if (!FSUtilities.isNullorEmpty(url_)) {
			url_ = BaseURL + url_;
			try {
				MediaPlayer player = new MediaPlayer();
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setDataSource(url_);
				player.prepare();
				player.start(); 

			} 
			catch (Exception e) {
			}
		}

	}
	
	private void playSound() {
		CharDefinition cd = DataService.getDS().currDef;
		String url_ = cd.getParameter(cd.SNDSRC);
		// SNDSRC only decides whether a sound exists; the request itself carries the encrypted
		// pinyin.
		if (!FSUtilities.isNullorEmpty(url_)) {
			String params = makeParameters(cd);
			url_ = BaseURL + params;
			try {
				VoiceTask vTask = new VoiceTask();
				// The task sets up playback off the UI thread; only a failure to start it is shown
				// as an alert.
				vTask.execute(url_);
			} catch ( Exception ex ) {  FSUtilities.doAlert(getActivity(), ex.toString()); }
		}
		
	}
	
	// builds the encrypted PINYIN query parameter, or null on failure
	private String makeParameters(CharDefinition cd)
	{
		String param = cd.getParameter(cd.PINYIN);
		FSEncrypt encryptor = new FSEncrypt(DataService.getDS().makeKey());
		try {
			// The plaintext is the pinyin, the package name and the pinyin again, joined by |, and
			// encrypted with the key from DataService.makeKey.
			String PINYINParam = encryptor.encryptHexPHP(param+ "|" + DataService.getDS().ctx.getPackageName() + "|" + param);
			PINYINParam = "&PINYIN=" + PINYINParam ;
			
			return PINYINParam;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Only doInBackground does work; the pre and post hooks are empty and the result is always
	 * null.
	 */
	private class VoiceTask extends	AsyncTask<String, Void, String> {
		public VoiceTask() { }

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... arg) 
		{	
			doVoice_(arg[0]);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
		}
		
		private void doVoice_(String url_) {
			try {
				if (!FSUtilities.isNullorEmpty(url_)) {
					MediaPlayer mediaPlayer = new MediaPlayer();
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setDataSource(url_);
					// prepareAsync returns at once; playback starts in onPrepared, and the player
					// is released in onCompletion.
					mediaPlayer.prepareAsync();
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
						    // Returning false passes the error on to onCompletion, which releases
						    // the player. Playback failures are otherwise silent.
						    return false;
						}
					});
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
				}
			} catch (Exception ignore) {}
		}	

	
	}
	

	
}
