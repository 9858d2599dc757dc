/*
 * Hosts the tab screen for the current character held in DataService. onCreate always adds the
 * text tab, and adds the seal, bronze and oracle tabs only when that character has cached images
 * of the style. onStart applies the orientation preference and loads a banner ad, and the ad view
 * follows the pause, resume and destroy lifecycle. A character change reported by the text tab
 * recreates the activity, so the tab set is rebuilt for the new character.
 */
package com.alvedor.chinese;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.android.gms.ads.AdRequest;

public class Tab_Activity
extends FSTabLayoutActivity
implements Tab_hanzi.Tab_Listener
{
	private Tab_hanzi hanziTab;
	private Tab_seal sealTab;
	private Tab_bronze bronzeTab;
	private Tab_oracle oracleTab;
	
	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}

	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		DataService.getDS().getPrefSettings();
        // Preferences are fetched first; 1 locks portrait, 2 locks landscape, and any other value
        // follows the sensor.
        if ( DataService.getDS()._scrnorientation == 1 ) 
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else 
        	if ( DataService.getDS()._scrnorientation == 2 ) 
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        	else	
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		DataService.getDS().fillDisplayMetrics(this);

		AdRequest adRequest = new AdRequest.Builder()
				.build();
		adView.loadAd(adRequest);


	}
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		makeTabs();
    }
	
	private void makeTabs()
	{
		DataService.getDS().currChar.loadResource();
		hanziTab = new Tab_hanzi();
		addTab_Horizontal(hanziTab);
		
		// An empty style cache means no tab, so a character with no seal images gets no seal tab.
		int sealImageCount = DataService.getDS().currChar.getStyleCache(CnChar.CharStyle.SEAL).size();
		if(sealImageCount > 0)
		{
			sealTab = new Tab_seal();
			addTab_Horizontal(sealTab);
		}
		int bronzeImageCount = DataService.getDS().currChar.getStyleCache(CnChar.CharStyle.BRONZE).size();
		if(bronzeImageCount > 0)
		{
			bronzeTab = new Tab_bronze();
			addTab_Horizontal(bronzeTab);
		}

		int oracleImageCount = DataService.getDS().currChar.getStyleCache(CnChar.CharStyle.ORACLE).size();
		if(oracleImageCount > 0)
		{
			oracleTab = new Tab_oracle();
			addTab_Horizontal(oracleTab);
		}
	  
	}

	@Override
	public void onCharChanged() {
		// fall back to reload() where recreate() is not available
		try {
			// Recreating reruns onCreate and makeTabs, so a new character with a different set of
			// style images gets the matching tabs.
			recreate();
		} catch (NoSuchMethodError e) {
			reload();
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // Before ECLAIR the framework has no onBackPressed hook, so the first back press is routed
        // here by hand.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR
             && keyCode == KeyEvent.KEYCODE_BACK 
             && event.getRepeatCount() == 0 ) 
        {  
             onBackPressed(); return true; 
        } 
        return super.onKeyDown(keyCode, event);
   }

	@Override
	public void onBackPressed() {
        // currChar is shared through DataService, so it is cleared here before the tabs are
        // removed and the screen closes.
        DataService.getDS().currChar.clear();
        RemoveTabs();
       	this.finish();
    }
}
