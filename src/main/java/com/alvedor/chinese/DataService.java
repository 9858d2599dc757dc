/*
 * Keeps one shared instance (set by the constructor and read through getDS) that holds the entry
 * being edited as two parallel caches: myCharCache of CnChar and dtlCache of MYCHAR rows. It
 * writes them to three SQLite tables, which db() opens on first use. Edits flow through
 * ReadInValidChar, addEntry or InsertChars into updateEntry. updateEntry rewrites every MYCHAR row
 * of the entry with ORDERNUM renumbered from 0, so updateEntry(CnChar) can address a row by its
 * cache index. Settings come from default shared preferences, and the screen size from
 * fillDisplayMetrics, which must run before isPortrait means anything. Translation blocks its
 * caller, while speech plays asynchronously.
 */
package com.alvedor.chinese;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alvedor.awlib.DataObject;
import com.alvedor.awlib.DataObjectCache;
import com.alvedor.awlib.FSException;
import com.alvedor.awlib.FSUtilities;
import com.alvedor.awlib.SQLBroker;
import com.alvedor.awlib.SQLConnection;

import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The app's data service, one instance at a time: the current entry and its characters, the
 * entries and the character data store in SQLite, the settings, the display size, and the
 * translator host.
 */
public class DataService {
	/**
	 * The SQLite file that SQLBroker opens; all three tables live in it.
	 */
	private static final String DB_NAME = "hanzi.db";
	private static final String PASS_KEY = "HanziPassKey";
	private static final String TRANSLATE_URL = "http://translate.example/";
	/**
	 * How long GetTranslatedText waits for its worker thread before giving up and returning an
	 * empty string.
	 */
	private static final int HTTP_WAIT_SECONDS = 20;

	/** Backgrounds of the my list (light green) and the call list (light red). */
	public static Drawable MY_BG_COLOR = new ColorDrawable(0xFFE8F5E9);
	public static Drawable CALL_BG_COLOR = new ColorDrawable(0xFFFFEBEE);

	/**
	 * The most recently constructed instance: getDS returns null until the first constructor call,
	 * and a later construction replaces it for every caller.
	 */
	private static DataService ds;

	public Context ctx;
	/**
	 * The entry being edited; its MYTYPE and MYID key both its CNENTRY row and its MYCHAR rows.
	 */
	public CnEntry currEntry;
	public CnChar currChar;
	public CharDefinition currDef;
	/** The current entry's characters (CnChar); dtlCache holds their MYCHAR rows in the same order. */
	public DataObjectCache myCharCache;
	/**
	 * Must stay the same length as myCharCache, because updateEntry and updateEntry(CnChar) read
	 * both caches at the same index.
	 */
	private DataObjectCache dtlCache = new DataObjectCache();

	/** -1/1 for the my list, -2/2 for the call list; the entry type is MenuId. */
	public int TopMenuId;
	public int MenuId;

	/**
	 * Values parsed by getPrefSettings; _textOrientation becomes the ORIEN of new entries.
	 */
	public int _scrnorientation;
	public int _textOrientation;
	public String _targetLang;
	public String _dialect;

	/**
	 * Zero until fillDisplayMetrics runs, in which case isPortrait is false and getStylePageSize
	 * gives 6.
	 */
	private int scrWidth;
	private int scrHeight;
	/**
	 * Opened by checkDb and dropped by closedb; the query helpers reach them only through db().
	 */
	private SQLBroker broker;
	private SQLConnection sc;

	public static DataService getDS() {
		return ds;
	}

	/**
	 * Registers itself as the shared instance before anything else and then loads the settings;
	 * the database stays closed until the first query opens it through db().
	 */
	public DataService(Context context) {
		ds = this;
		ctx = context;
		currEntry = new CnEntry();
		currChar = new CnChar();
		currDef = new CharDefinition();
		myCharCache = new DataObjectCache();
		getPrefSettings();
	}

	/**
	 * The list preferences are stored as strings and parsed to ints, so a non-numeric stored value
	 * throws NumberFormatException. Missing keys give orientation 0, text orientation 1 and zh-CN
	 * for both languages.
	 */
	public void getPrefSettings() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		_scrnorientation = Integer.parseInt(sp.getString(ctx.getString(R.string.pref_scrnorientation_key), "0"));
		_textOrientation = Integer.parseInt(sp.getString(ctx.getString(R.string.pref_textorientation_key), "1"));
		_targetLang = sp.getString(ctx.getString(R.string.pref_targetlang_key), "zh-CN");
		_dialect = sp.getString(ctx.getString(R.string.pref_dialect_key), "zh-CN");
	}

	/**
	 * Needs a live activity and must run before the size getters or isPortrait are used. It
	 * records the default display's pixel size at the time of the call, so a rotation needs
	 * another call.
	 */
	public void fillDisplayMetrics(Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		scrWidth = dm.widthPixels;
		scrHeight = dm.heightPixels;
	}

	public int getScreenWidthPixels() {
		return scrWidth;
	}

	public int getScreenHeightPixels() {
		return scrHeight;
	}

	/**
	 * Equal width and height, including the 0 by 0 before fillDisplayMetrics, count as not
	 * portrait.
	 */
	public boolean isPortrait() {
		return scrWidth < scrHeight;
	}

	/** Images per style row: 4 in portrait and 6 otherwise, as MyStyleListAdapter sizes them. */
	public int getStylePageSize() {
		return isPortrait() ? 4 : 6;
	}

	// ---------------------------------------------------------------- database

	/** Opens the database and creates the missing tables. */
	public void checkDb() {
		// CREATE TABLE IF NOT EXISTS leaves existing tables and rows untouched on repeated calls.
		// A failure is only logged, so callers then run against whatever tables exist.
		broker = SQLBroker.getSQLBroker(ctx, DB_NAME);
		sc = broker.getSQLConnection(true);
		try {
			sc.performSQL("CREATE TABLE IF NOT EXISTS CNENTRY (MYTYPE INTEGER, MYID INTEGER, MYNAME TEXT, "
					+ "ORIEN INTEGER, MODDATE INTEGER)");
			sc.performSQL("CREATE TABLE IF NOT EXISTS MYCHAR (MYTYPE INTEGER, MYID INTEGER, CHARCD INTEGER, "
					+ "SID INTEGER, SEQ INTEGER, MODDATE INTEGER, ORDERNUM INTEGER, CN_CHAR TEXT)");
			sc.performSQL("CREATE TABLE IF NOT EXISTS CNCHAR (CHARCD INTEGER PRIMARY KEY, JSON TEXT)");
		} catch (FSException e) {
			Log.e("DataService", "checkDb failed", e);
		}
	}

	/**
	 * Nulls sc so the next query reopens the database through db(); a second call does nothing.
	 */
	public void closedb() {
		if (sc != null) {
			sc.closeConnection();
			broker.close();
			sc = null;
		}
	}

	/**
	 * Every query passes through here, so a closed or never-opened connection is reopened, and the
	 * tables created, on demand.
	 */
	private SQLConnection db() {
		if (sc == null || sc.isClosed()) {
			checkDb();
		}
		return sc;
	}

	/**
	 * Runs one statement with positional parameters. The boolean lets deleteEntry stop after a
	 * failed step; the other callers ignore it.
	 */
	private boolean exec(String sql, Object... params) {
		try {
			db().performPreparedSQL(sql, params);
			return true;
		} catch (FSException e) {
			Log.e("DataService", sql, e);
			return false;
		}
	}

	/** The first column of the first row, or "" when there is none. */
	private String queryValue(String sql, String... params) {
		try {
			db().performPreparedSQL(sql, params);
			// Only the first row is read; any further rows are left unread.
			String[] row = sc.fetchNextRow();
			return row == null ? "" : row[0];
		} catch (FSException e) {
			Log.e("DataService", sql, e);
			return "";
		}
	}

	/**
	 * Parses the single value of an aggregate query; the "" that queryValue gives for no row or an
	 * error becomes 0.
	 */
	private int count(String sql, String... params) {
		String s = queryValue(sql, params);
		return FSUtilities.isNullorEmpty(s) ? 0 : Integer.parseInt(s);
	}

	/**
	 * Rows are added to the given cache in the template's shape. Errors are only logged, and the
	 * same cache object is returned either way.
	 */
	private DataObjectCache fetch(DataObjectCache into, DataObject template, String sql,
			String... params) {
		try {
			db().performPreparedSQL(sql, params);
			sc.fetchAllRows(into, template);
		} catch (FSException e) {
			Log.e("DataService", sql, e);
		}
		return into;
	}

	/** The CnEntry rows of type MenuId, newest first. */
	public DataObjectCache readEntry() {
		// MYID DESC orders entries with equal MODDATE, putting the higher-numbered one first.
		return fetch(new DataObjectCache(), new CnEntry(),
				"SELECT MYTYPE, MYID, MYNAME, ORIEN, MODDATE FROM CNENTRY WHERE MYTYPE = ? "
						+ "ORDER BY MODDATE DESC, MYID DESC", "" + MenuId);
	}

	/** Makes a new entry of MenuId's type from the Chinese characters given; false when there are none. */
	public boolean ReadInValidChar(char[] chars) {
		// Only CJK ideographs are kept: for {'a','一','!','二'} the name becomes "一二" and two CnChar
		// are made with indexes 0 and 1. An array with none of them leaves the current entry
		// untouched.
		String name = "";
		for (char ch : chars) {
			if (isCNChar(ch)) {
				name += ch;
			}
		}
		if (name.isEmpty()) {
			return false;
		}
		// Clearing first means no field of the previous entry, such as its MODDATE, carries into
		// the new one.
		currEntry.clearAllParameters();
		currEntry.setParameter(currEntry.MYNAME, name);
		currEntry.setParameter(currEntry.ORIEN, "" + _textOrientation);
		myCharCache.clear();
		for (int i = 0; i < name.length(); i++) {
			myCharCache.add(new CnChar(name.charAt(i), i));
		}
		addEntry();
		return true;
	}

	/** Loads the current entry's characters by ORDERNUM; true when it has any. */
	public boolean readMyEntry() {
		// The MYCHAR rows fill dtlCache, and each row becomes a CnChar at the same position, so
		// the two caches line up for updateEntry.
		fetch(dtlCache, new MyChar(), "SELECT MYTYPE, MYID, CHARCD, SID, SEQ, MODDATE, ORDERNUM, CN_CHAR "
				+ "FROM MYCHAR WHERE MYTYPE = ? AND MYID = ? ORDER BY ORDERNUM",
				currEntry.getParameter(currEntry.MYTYPE), currEntry.getParameter(currEntry.MYID));
		myCharCache.clear();
		for (int i = 0; i < dtlCache.size(); i++) {
			MyChar dtl = (MyChar) dtlCache.get(i);
			CnChar c = new CnChar(dtl.getParameter(dtl.CN_CHAR).charAt(0), i);
			int sid = Integer.parseInt(dtl.getParameter(dtl.SID));
			int seq = Integer.parseInt(dtl.getParameter(dtl.SEQ));
			DataObjectCache styles = c.getStyleCache(CnChar.CharStyle.fromInt(sid));
			// A saved style is applied only when the character has a style cache for it and,
			// except for the default style, the saved SEQ lies within that cache. For example, a
			// style with 3 images and SEQ 5 leaves the character on the style its constructor gave
			// it.
			if (styles != null && (sid == CnChar.CharStyle.DEFAULT.getValue() || seq < styles.size())) {
				c.setCurrStyle(CnChar.CharStyle.fromInt(sid));
				c.setCurrSeq(seq);
			}
			myCharCache.add(c);
		}
		return myCharCache.size() > 0;
	}

	/** Saves the current entry and its characters as a new entry of MenuId's type. */
	public void addEntry() {
		// The entry type is whatever MenuId holds at the time of saving.
		currEntry.setParameter(currEntry.MYTYPE, "" + MenuId);
		// MAX is taken over both types, so MYID is unique across the two lists; an empty table
		// gives 1.
		currEntry.setParameter(currEntry.MYID, queryValue("SELECT IFNULL(MAX(MYID), 0) + 1 FROM CNENTRY"));
		if (FSUtilities.isNullorEmpty(currEntry.getParameter(currEntry.ORIEN))) {
			currEntry.setParameter(currEntry.ORIEN, "" + _textOrientation);
		}
		// Only the key is inserted here; updateEntry then fills in the name, orientation and date
		// with an UPDATE, so it must follow.
		exec("INSERT INTO CNENTRY (MYTYPE, MYID) VALUES (?, ?)",
				currEntry.getParameter(currEntry.MYTYPE), currEntry.getParameter(currEntry.MYID));
		// dtlCache is rebuilt to match myCharCache one to one before updateEntry reads the two by
		// index.
		dtlCache.clear();
		for (int i = 0; i < myCharCache.size(); i++) {
			dtlCache.add(detailOf((CnChar) myCharCache.get(i)));
		}
		updateEntry();
	}

	/** A new MYCHAR row for the character; updateEntry fills in the rest. */
	private static MyChar detailOf(CnChar c) {
		MyChar dtl = new MyChar();
		dtl.setParameter(dtl.CHARCD, c.getParameter(c.CHARCD));
		dtl.setParameter(dtl.CN_CHAR, c.getParameter(c.CN_CHAR));
		return dtl;
	}

	/** Saves the current entry and rewrites its MYCHAR rows from the caches, renumbered. */
	public void updateEntry() {
		String type = currEntry.getParameter(currEntry.MYTYPE);
		String id = currEntry.getParameter(currEntry.MYID);
		// One timestamp is used for the entry and all its rows.
		String now = "" + FSUtilities.getUnixDateTime();
		String name = "";
		// Deleting every row and reinserting with ORDERNUM 0 to n-1 keeps row numbers equal to
		// cache positions after any insertion or removal. For example, removing the second of 一二三
		// saves 一 as 0 and 三 as 1.
		exec("DELETE FROM MYCHAR WHERE MYTYPE = ? AND MYID = ?", type, id);
		for (int i = 0; i < myCharCache.size(); i++) {
			CnChar c = (CnChar) myCharCache.get(i);
			MyChar dtl = (MyChar) dtlCache.get(i);
			// Indexes are reset too, so updateEntry(CnChar) finds each character at its new
			// position.
			c.setIndex(i);
			name += c.getParameter(c.CN_CHAR);
			dtl.setParameter(dtl.MYTYPE, type);
			dtl.setParameter(dtl.MYID, id);
			dtl.setParameter(dtl.SID, "" + c.getCurrStyle().getValue());
			dtl.setParameter(dtl.SEQ, "" + c.getCurrSeq());
			dtl.setParameter(dtl.MODDATE, now);
			dtl.setParameter(dtl.ORDERNUM, "" + i);
			exec("INSERT INTO MYCHAR (MYTYPE, MYID, CHARCD, SID, SEQ, MODDATE, ORDERNUM, CN_CHAR) "
					+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?)", type, id, dtl.getParameter(dtl.CHARCD),
					dtl.getParameter(dtl.SID), dtl.getParameter(dtl.SEQ), now, "" + i,
					dtl.getParameter(dtl.CN_CHAR));
		}
		// The name is rebuilt from the characters, so it always matches the saved rows; an entry
		// with no characters gets an empty name.
		currEntry.setParameter(currEntry.MYNAME, name);
		currEntry.setParameter(currEntry.MODDATE, now);
		exec("UPDATE CNENTRY SET MYNAME = ?, ORIEN = ?, MODDATE = ? WHERE MYTYPE = ? AND MYID = ?",
				name, currEntry.getParameter(currEntry.ORIEN), now, type, id);
	}

	/** The character at c's index takes c's style and image. */
	public void updateEntry(CnChar c) {
		// Indexes outside the cache are ignored. Otherwise the cached copy, its detail row and the
		// MYCHAR row whose ORDERNUM equals the index are updated, which relies on updateEntry
		// having renumbered the rows.
		int i = c.getIndex();
		if (i < 0 || i >= myCharCache.size()) {
			return;
		}
		CnChar cached = (CnChar) myCharCache.get(i);
		cached.setCurrStyle(c.getCurrStyle());
		cached.setCurrSeq(c.getCurrSeq());
		MyChar dtl = (MyChar) dtlCache.get(i);
		dtl.setParameter(dtl.SID, "" + c.getCurrStyle().getValue());
		dtl.setParameter(dtl.SEQ, "" + c.getCurrSeq());
		exec("UPDATE MYCHAR SET SID = ?, SEQ = ? WHERE MYTYPE = ? AND MYID = ? AND ORDERNUM = ?",
				dtl.getParameter(dtl.SID), dtl.getParameter(dtl.SEQ),
				currEntry.getParameter(currEntry.MYTYPE), currEntry.getParameter(currEntry.MYID), "" + i);
	}

	/** Drops the detail row of a character that the list view has taken out of myCharCache. */
	public void deleteDtlFromCache(int index) {
		// Out-of-range indexes are ignored. Each removal from myCharCache needs a matching call
		// here before updateEntry; otherwise the later characters would be paired with the wrong
		// detail rows.
		if (index >= 0 && index < dtlCache.size()) {
			dtlCache.remove(index);
		}
	}

	/** Inserts the Chinese characters of s at index (the cache size appends) and saves. */
	public void InsertChars(String s, int index) {
		// The position is clamped: -2 becomes 0, and 9 with three characters becomes 3, an append.
		// Each kept character goes in at the advancing position, so inserting "四五" at 3 yields 四
		// then 五 in order. Non-CJK characters are skipped.
		int at = Math.min(Math.max(index, 0), myCharCache.size());
		for (char ch : s.toCharArray()) {
			if (isCNChar(ch)) {
				CnChar c = new CnChar(ch, at);
				myCharCache.add(at, c);
				dtlCache.add(at, detailOf(c));
				at++;
			}
		}
		updateEntry();
	}

	/**
	 * The character rows go first; if that delete fails, the && skips the entry delete and the
	 * CNENTRY row is kept.
	 */
	public boolean deleteEntry(CnEntry entry) {
		String type = entry.getParameter(entry.MYTYPE);
		String id = entry.getParameter(entry.MYID);
		return exec("DELETE FROM MYCHAR WHERE MYTYPE = ? AND MYID = ?", type, id)
				&& exec("DELETE FROM CNENTRY WHERE MYTYPE = ? AND MYID = ?", type, id);
	}

	public int getEntryCount(int type) {
		return count("SELECT COUNT(*) FROM CNENTRY WHERE MYTYPE = ?", "" + type);
	}

	public int getEntryCount(int type, String myid) {
		return count("SELECT COUNT(*) FROM CNENTRY WHERE MYTYPE = ? AND MYID = ?", "" + type, myid);
	}

	public int getCharCount(int type) {
		return count("SELECT COUNT(*) FROM MYCHAR WHERE MYTYPE = ?", "" + type);
	}

	public int getCharCount(int type, String myid) {
		return count("SELECT COUNT(*) FROM MYCHAR WHERE MYTYPE = ? AND MYID = ?", "" + type, myid);
	}

	public int getTotalCharCount() {
		return count("SELECT COUNT(*) FROM MYCHAR");
	}

	/**
	 * The call table is 7 rows of 5 cells; vertical order fills its columns top to bottom, starting
	 * from the right.
	 */
	public int getOrientationIndex(int i) {
		// For i = 0 the result is 4, the rightmost cell of the first row; i = 1 gives 9 in the
		// second row; and i = 7 moves one column left to 3.
		return (i % 7) * 5 + (4 - i / 7);
	}

	public boolean isCharExist(int charcd) {
		return count("SELECT COUNT(*) FROM CNCHAR WHERE CHARCD = ?", "" + charcd) > 0;
	}

	/**
	 * Returns "" when the character has not been stored.
	 */
	public String readChar(int charcd) {
		return queryValue("SELECT JSON FROM CNCHAR WHERE CHARCD = ?", "" + charcd);
	}

	public void updateChar(int charcd, String json) {
		// CHARCD is the primary key, so this stores a new character or replaces an existing
		// character's JSON.
		exec("INSERT OR REPLACE INTO CNCHAR (CHARCD, JSON) VALUES (?, ?)", "" + charcd, json);
	}

	// ---------------------------------------------------------------- text

	/** The key shared with the character and sound servers. */
	public String makeKey() {
		return PASS_KEY;
	}

	/** s without the characters that are neither letters, digits nor white space. */
	public String filterSpecial(String s) {
		// For "a-b c!" the result is "ab c"; null gives "".
		String r = "";
		if (s != null) {
			for (char ch : s.toCharArray()) {
				if (Character.isLetterOrDigit(ch) || Character.isWhitespace(ch)) {
					r += ch;
				}
			}
		}
		return r;
	}

	public boolean areAllCNChar(String s) {
		// A null or empty string does not count as all Chinese.
		if (FSUtilities.isNullorEmpty(s)) {
			return false;
		}
		for (char ch : s.toCharArray()) {
			if (!isCNChar(ch)) {
				return false;
			}
		}
		return true;
	}

	private static boolean isCNChar(char ch) {
		// The three ranges are the CJK Unified Ideographs, Extension A and Compatibility
		// Ideographs blocks. Characters outside the Basic Multilingual Plane never match, since a
		// char holds a single UTF-16 unit.
		return (ch >= 0x4E00 && ch <= 0x9FFF) || (ch >= 0x3400 && ch <= 0x4DBF) || (ch >= 0xF900 && ch <= 0xFAFF);
	}

	// ---------------------------------------------------------------- translator host

	public String GetTranslatedText(String text) {
		// Uses the target language loaded from preferences.
		return GetTranslatedText(text, _targetLang);
	}

	/** The translation, or "" on any failure; the request runs on a worker thread. */
	public String GetTranslatedText(String text, String lang) {
		try {
			// Both the language and the text are URL-encoded as UTF-8.
			final String url = TRANSLATE_URL + "translate?to=" + URLEncoder.encode(lang, "UTF-8")
					+ "&text=" + URLEncoder.encode(text, "UTF-8");
			FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
				@Override
				public String call() throws Exception {
					return FSUtilities.downloadUrl(url, 1024);
				}
			});
			new Thread(task).start();
			// The calling thread waits here for up to HTTP_WAIT_SECONDS. A timeout, an
			// interruption or a download error all end in the catch and give "".
			return task.get(HTTP_WAIT_SECONDS, TimeUnit.SECONDS).trim();
		} catch (Exception e) {
			Log.e("DataService", "translation failed", e);
			return "";
		}
	}

	/** Speaks the text in the dialect; failures are silent. */
	public void doVoice(String dialect, String text) {
		try {
			// prepareAsync returns at once: playback starts in onPrepared and the player is
			// released in onCompletion, so the method never waits for the audio.
			MediaPlayer player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(TRANSLATE_URL + "speak?language=" + URLEncoder.encode(dialect, "UTF-8")
					+ "&text=" + URLEncoder.encode(text, "UTF-8"));
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.prepareAsync();
		} catch (Exception e) {
			Log.e("DataService", "voice failed", e);
		}
	}
}
