/*
 * Holds one Chinese character's record as string parameters, plus caches of its seal, bronze and
 * oracle script entries and its definitions, and loads that record from the first source that has
 * it. loadChar tries a JSON string already in the parameters, then DataService's local store, then
 * an encrypted HTTP request run by AsyncHttpTask; found data is parsed by setJsonStr, which fills
 * parameters and caches and picks the current style. Registered CharListener objects are told when
 * loading finishes and when changeCurrStyle or changeCurrSeq moves the display, and the attached
 * CharView is invalidated on the same events. Style and sequence state (mCurrStyle, mCurrSeq,
 * avlStyles) is shared by these navigation methods and reset by each parse.
 */
package com.alvedor.chinese;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alvedor.awlib.DataObject;
import com.alvedor.awlib.DataObjectCache;
import com.alvedor.awlib.FSComparable;
import com.alvedor.awlib.FSEncrypt;
import com.alvedor.awlib.FSUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CnChar extends DataObject implements Serializable, FSComparable {

    /**
     * Milliseconds used for both the connect and the read timeout in downloadUrl.
     */
    protected static int HTTP_TIMEOUT = 20000;// millisec
    /**
     * Length of the char buffer readStream reads with.
     */
    protected static int BUFFER_SIZE = 8192;
    protected Context context;

    /**
     * Indexes into theParameters and paramNames; each must match the position of its name in the
     * constructor's paramNames array, and NUMPARAMETERS (15) sizes theParameters.
     */
    public int CHARCD = 0;
    public int CN_CHAR = 1;
    public int TRADITIONAL = 2;
    public int SIMPLIFIED = 3;
    public int DEFINITION = 4;
    public int TRANSLATION = 5;
    public int SEAL = 6;
    public int LSTSEAL = 7;
    public int BRONZE = 8;
    public int ORACLE = 9;
    public int DEF = 10;
    public int JSON = 11;
    public int EXPLAINATION = 12;
    public int INDEX = 13;
    public int TRANSLATION2 = 14;
    public int NUMPARAMETERS = 15;
	/**
	 * makeParameters appends the encrypted CHARCD and DATARETRIEVERNAME query fields to this base.
	 */
	protected static String BaseURL  = "http://chardata.example/service/WUJSBroker.php?JSPAGE=MakeCharData";
    /**
     * When false, changeCurrStyle will not step back to position 0 of avlStyles, the DEFAULT
     * style.
     */
    protected boolean mShowStandardChar;
    /**
     * CharListener instances; addListener keeps out null and duplicates.
     */
    protected ArrayList mListeners;


    /**
     * The value of each style except EMPTY is its index in mStyles, so DEFIND (4) makes that array
     * five long.
     */
    public static enum CharStyle {
        EMPTY(-1),
        DEFAULT(0),
        SEAL(1),
        BRONZE(2),
        ORACLE(3),
        DEFIND(4);

        private int mValue;

        private CharStyle(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Linear search over values; an unknown number such as 7 gives EMPTY rather than an
         * exception.
         */
        public static CharStyle fromInt(int i) {
            for (CharStyle st : CharStyle.values()) {
                if (st.getValue() == i) {
                    return st;
                }
            }
            return EMPTY;
        }
    }

    
    /**
     * Set by setJsonStr when at least one of the seal, bronze or oracle caches is non-empty.
     */
    protected boolean mHasImgResource;
    protected TranslationParser tp;    
    protected CharStyle mCurrStyle = CharStyle.EMPTY;
    /**
     * Position within the current style's cache; changeCurrSeq keeps it in range but setCurrSeq
     * does not.
     */
    protected int mCurrSeq = 0;
    protected CharView mView;
    /**
     * One cache per style value 0 to 4: SEAL, BRONZE and ORACLE receive ScriptStyle entries and
     * DEFIND receives CharDefinition entries from setJsonStr, which never fills DEFAULT.
     */
    protected DataObjectCache[] mStyles;
    /**
     * Integer style values navigation may visit; after setJsonStr it starts with DEFAULT, followed
     * by SEAL, BRONZE and ORACLE in that order for each non-empty cache.
     */
    protected ArrayList avlStyles;


    public CnChar() {
        super();
        serverObject = "com.alvedor.awlib.driver.User_ServerImpl";
        paramNames = new String[]{"CHARCD",
                "CN_CHAR",
                "TRADITIONAL",
                "SIMPLIFIED",
                "DEFINITION",
                "TRANSLATION",
                "SEAL",
                "LSTSEAL",
                "BRONZE",
                "ORACLE",
                "DEF",
                "JSON",
                "EXPLAINATION",
                "INDEX",
                "TRANSLATION2",
        };
        paramTypes = new int[]{Types.INTEGER,
                Types.VARCHAR,
                Types.VARCHAR,
                Types.VARCHAR,
                Types.VARCHAR,
                Types.VARCHAR,
                Types.INTEGER,
                Types.INTEGER,
                Types.INTEGER,
                Types.INTEGER,
                Types.INTEGER,
                Types.VARCHAR,
                Types.VARCHAR,
                Types.INTEGER,
                Types.VARCHAR,
        };
        // context stays null when no DataService exists yet; loadChar's offline toast reads it.
        if (DataService.getDS() != null) {
            context = DataService.getDS().ctx;
        }
        theParameters = new String[NUMPARAMETERS];

        // EMPTY (-1) has no slot; each other style gets its own fresh cache below.
        mStyles = new DataObjectCache[CharStyle.DEFIND.getValue() + 1];

        mStyles[CharStyle.DEFAULT.getValue()] = new DataObjectCache();
        mStyles[CharStyle.SEAL.getValue()] = new DataObjectCache();
        mStyles[CharStyle.BRONZE.getValue()] = new DataObjectCache();
        mStyles[CharStyle.ORACLE.getValue()] = new DataObjectCache();
        mStyles[CharStyle.DEFIND.getValue()] = new DataObjectCache();

        mCurrStyle = CharStyle.DEFAULT;
        avlStyles = new ArrayList();

        mShowStandardChar = true;
        mListeners = new ArrayList();
    }

    /**
     * Converts the code to a char first, so the char constructor sets both CN_CHAR and CHARCD and
     * starts loading.
     */
    public CnChar(int charcd) {
        this(FSUtilities.UniDecToChar(charcd));
    }

    public CnChar(char chr) {
        this();
        setParameter("CN_CHAR", Character.toString(chr));
        setParameter("CHARCD", Integer.toString(FSUtilities.UniCharToDec(chr)));
        // Called from the constructor, before any listener or view can be attached, so the
        // synchronous paths notify nobody; only the asynchronous download's later onDataLoaded(0)
        // can reach listeners added afterwards.
        loadChar();
    }
    public CnChar(char chr, int index) {
        this();
        // INDEX is set before loading so loadChar's every-tenth-index offline toast sees it.
        setParameter(INDEX, "" + index);
        setParameter("CN_CHAR", Character.toString(chr));
        setParameter("CHARCD", Integer.toString(FSUtilities.UniCharToDec(chr)));
        loadChar();
    }
    public void setIndex(int i){
        setParameter(INDEX,""+i);
    }
    public int getIndex() {
        // Gives -1 when INDEX is unset; a non-numeric value throws NumberFormatException.
        return (!FSUtilities.isNullorEmpty(getParameter(INDEX)) ? Integer.parseInt(getParameter(INDEX)) : -1);
    }
    
    public int getImageCount(String param) {
        // Gives 0 when the named count parameter is blank.
        String s = getParameter(param);
        return (!FSUtilities.isNullorEmpty(s) ? Integer.parseInt(s) : 0);
    }
    public int getImageCount(int param) {
        String s = getParameterName(param);
        return getImageCount(s);
    }
    /**
     * mView and tp end up shared with src, while the caches and avlStyles get new containers
     * holding the same element objects; mListeners is not copied.
     */
    public void copy(CnChar src) {
        int i;
        int k;
        for (i = 0; i < NUMPARAMETERS; i++) {
            setParameter(i, src.getParameter(i));
        }
        mCurrStyle = src.mCurrStyle;
        mCurrSeq = src.mCurrSeq;
        mShowStandardChar = src.mShowStandardChar;
        mHasImgResource = src.mHasImgResource;
        mView = src.mView;
        
        tp = src.tp;

        mStyles = new DataObjectCache[CharStyle.DEFIND.getValue() + 1];

        mStyles[CharStyle.DEFAULT.getValue()] = new DataObjectCache();
        mStyles[CharStyle.SEAL.getValue()] = new DataObjectCache();
        mStyles[CharStyle.BRONZE.getValue()] = new DataObjectCache();
        mStyles[CharStyle.ORACLE.getValue()] = new DataObjectCache();
        mStyles[CharStyle.DEFIND.getValue()] = new DataObjectCache();
        // Relies on src.mStyles having the same five non-null slots as this array.
        for (i = 0; i < src.mStyles.length; i++) {
            for (k = 0; k < src.mStyles[i].size(); k++) {
                mStyles[i].add(src.mStyles[i].get(k));
            }
        }
        avlStyles = new ArrayList();
        for (i = 0; i < src.avlStyles.size(); i++) {
            avlStyles.add(src.avlStyles.get(i));
        }
    }

    @Override
    public CnChar clone() {
        // The no-argument constructor runs no loadChar, so the copy starts no download before
        // clone(CnChar) fills it.
        CnChar cc;
        try {
            cc = new CnChar();
            clone(cc);
        } catch (Exception e) {
            cc = null;
        }
        return cc;
    }

    /**
     * Copies this object's state into target and returns it, or null if any step throws; unlike
     * copy, the listener list is duplicated too, so target notifies the same listeners.
     */
    public CnChar clone(CnChar target) {
        int i;
        int k;
        try {
            for (i = 0; i < NUMPARAMETERS; i++) {
                target.setParameter(i, getParameter(i));
            }
            target.copy(this);
            target.BUFFER_SIZE = CnChar.BUFFER_SIZE;
            target.mCurrStyle = this.mCurrStyle;
            target.mCurrSeq = this.mCurrSeq;
            target.mShowStandardChar = this.mShowStandardChar;
            target.mHasImgResource = this.mHasImgResource;
            // BaseURL and BUFFER_SIZE are static, so these assignments write the one shared value.
            target.BaseURL = this.BaseURL;
            target.mView = this.mView;
            target.mListeners = new ArrayList();
            for (i=0;i<this.mListeners.size();i++){
            	target.mListeners.add(this.mListeners.get(i));
            }  
            target.tp = this.tp;

            target.mStyles = new DataObjectCache[CharStyle.DEFIND.getValue() + 1];

            target.mStyles[CharStyle.DEFAULT.getValue()] = new DataObjectCache();
            target.mStyles[CharStyle.SEAL.getValue()] = new DataObjectCache();
            target.mStyles[CharStyle.BRONZE.getValue()] = new DataObjectCache();
            target.mStyles[CharStyle.ORACLE.getValue()] = new DataObjectCache();
            target.mStyles[CharStyle.DEFIND.getValue()] = new DataObjectCache();
            for (i = 0; i < mStyles.length; i++) {
                for (k = 0; k < mStyles[i].size(); k++) {
                    target.mStyles[i].add(mStyles[i].get(k));
                }
            }
            target.avlStyles = new ArrayList();
            for (i = 0; i < avlStyles.size(); i++) {
                target.avlStyles.add(avlStyles.get(i));
            }
        } catch (Exception e) {
            target = null;
        }
        return target;
    }

    public void setView(CharView v) {
        mView = v;
    }

    @Override
    public String getPrimaryKey() {
        // Concatenating with an empty string turns an unset CHARCD into the text "null".
        return ("" + theParameters[CHARCD]);
    }

    public void clear() {
        // Parameters, caches and style position are reset; mListeners, mView and tp are kept.
        super.clearAllParameters();
        avlStyles.clear();
        for (int i = CharStyle.DEFAULT.getValue(); i <= CharStyle.DEFIND.getValue(); i++) {
            mStyles[i].clear();
        }
        mCurrStyle = CharStyle.DEFAULT;
        mCurrSeq = 0;
        avlStyles.clear();
    }

    public void addListener(CharListener ln){
    	// indexOf compares with equals, so an equal listener is not added twice.
    	if (ln!=null && mListeners.indexOf(ln)<0){
    		mListeners.add(ln);
    	}
    }
    public void removeListener(CharListener ln){
    	if (ln!=null && mListeners.indexOf(ln)>=0){
    		mListeners.remove(ln);
    	}    	
    }
    /**
     * datasrc tells listeners where data came from: 0 after the network download, 1 from
     * DataService's local store, 2 when there was no character code or the JSON was already
     * present.
     */
    private void onDataLoaded(int datasrc){
    	Iterator it = mListeners.iterator();
    	CharListener ln;
    	while(it.hasNext()){
    		ln = (CharListener ) it.next();
    		ln.CharDataLoaded(datasrc);
    	}
    }
    /**
     * Called only by changeCurrSeq and changeCurrStyle, after the change is applied.
     */
    private void onCharStyleOrSeqChanged(CnChar c){
    	Iterator it = mListeners.iterator();
    	CharListener ln;
    	while(it.hasNext()){
    		ln = (CharListener ) it.next();
    		ln.CharStyleOrSeqChanged(c);
    	}    	
    }

    /**
     * Sources are tried in order and the first that applies wins; when DataService is null and no
     * JSON is stored, nothing loads and no listener is called.
     */
    public final void loadChar() {
        int k;
        int charid = 0;
        if (!FSUtilities.isNullorEmpty(theParameters[CHARCD])) {
            charid = Integer.parseInt(theParameters[CHARCD]);
        }
        // CHARCD blank or 0 means nothing to load, but the view and listeners are still told.
        if (charid == 0) {
            if (mView != null) {
                mView.invalidate();
            }
        	onDataLoaded(2);
        } else if (!FSUtilities.isNullorEmpty(theParameters[JSON])) {
            setJsonStr(theParameters[JSON], false);
            if (mView != null) {
                mView.invalidate();
            }
        	onDataLoaded(2);
        } else if (DataService.getDS() != null) {
            // A local hit with non-empty text returns here; an empty read falls through to the
            // network path.
            if (DataService.getDS().isCharExist(charid)) {
                Date st = new Date();
                String s = DataService.getDS().readChar(charid);
                if (!FSUtilities.isNullorEmpty(s)) {
                    Date ed = new Date();
                    long diffInMillis = (ed.getTime() - st.getTime());
                    Log.i("CnChar", "Http Database reader: " + diffInMillis + " ms " + s.length() + " bytes " + getParameter("CN_CHAR"));
                    setJsonStr(s, false);
                    if (mView != null) {
                        mView.invalidate();
                    }
                    onDataLoaded(1);
                    return;
                }
            }
            if (!FSUtilities.isNullorEmpty(theParameters[CHARCD])) {
                if (!FSUtilities.isNetworkAvailable(DataService.getDS().ctx)) {
                    // Toasts only for indexes 0, 10, 20 and so on, so a list of characters loading
                    // offline does not toast for each one; the default index -1 never toasts.
                    if (getIndex() % 10 == 0) {
                        FSUtilities.ToastShort(context, context.getResources().getString(R.string.no_internet_connection));
                    }
                } else {
                    k = Integer.parseInt(theParameters[CHARCD]);
                    String url = makeParameters(k);
                    if (FSUtilities.isNullorEmpty(url)) {
                        Log.e("makeParameters", "null failed");
                    }
                    try {
                        // The download runs off the UI thread and loadChar returns before data
                        // arrives; onPostExecute later parses it and calls onDataLoaded(0).
                        new AsyncHttpTask().execute(url);
                    } catch (Exception e) {
                        Log.e(getClass().getSimpleName(), "AsyncHttpTask failed ", e);
                    }
                }
            }
        }
    }

    /**
     * Both query values are hex-encrypted with the key from DataService.makeKey: DATARETRIEVERNAME
     * carries the package name, a "|" and the code, CHARCD the code alone, so for code 20013 the
     * plain texts are "<package>|20013" and "20013". Returns null if encryption throws.
     */
    private String makeParameters(int ch) {
        String param = Integer.toString(ch);
        FSEncrypt encry = new FSEncrypt(DataService.getDS().makeKey());
        String s = null;
        String dtaname;
        try {
            dtaname = encry.encryptHexPHP(DataService.getDS().ctx.getPackageName() + "|" + param);
            dtaname = "&DATARETRIEVERNAME=" + dtaname;
            param = encry.encryptHexPHP(param);
            param = "&CHARCD=" + param;
        } catch (Exception e) {
            return s;
        }
        s = BaseURL + param + dtaname;
        return s;
    }

    /**
     * Uses the same makeKey key as makeParameters; on failure it logs and returns null, which
     * doInBackground turns into an empty string.
     */
    private String decrypt(String data) {
        String s = null;
        FSEncrypt encry = new FSEncrypt(DataService.getDS().makeKey());
        try {
            s = encry.decryptPHP(data);
        } catch (Exception ex) {
            Logger.getLogger(CnChar.class.getName()).log(Level.SEVERE, "decrypt failed", ex);
        }
        return s;
    }
    /**
     * Re-parses the stored JSON, rebuilding caches and available styles without saving to
     * DataService or notifying listeners.
     */
    public void loadResource(){
        String s=getParameter(JSON);
        setJsonStr(s,false);
    }
    /**
     * The "char" object fills the parameters and the "seal", "bronze", "oracle" and "defind"
     * arrays fill their caches; http is true only for downloaded data, which is then stored in
     * DataService.
     */
    private void setJsonStr(String s, boolean http) {
        JSONObject json = null;
        int i;
        // State is reset first, so an empty, invalid or error record leaves only DEFAULT available
        // and no image resource.
        avlStyles.clear();
        avlStyles.add(CharStyle.DEFAULT.getValue());
        mCurrStyle = CharStyle.DEFAULT;
        mHasImgResource = false;
        if (!FSUtilities.isNullorEmpty(s)) {
            String mJsonStr = s.replaceAll("<br/>", "");
            // JSON is blanked here and written back only once the text parses as an object, so
            // unparsable text is not kept.
            setParameter("JSON", "");
            if (!FSUtilities.isNullorEmpty(mJsonStr)) {
                try {
                    json = new JSONObject(mJsonStr);
                } catch (JSONException e1) {
                }
                if (json != null) {
                    setParameter("JSON", mJsonStr);
                    try {
                        // A record whose parameter.dataError is "-1" stops here, keeping its JSON
                        // but filling nothing; a missing parameter block throws and is ignored.
                        if (json.getJSONObject("parameter").getString("dataError").equalsIgnoreCase("-1")) {
                            return;
                        }
                    } catch (JSONException e1) {
                    }
                    // Each section has its own try, so a missing key skips only that section.
                    try {
                        JSONObject cnchar = json.getJSONObject("char");
                        setParametersFromJson(cnchar);
                        String tran;
                        // A zh-CN target language reads TRANSLATION, any other reads TRANSLATION2;
                        // one TranslationParser is reused across parses.
                        if (DataService.getDS()._targetLang.equalsIgnoreCase("zh-CN")) {
                            tran = getParameter(TRANSLATION);
                        } else {
                            tran = getParameter(TRANSLATION2);
                        }
                        if (tp == null) {
                            tp = new TranslationParser(tran);
                        } else {
                            tp.Parse(tran);
                        }
                        // TRANSLATION is replaced by the parsed translation and EXPLAINATION
                        // receives the explanation that getDefinition shows.
                        setParameter(TRANSLATION, tp.GetTranslation());
                        setParameter(EXPLAINATION, tp.GetExplaination());
                        // Saved only for downloaded data and only when the char section parsed, so
                        // the next loadChar finds it in the local store.
                        if (http) {
                            DataService.getDS().updateChar(Integer.parseInt(theParameters[CHARCD]), mJsonStr);
                        }
                    } catch (JSONException e) {
                    }
                    try {
                        JSONArray seals = json.getJSONArray("seal");
                        // The cache is cleared only after the array is found, so a record without
                        // that key leaves earlier entries in place.
                        mStyles[CharStyle.SEAL.getValue()].clear();
                        mStyles[CharStyle.SEAL.getValue()].setFromJsonArray(seals, new ScriptStyle());
                    } catch (JSONException e) {
                    }
                    try {
                        JSONArray bronzes = json.getJSONArray("bronze");
                        mStyles[CharStyle.BRONZE.getValue()].clear();
                        mStyles[CharStyle.BRONZE.getValue()].setFromJsonArray(bronzes, new ScriptStyle());
                    } catch (JSONException e) {
                    }
                    try {
                        JSONArray oracles = json.getJSONArray("oracle");
                        mStyles[CharStyle.ORACLE.getValue()].clear();
                        mStyles[CharStyle.ORACLE.getValue()].setFromJsonArray(oracles, new ScriptStyle());
                    } catch (JSONException e) {
                    }
                    try {
                        JSONArray definds = json.getJSONArray("defind");
                        mStyles[CharStyle.DEFIND.getValue()].clear();
                        mStyles[CharStyle.DEFIND.getValue()].setFromJsonArray(definds, new CharDefinition());
                    } catch (JSONException e) {
                    }
                    // Scans SEAL, BRONZE and ORACLE in order; DEFIND is never offered as a style.
                    for (i = CharStyle.SEAL.getValue(); i <= CharStyle.ORACLE.getValue(); i++) {
                        if (mStyles[i].size() > 0) {
                            avlStyles.add(i);
                        }
                    }
                    // The first script style found becomes current: with only bronze and oracle
                    // present, avlStyles is [0, 2, 3] and the style is BRONZE.
                    if (avlStyles.size() > 1) {
                        mCurrStyle = CharStyle.fromInt((Integer) avlStyles.get(1));
                        mHasImgResource = true;
                    } else {
                        mCurrStyle = CharStyle.DEFAULT;
                        mHasImgResource = false;
                    }
                }
            }

        }
    }

    /**
     * doInBackground fetches and decrypts on a worker thread; onPostExecute parses and notifies on
     * the UI thread, so the view and listeners are only touched there.
     */
    private class AsyncHttpTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            Date st = new Date();
            String result = "";
            try {
                result = downloadUrl(params[0], BUFFER_SIZE);
                result = decrypt(result);
            } catch (Exception e) {
                Log.e("downloader", "failed", e);
            }
            // Any failure ends as an empty string, which setJsonStr treats as no data.
            if (result == null) {
                result = "";
            }
            Date ed = new Date();
            long diffInMillis = (ed.getTime() - st.getTime());
            Log.i("CnChar", "HttpDownloader: " + diffInMillis + " ms " + result.length() + " bytes " + getParameter("CN_CHAR"));
            return result;
        }

        @Override
        protected void onPostExecute(String results) {
            // true makes setJsonStr store the record in DataService.
            setJsonStr(results, true);
            if (mView != null) {
                mView.fixBackgroundColor();
                mView.invalidate();
            }
        	onDataLoaded(0);
        }

        /**
         * Plain GET without caches and with the connection closed afterwards; a response other
         * than 200 yields an empty string, while connection errors throw to doInBackground.
         */
        private String downloadUrl(String myurl, int buffsize) throws IOException, UnsupportedEncodingException {
            HttpURLConnection conn = null;
            InputStream is = null;
            String contentAsString = "";
            try {
                URL url = new URL(myurl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("Content-Type", "text/xml");
                conn.setUseCaches(false);
                conn.setRequestProperty("Connection", "close");
                conn.setReadTimeout(HTTP_TIMEOUT);
                conn.setConnectTimeout(HTTP_TIMEOUT);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);

                // Starts the query
                conn.connect();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    contentAsString = readStream(is, buffsize);
                }
            } finally {
                // Makes sure that the InputStream is closed after the app is
                // finished using it.
                if (is != null) {
                    is.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
			return contentAsString;
        }

        // Reads an InputStream and converts it to a String.
        private String readStream(InputStream stream, int buffSize) throws IOException, UnsupportedEncodingException {
                Reader reader = new InputStreamReader(stream, "UTF-8");        
                char[] buffer = new char[buffSize];
                int i;
                String total="";
                // Reads until read returns -1 at end of stream, or 0, appending each chunk decoded
                // as UTF-8.
                i=reader.read(buffer);
                if (i>0){
                    total+=(new String(buffer,0,i));
                }
                while (i>0){
                    i= reader.read(buffer);
                    if (i>0){
                        total+=(new String(buffer,0,i));
                    }
                }
                return total;
        }
        /**
         * Same read loop as readStream, collecting chunks in a StringBuilder.
         */
        private String readStream_bak(InputStream stream, int buffSize) throws IOException, UnsupportedEncodingException {
                Reader reader = new InputStreamReader(stream, "UTF-8");        
                char[] buffer = new char[buffSize];
                int i;
                StringBuilder total = new StringBuilder();
                i=reader.read(buffer);
                if (i>0){
                    total.append(new String(buffer,0,i));
                }
                while (i>0){
                    i= reader.read(buffer);
                    if (i>0){
                        total.append(new String(buffer,0,i));
                    }
                }
                return total.toString();
        }
    }
    public TranslationParser getTranslationObject(){
        return tp;
    }
    public boolean hasImgResource() {
        return mHasImgResource;
    }

    public CharStyle getCurrStyle() {
        return mCurrStyle;
    }

    public void setStyleData(CharStyle id, DataObjectCache value) {
        // id must not be EMPTY, whose value -1 is not an index of mStyles.
        mStyles[id.getValue()] = value;
    }

    public DataObjectCache getDefCache() {
        // Definitions are reached only here, since getStyleCache returns null for DEFIND.
        return mStyles[CharStyle.DEFIND.getValue()];
    }

    /**
     * @fn getStyleCache
     * @brief get the style dictionary
     * @param id
     * @return DataObjectCache
     */
    public DataObjectCache getStyleCache(CharStyle id) {
        // Only DEFAULT through ORACLE are script caches; EMPTY and DEFIND give null.
        if (id.getValue() < CharStyle.DEFAULT.getValue() || id.getValue() > CharStyle.ORACLE.getValue()) {
            return null;
        }
        return mStyles[id.getValue()];
    }

    public DataObjectCache getCurStyleCache() {
        return getStyleCache(mCurrStyle);
    }

    public int getCurrSeq() {
        return mCurrSeq;
    }

    public void setCurrStyle(CharStyle s) {
        // Does not reset mCurrSeq, refresh the view, notify listeners or check avlStyles.
        mCurrStyle = s;
    }

    public void setCurrSeq(int value) {
        // Refreshes the view but neither notifies listeners nor checks the range.
        mCurrSeq = value;
        if (mView != null) {
            mView.fixBackgroundColor();
            mView.invalidate();
        }
    }

    public void changeCurrSeq(int i) {
        // The current style must be DEFAULT through ORACLE, since getCurStyleCache returns null
        // otherwise.
        int sz = getCurStyleCache().size();
        int nx = mCurrSeq + i;
        // With 3 entries at seq 2, a step of +1 gives 3 and is ignored; a cache of fewer than 2
        // entries never moves.
        if (sz < 2 || nx < 0 || nx >= sz) {
            return;
        }
        setCurrSeq(nx);
    	onCharStyleOrSeqChanged(this);

    }

    public void changeCurrStyle(int i) {

        if (avlStyles.size() == 1) {
            return;//only default
        }
        int j;
        int k;
        k = 0;
        // k is the current style's position in avlStyles, or 0 if it is not listed.
        for (j = 0; j < avlStyles.size(); j++) {
            int style = (Integer) avlStyles.get(j);
            if (mCurrStyle.getValue() == style) {
                k = j;
            }
        }
        
        int nx = k + i;
        if (nx < 0) return;
        
        int sz = avlStyles.size();
        // Position 0 is DEFAULT, reachable only while mShowStandardChar is true; with avlStyles
        // [0, 1, 3] at ORACLE (position 2), i = -1 selects SEAL and i = -2 selects DEFAULT only if
        // allowed.
        if (nx == 0){
        	if (!mShowStandardChar){
                return;
        	}
        }else if (nx >= sz) {
        	return;
        }
        mCurrStyle = CharStyle.fromInt((Integer) avlStyles.get(nx));
        
        // A new style starts at its first entry.
        setCurrSeq(0);
    	onCharStyleOrSeqChanged(this);
    }

    /**
     * Uses TRANSLATION and EXPLAINATION joined by CRLF when both are set; otherwise appends each
     * DEFIND entry as "[pinyin] definition" to any explanation; otherwise returns DEFINITION.
     * Entries ("a","x") and ("b","y") with no explanation give "[a] x\r\n[b] y\r\n".
     */
    public String getDefinition() {
        String s = getParameter(EXPLAINATION);
        String py = getParameter(TRANSLATION);
        if (!FSUtilities.isNullorEmpty(py) && !FSUtilities.isNullorEmpty(s)) {
            s = py + "\r\n" + s;
        } else if (mStyles[CharStyle.DEFIND.getValue()].size() > 0) {
            for (Object obj : mStyles[CharStyle.DEFIND.getValue()]) {
                CharDefinition def = (CharDefinition) obj;
                py = def.getParameter(def.PINYIN);
                if (!FSUtilities.isNullorEmpty(py)) {
                    py = "[" + py + "] ";
                }
                if (FSUtilities.isNullorEmpty(s)) {
                    s = py + def.getParameter(def.DEFINITION);
                } else {
                    s += "\r\n" + py + def.getParameter(def.DEFINITION) + "\r\n";
                }
            }
        } else {
            s = getParameter(DEFINITION);
        }
        return s;
    }

    public String getCurrStyleLabel() {
        // Chinese name of each of the four script styles; empty for EMPTY and DEFIND.
        return (getCurrStyle() == CharStyle.DEFAULT
                ? "正楷"
                : (getCurrStyle() == CharStyle.SEAL
                ? "篆文"
                : (getCurrStyle() == CharStyle.BRONZE
                ? "金文"
                : (getCurrStyle() == CharStyle.ORACLE ? "甲骨文" : ""))));

    }

    /**
     * Gives "simplified/traditional" when both are set, simplified alone when traditional is
     * blank, and an empty string whenever SIMPLIFIED is blank.
     */
    public String getSimTraLabel() {
        String sid;
        String tid;
        String s = "";
        if (FSUtilities.isNullorEmpty(getParameter("SIMPLIFIED"))) {
            sid = "";
        } else {
            sid = getParameter("SIMPLIFIED");
        }
        if (FSUtilities.isNullorEmpty(getParameter("TRADITIONAL"))) {
            tid = "";
        } else {
            tid = getParameter("TRADITIONAL");
        }
        if (sid.isEmpty()) {
            if (!tid.isEmpty()) {
                return sid;
            }
        } else {
            s = sid;
            if (!tid.isEmpty()) {
                s += "/" + tid;
            }
            return s;
        }
        return s;
    }

    /**
     * Splits one script cache into CnStyleData groups of size entries, each storing its list under
     * the style number; 7 entries with size 3 give groups of 3, 3 and 1. sid must name a script
     * style so the cache is not null, and a size of 0 with entries present throws
     * ArithmeticException.
     */
    public DataObjectCache getStyleDataArray(int sid, int size) {
        DataObjectCache data = new DataObjectCache();
        CnStyleData style;
        DataObjectCache cache = getStyleCache(CharStyle.fromInt(sid));
        ArrayList arr = new ArrayList();
        style = new CnStyleData("" + sid);
        for (int i = 1; i <= cache.size(); i++) {
            arr.add((ScriptStyle) cache.get(i - 1));
            if (i % size == 0) {
                style.setObjectStore("" + sid, arr);
                data.add(style);
                arr = new ArrayList();
                style = new CnStyleData("" + sid);
            }
        }
        // The last partial group is kept; an empty cache gives an empty result.
        if (arr.size()>0){
            style.setObjectStore("" + sid, arr);
            data.add(style);
        }        
        return data;
    }
    public void setShowStandardChar(boolean f){
        // Only changeCurrStyle reads this flag.
        mShowStandardChar=f;
    }
    public boolean getShowStandardChar(){
        return mShowStandardChar;
    }
}
