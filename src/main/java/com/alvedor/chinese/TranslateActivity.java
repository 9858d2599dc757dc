/*
 * Runs a translation screen. The user types source text, picks a target language in a spinner, and
 * can do three things with it: translate it through DataService, hear the translation spoken, or
 * share the result. Two parallel resource arrays map each spinner position to a language code and
 * a speech dialect. The chosen code is stored in default SharedPreferences and restored when the
 * screen is created. Sharing either sends the composed text, or appends it to a per-month file and
 * sends that file through the static FileManager.
 */
package com.alvedor.chinese;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvedor.awlib.FSUtilities;
import com.alvedor.awlib.FileManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TranslateActivity extends Activity {
	/**
	 * Save and share both build the full path as external storage path + this name + "." +
	 * getCurMonth() + ".txt", so each month gets its own file.
	 */
	private static final String RESULT_FILE="/HanziResult";
	private TextView txtEntry, txtChars, txtTotal, txtTrans;
	private EditText txtEdit;
	private Spinner lstLang;
	private Button btnTrans, btnSpeak, btnShare;
	/**
	 * Both arrays are indexed by spinner position. langValues holds the code saved to preferences.
	 * ms_dialects holds the speech dialect for the same position, and a null or empty one makes
	 * the speak button show dialect_not_supported.
	 */
	private TypedArray langValues, ms_dialects;
	private String selectedLang, selectedDialect;
	/**
	 * Request code passed to startActivityForResult by both share variants.
	 */
	public static final int SHARE=5;

	/**
	 * Static, so it is created once by the first instance at the end of onCreate and then reused.
	 * Save and share, reachable only from button clicks, depend on it being set.
	 */
	public static FileManager fmgr;

	@Override
	public void onStart() {
		super.onStart();
		// Preferences are reloaded first so _scrnorientation is current: 1 locks portrait, 2 locks
		// landscape, and any other value follows the sensor.
		DataService.getDS().getPrefSettings();
		if (DataService.getDS()._scrnorientation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (DataService.getDS()._scrnorientation == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		DataService.getDS().fillDisplayMetrics(this);
	}
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Everything below dereferences DataService, so without it the screen closes before any
		// view is set up.
		if (DataService.getDS() == null) {
			finish();
			return;
		}
		setContentView(R.layout.translate);

		AdView adView = (AdView) this.findViewById(R.id.adView_bottom);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		langValues = getResources().obtainTypedArray(R.array.iso_639_1);
		ms_dialects = getResources().obtainTypedArray(R.array.ms_dialect);

		txtEdit = (EditText) findViewById(R.id.txtsrc_trans);
		txtTrans = (TextView) findViewById(R.id.text_trans);
		txtEntry = (TextView) findViewById(R.id.textView2);
		txtChars = (TextView) findViewById(R.id.textView4);
		txtTotal = (TextView) findViewById(R.id.textView1);

		lstLang = (Spinner) findViewById(R.id.langbtn_trans);
		lstLang.setEnabled(true);
		lstLang.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// commit writes synchronously, so getSelectedLang finds this code the next time
				// the screen is created.
				SharedPreferences pref = PreferenceManager
						.getDefaultSharedPreferences(TranslateActivity.this);
				String strLang = getString(R.string.pref_translang_key);
				selectedLang = langValues.getString(position);
				selectedDialect = ms_dialects.getString(position);
				pref.edit().putString(strLang, selectedLang).commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				throw new UnsupportedOperationException("Not supported yet.");
			}
		});

		btnTrans = (Button) findViewById(R.id.btntrans_trans);
		btnTrans.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input does nothing. The network is checked before the call, and the
				// returned text replaces txtTrans.
				String inp = txtEdit.getText().toString();
				if (!FSUtilities.isNullorEmpty(inp)) {
					if (FSUtilities.isNetworkAvailable(TranslateActivity.this)) {
						String translated = DataService.getDS()
								.GetTranslatedText(inp, selectedLang);
						txtTrans.setText(translated);
					} else {
						FSUtilities.Toast(TranslateActivity.this,
								getResources().getString(
										R.string.no_internet_connection));
					}

				}

			}
		});

		btnSpeak = (Button) findViewById(R.id.imbspeak_new);
		btnSpeak.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Speaks the translated text, not the source, and needs three things: non-empty
				// translated text, a network connection and a dialect for the selected language.
				String transText = txtTrans.getText().toString();
				if (!FSUtilities.isNullorEmpty(transText)) {
					if (FSUtilities.isNetworkAvailable(TranslateActivity.this)) {
						if (FSUtilities.isNullorEmpty(selectedDialect)) {
							FSUtilities.Toast(TranslateActivity.this,
									getResources().getString(
											R.string.dialect_not_supported));
						} else {
							DataService.getDS().doVoice(
									selectedDialect,
									txtTrans.getText().toString());
						}
					} else {
						FSUtilities.Toast(TranslateActivity.this,
								getResources().getString(
										R.string.no_internet_connection));
					}
				}
			}
		});

		btnShare = (Button) findViewById(R.id.share);
		btnShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				shareIntent(false);
			}
		});
		// Appends the current text to the monthly file, then shares that file. Returning true
		// consumes the long click so the short-click text share does not fire too.
		btnShare.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				saveResult();
				shareIntent(true);
				return true;
			}
		});

		// The current entry's "MYNAME" parameter, when present, prefills the source box.
		String pretext = DataService.getDS().currEntry
				.getParameter("MYNAME");
		if (!FSUtilities.isNullorEmpty(pretext)) {
			txtEdit.setText(pretext);
		}
		// Runs after the arrays and spinner exist, because it reads langValues and calls
		// setSelection.
		getSelectedLang();
		
		if (fmgr==null) fmgr = new FileManager(this);
	}
	/**
	 * true shares the monthly file, but only when storage and the file are found. false shares the
	 * composed text. In both cases nothing happens when there is nothing to send.
	 */
	private void shareIntent(boolean isFile){
		if (isFile){
			String resultFilePath = fmgr.getExternalStorage();
			if(!FSUtilities.isNullorEmpty(resultFilePath)){
				String target=resultFilePath+RESULT_FILE+"."+
						getCurMonth()+".txt";
				File f = fmgr.getFileByName(target);
				if (f!=null){
					shareIntent(this,f);
				}
				
			}
		}else{
			String shareText = getShareText();
			if (!FSUtilities.isNullorEmpty(shareText)){
				shareIntent(this, shareText);
			}	
		}
	}
	/**
	 * The result has the form: share_src label, CRLF, source, CRLF, share_tar label, a space, the
	 * spinner item, CRLF, translation, CRLF, CRLF. The closing blank line keeps appended entries
	 * apart in the monthly file.
	 */
	private String getShareText(){
		String srcText = txtEdit.getText().toString().trim();
		String transText = txtTrans.getText().toString().trim();
		String shareText=null;
		// The test runs on the concatenation, so either field alone is enough. The result is null
		// only when both trimmed fields are empty.
		if (!FSUtilities.isNullorEmpty(srcText+transText)){
			String srcLabel = getResources().getString(R.string.share_src);
			String tarLabel = getResources().getString(R.string.share_tar);
			srcLabel = srcLabel+"\r\n"+srcText+"\r\n";
			srcLabel = srcLabel+tarLabel+ " "+lstLang.getSelectedItem().toString()+
					"\r\n"+transText;
			shareText = srcLabel+"\r\n\r\n";
			
		}
		return shareText;
	}
	private void saveResult(){
		String result = getShareText();
		if (!FSUtilities.isNullorEmpty(result)){
			String resultFilePath = fmgr.getExternalStorage();
			if(!FSUtilities.isNullorEmpty(resultFilePath)){
				String target=resultFilePath+RESULT_FILE+"."+
						getCurMonth()+".txt";
				// A toast reports the outcome, and on success it includes the full target path.
				if (FileManager.saveText(true, target, result)){
					FSUtilities.Toast(this, 
							getString(R.string.savefile_ok)+" "+target);
				}else{
					FSUtilities.Toast(this,
							getString(R.string.savefile_fail));
				}
			}else{
				FSUtilities.Toast(this,
						getString(R.string.savefile_fail));
			}
		}
	}
	/**
	 * The long-click path calls this for both save and share, so the file it shares is the one it
	 * just wrote.
	 */
	public String getCurMonth(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		return sdf.format(new Date());
	}
	
	/**
	 * Falls back to "en" when nothing is stored and compares codes ignoring case. If no code
	 * matches, index stays 0 and the spinner shows its first entry.
	 */
	private void getSelectedLang() {
		int index = 0;

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		String strLang = getString(R.string.pref_translang_key);
		String langPref = pref.getString(strLang, "en");
		for (int i = 0; i < langValues.length(); i++) {
			String ele = langValues.getString(i);
			if (ele.equalsIgnoreCase(langPref)) {
				index = i;
				selectedLang = langPref;
				selectedDialect = ms_dialects.getString(i);
				break;
			}
		}
		// Status labels are filled here, once per onCreate.
		assignStatus();
		lstLang.setSelection(index);
		lstLang.requestFocus();
	}
	/**
	 * The file goes in EXTRA_STREAM as a file-scheme Uri, and the app name is used as the subject.
	 */
	public void shareIntent(Activity act,File file) {
		Intent shareFileIntent = new Intent(Intent.ACTION_SEND);

		// Clears the launched chooser from the task when the task is reset, so returning from the
		// launcher lands back on this screen.
		shareFileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		shareFileIntent.setType("text/plain");
		Uri uri = Uri.fromFile(file);
		shareFileIntent.putExtra(Intent.EXTRA_SUBJECT,
				getResources().getString(R.string.app_name));
		shareFileIntent.putExtra(Intent.EXTRA_STREAM, uri);

		act.startActivityForResult(Intent.createChooser(shareFileIntent,
				getResources().getString(R.string.how_to_share_file)),SHARE);
	}
	public void shareIntent(Activity act, String _text) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT,
				getResources().getString(R.string.app_name));
		sendIntent.putExtra(Intent.EXTRA_TEXT, _text);

		act.startActivityForResult(Intent.createChooser(sendIntent,
				getResources().getString(R.string.how_to_share_text)),SHARE);
	}

	/**
	 * The entry label shows getEntryCount(1) plus getEntryCount(2). The other two labels both show
	 * getTotalCharCount.
	 */
	private void assignStatus() {
		txtEntry.setText(getResources().getString(
				R.string.titlebar_entry_count_label)
				+ " " + (DataService.getDS().getEntryCount(1) + DataService.getDS().getEntryCount(2)));
		txtChars.setText(getResources().getString(
				R.string.titlebar_zi_count_label)
				+ " " + DataService.getDS().getTotalCharCount());
		txtTotal.setText(getResources().getString(
				R.string.titlebar_total_count_label)
				+ " " + DataService.getDS().getTotalCharCount());
	}
}
