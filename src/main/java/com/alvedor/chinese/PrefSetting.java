/*
 * Shows the preferences screen loaded from the prefsetting XML resource, which holds a checkbox
 * under the key exit_chk that closes the screen when toggled. onCreate forces portrait and resets
 * the checkbox. onStart runs after it, reloads settings through DataService and replaces the
 * orientation: 1 means portrait, 2 landscape, and anything else follows the sensor.
 */
package com.alvedor.chinese;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.widget.Toast;

public class PrefSetting extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	private CheckBoxPreference exitChk;
	private CheckBoxPreference bestScoreChk;
	private PreferenceCategory catStyle;
	private EditTextPreference score;

    	private SharedPreferences settings;
    	private SharedPreferences.Editor editor;
    	
	@Override
	public void onStart() 
	{
	   super.onStart();
	   
	   DataService.getDS().getPrefSettings();

       if (DataService.getDS()._scrnorientation == 1) {
    	   		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       } else if (DataService.getDS()._scrnorientation == 2) {
    	   		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
       } else {
    	   		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
       }
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.prefsetting);
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		exitChk = (CheckBoxPreference)findPreference("exit_chk");
		if (exitChk != null) {
			// Reset on every creation, so the box always starts unchecked.
			exitChk.setChecked(false);
			exitChk.setOnPreferenceChangeListener(this);
		}
		
    	   settings = getSharedPreferences("PrefSetting", 0);
		editor = settings.edit();

	}
	
    	public void toast(String msg) {
    		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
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

}
