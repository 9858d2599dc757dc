/*
 * Shows the same exit-checkbox preferences screen as PrefSetting, but loads the preferences inside
 * a PreferenceFragment placed over the activity's content. The static nested fragment cannot reach
 * the activity instance, so the checkbox and the activity are kept in static fields. onCreate must
 * set me before the fragment transaction, so that the fragment's onCreate can register it as the
 * change listener. onStart applies the stored orientation, and falls back to the sensor when
 * DataService has no instance.
 */
package com.alvedor.chinese;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

public class PrefSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	/**
	 * Static because the fragment assigns it while the activity's listener compares against it; a
	 * second activity instance would overwrite the shared value.
	 */
	private static CheckBoxPreference exitChk;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    private static PrefSettings me ; 
    
	@Override
	public void onStart() {
		super.onStart();
		
	    if (DataService.getDS() != null) {
		    	DataService.getDS().getPrefSettings();

		    	if (DataService.getDS()._scrnorientation == 1) {
		    		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		    	} else if (DataService.getDS()._scrnorientation == 2) {
			   	    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		    	} else {
		    		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		    	}
		    	
	    	} else {
	    		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	    	}

	}
	
	@SuppressWarnings("deprecation")

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		settings = getSharedPreferences("PrefSettings", 0);
	    editor = settings.edit();
	    me = this;
	    
	    	// commit is asynchronous, so the fragment's onCreate runs after this method returns,
	    	// by which time me is set.
	    	getFragmentManager().beginTransaction().replace(android.R.id.content, new MyPreferenceFragment()).commit(); 
	}
	
   	@Override
   	public boolean onPreferenceChange(Preference preference, Object newValue) {

			boolean handled = false;
			
			if ((preference instanceof CheckBoxPreference)) {
				if ((preference.equals(exitChk)) ) {
					if (exitChk != null) exitChk.setEnabled(false);
					finish();
					handled = true; 
				}
			} 
				
		    return handled;
	}
   	
   	public static class MyPreferenceFragment extends PreferenceFragment {
   		@Override
   	    public void onCreate(Bundle savedInstanceState) {
   			super.onCreate(savedInstanceState);
    		    addPreferencesFromResource(R.xml.prefsetting);
   		    exitChk  = (CheckBoxPreference)findPreference("exit_chk");
   			if (exitChk != null) {
   				exitChk.setChecked(false);
    				exitChk.setOnPreferenceChangeListener(me);
   			}
   	   }
   	}

}
