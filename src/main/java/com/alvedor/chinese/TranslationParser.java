/*
 * Turns a nested JSON array into a headline translation and a list of parts of speech with their
 * explanations, then formats them as text. The expected shape is [[w0, w1, w2, ...], [[pos, ?,
 * [[tag, [word, ...]], ...]], ...]]. Element 0 fills En_word, Cn_char and Pinyin, and element 1
 * fills vPartofSpeaches. The constructor and Parse run the same steps, and Parse resets the fields
 * first so an instance can be reused. Two separate error flags let the headline succeed while the
 * explanations fail.
 */
package com.alvedor.chinese;

import com.alvedor.awlib.FSUtilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TranslationParser {

    /**
     * Parse resets these to "". Positions 0, 1 and 2 of the first inner array then set En_word,
     * Cn_char and Pinyin, and a missing position gives null rather than "".
     */
    public String Cn_char = "";
    public String En_word = "";
    public String Pinyin = "";
    /**
     * Set for empty input, unparseable JSON, or an element 0 that is not an array. Invalid JSON
     * also means explanations are never parsed, although HasError_Expln is not set in that case.
     */
    public boolean HasError_Trans = false;
    /**
     * Set for empty input or an element 1 that is not an array.
     */
    public boolean HasError_Expln = false;
    private ArrayList<PartSpeach> vPartofSpeaches = new ArrayList<PartSpeach>();
    public String ErrorDesc;
    private JSONArray json_obj;
    private JSONArray json_trans;

    public TranslationParser(String js) {
        if (FSUtilities.isNullorEmpty(js)) {
            HasError_Trans = true;
            HasError_Expln = true;
            ErrorDesc = "JOSN string is empty.";
        } else {
            try {
                json_obj = new JSONArray(js);
            } catch (JSONException ex) {
                HasError_Trans = true;
                ErrorDesc = ex.toString();
            }
            if (!HasError_Trans) {
                parseTranslation(json_obj);
                parseExplaination(json_obj);
            }

        }
    }

    /**
     * Reuses the instance: fields, flags and the list are reset, then parsing follows the
     * constructor's path.
     */
    public void Parse(String js) {
        Cn_char = "";
        En_word = "";
        Pinyin = "";
        HasError_Trans = false;
        HasError_Expln = false;
        vPartofSpeaches.clear();
        if (FSUtilities.isNullorEmpty(js)) {
            HasError_Trans = true;
            HasError_Expln = true;
            ErrorDesc = "JOSN string is empty.";
        } else {
            try {
                json_obj = new JSONArray(js);
            } catch (JSONException ex) {
                HasError_Trans = true;
                ErrorDesc = ex.toString();
            }
            if (!HasError_Trans) {
                parseTranslation(json_obj);
                parseExplaination(json_obj);
            }

        }
    }
    /**
     * Joins the three fields in the order Cn_char, Pinyin, En_word and skips nulls. For example,
     * "你好", "nǐ hǎo" and "hello" give "你好 nǐ hǎo - hello", and a lone En_word "hello" gives
     * "hello". Returns null on a translation error or when all three are null.
     */
    public String GetTranslation(){
        String result=null;
        if (HasError_Trans){
            result= null;
        }else{
            String t0 = En_word;
            String t1 = Cn_char;
            String t2 = Pinyin;

            if (t1!=null){
                result=t1;
            }

            if(t2!=null){
                if (result==null){
                    result=""+t2;
                }else{
                    result+=(" "+t2);
                }
            }
            if (t0!=null){
                if (result==null){
                    result = t0;
                }else{
                    result+=(" - "+t0);
                }
            }

        }
        return result;
    }
    
    
    /**
     * Treats En_word as a JSON array and returns its first element; null if it is missing or not a
     * valid array.
     */
    public String GetTranslation2(){
        String result=null;
        if (HasError_Trans || En_word == null){
            result= null;            
        }else{
            String json = En_word;
            try {
                org.json.JSONArray obj = new org.json.JSONArray(json);
                result = parseJSONArray(obj, 0);
            } catch (org.json.JSONException e) {
                
            }
        }
        return result;
    }    
    
    /**
     * Separates part-of-speech blocks with CRLF. Returns null on an explanation error or when no
     * part of speech was parsed.
     */
    public String GetExplaination() {
        String result = null;
        if (HasError_Expln) {
            result = null;
        } else {
            for (int i = 0; i < vPartofSpeaches.size(); i++) {
                if (FSUtilities.isNullorEmpty(result)) {
                    result = getExplaination(vPartofSpeaches.get(i));
                } else {
                    result += ("\r\n" + getExplaination(vPartofSpeaches.get(i)));
                }
            }
        }
        return result;
    }

    /**
     * One block per part of speech. For example, pos "noun" with tag "hello" and words ["你好",
     * "您好"] becomes "<noun>\r\n\thello\t你好,您好".
     */
    private String getExplaination(PartSpeach ps) {
        String result = "<" + ps.PartOfSpeach + ">";
        for (int i = 0; i < ps.Explanations.size(); i++) {
            Explanation exp = ps.Explanations.get(i);
            result += ("\r\n\t" + exp.En_tag + "\t");
            ArrayList words = exp.Cn_words;
            for (int j = 0; j < words.size(); j++) {
                if (j == 0) {
                    result += (words.get(j));
                } else {
                    result += ("," + words.get(j));
                }
            }
        }
        return result;
    }

    /**
     * getJSONArray throws when element 0 is missing or not an array, so that case ends in the
     * catch with the error recorded.
     */
    private void parseTranslation(JSONArray jarr) {
        JSONArray trans;
        try {
            trans = jarr.getJSONArray(0);
        } catch (JSONException ex) {
            HasError_Trans = true;
            ErrorDesc = ex.toString();
            return;
        }
        if (trans == null) {
            HasError_Trans = true;
            ErrorDesc = "Translation JSON object is empty.";
        } else {
            En_word = parseJSONArray(trans, 0);
            Cn_char = parseJSONArray(trans, 1);
            Pinyin = parseJSONArray(trans, 2);
        }
    }

    /**
     * A failure here sets only the explanation flag, so GetTranslation still works.
     */
    private void parseExplaination(JSONArray jarr) {
        try {
            json_trans = jarr.getJSONArray(1);

        } catch (JSONException ex) {
            HasError_Expln = true;
            ErrorDesc = ex.toString();
            return;
        }

        if (json_trans != null) {
            parsePartOfSpeach(json_trans);
        }
    }

    /**
     * Each explanation is [tag, [word, ...]]. Entries that are not arrays are skipped, and null or
     * empty words are dropped. Index keeps the position in the source array, skipped entries
     * included.
     */
    private void parseExpln(JSONArray explns, PartSpeach speach) {
        if (explns != null) {
            for (int j = 0; j < explns.length(); j++) {
                JSONArray expln = parseJSONArrayObject(explns, j);
                if (expln != null) {
                    String ex = parseJSONArray(expln, 0);
                    //Explaination-English tag
                    TranslationParser.Explanation exp = new TranslationParser.Explanation(j, ex);
                    //Chinese words
                    JSONArray expln_cn = parseJSONArrayObject(expln, 1);
                    if (expln_cn != null) {
                        for (int k = 0; k < expln_cn.length(); k++) {
                            String cnWord = parseJSONArray(expln_cn, k);
                            if (!FSUtilities.isNullorEmpty(cnWord)) {
                                exp.Cn_words.add(cnWord);
                            }
                        }
                    }
                    speach.Explanations.add(exp);
                }
            }
        }
    }

    /**
     * In each part-of-speech entry, position 0 is the name and position 2 holds the explanations.
     * Position 1 is not read, and entries that are not arrays are skipped.
     */
    private void parsePartOfSpeach(JSONArray trarr) {
        for (int j = 0; j < trarr.length(); j++) {
            JSONArray pos = parseJSONArrayObject(trarr, j);
            if (pos != null) {
                //Part of Speach
                String sp = parseJSONArray(pos, 0);
                TranslationParser.PartSpeach speach = new TranslationParser.PartSpeach(j, sp);

                //Explanatons
                JSONArray explns = parseJSONArrayObject(pos, 2);
                parseExpln(explns, speach);
                vPartofSpeaches.add(speach);
            }
        }
    }

    /**
     * Returns null instead of throwing when the index is missing or cannot be read as a string,
     * and callers treat null as absent.
     */
    private String parseJSONArray(JSONArray array, Integer index) {
        String value = null;
        try {
            value = array.getString(index);
        } catch (JSONException ex) {
        }
        return value;
    }

    /**
     * Returns null when the element is missing or not an array, which lets callers skip malformed
     * entries.
     */
    private JSONArray parseJSONArrayObject(JSONArray array, Integer index) {
        JSONArray value = null;
        try {
            value = array.getJSONArray(index);
        } catch (JSONException ex) {
        }
        return value;
    }

    /**
     * One part of speech, with its explanations kept in source order.
     */
    private class PartSpeach {

        public int Index;
        public String PartOfSpeach;
        public ArrayList<TranslationParser.Explanation> Explanations;

        public PartSpeach(int idx, String pos) {
            Index = idx;
            PartOfSpeach = pos;
            Explanations = new ArrayList<TranslationParser.Explanation>();

        }
    }

    private class Explanation {

        public int Index;
        public String En_tag;
        public ArrayList<String> Cn_words;

        public Explanation(int idx, String tag) {
            Index = idx;
            En_tag = tag;
            Cn_words = new ArrayList<String>();
        }
    }
}
