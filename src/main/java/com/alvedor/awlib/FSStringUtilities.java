package com.alvedor.awlib;

import android.graphics.Paint;

import java.util.Random;
import java.util.Vector;

public class FSStringUtilities {
	
	protected static String TOKEN = "[#";
	protected static String TOKEN_END = "]";
	protected static String TOKEN_VALUE_START = " ";
	  
	//
    // Find the sub-String within a String
    //
    static public String findSubstring(String oText, int oBegin, String oEnd) {
    	// Returns the text from oBegin up to, but not including, the first oEnd at or after
    	// oBegin. Returns null when oEnd does not occur. ex: findSubstring("a=b;c", 2, ";") ->
    	// "b".
        int b = oText.indexOf(oEnd, oBegin);
        if (b < 0)
            return null;
        return oText.substring(oBegin, b);
    }
    
    //
    // Truncates text based on measurement by paint.
    // Paint can be set the same behavior as the text control that is being 
    // measured.
    //
    static public String trimString(String text, Paint paint, int requiredLen) {
    	String result = "";
    	
    	if ((text == null) || (paint == null)) {
    		return text;
    	}
    	
    	// A width of zero or less gives "". A null text or paint returns text unchanged.
    	if (requiredLen <= 0) {
    		return result;
    	}
    	
    	result = text;
    	float currWidth = paint.measureText(result);
    	// Drops one trailing character per pass and measures again. If even one character is wider
    	// than requiredLen, the result is "".
    	while (currWidth > requiredLen) {
    		if (result.length() <= 1) {
    			result = "";
    			break;
    		}
    		
    		result = result.substring(0, result.length()-1);
    		currWidth = paint.measureText(result);    		
    	}

    	return result;
    }

    //
    // Replace any "'" that appear in text with "''"
    //
    // ex: String text = "This a test 'test' 'test'. ok '"
    //     replaceQuotes(text) -> "This a test ''test'' ''test''. ok ''"
    //
    static public String replaceQuotes(String s) {
    	if (s == null)
    		return null;
    	
    	String result = s;
    	int index = -1;
    	while ((index = result.indexOf("'", index+1)) >= 0)
    	{
    		if (index == 0)
    			result = "'" + result;  // Quote before the start of the string. Add another
    		else if (index == result.length()-1)
    			result = result + "'";  // Quote at the end of the string. Add another
    		else
    		{
    			String sub1 = result.substring(0, index); // excludes (end-1) char
    			String sub2 = result.substring(index, result.length());
    			result = sub1 + "'" + ""+sub2;
    		}
    		
    		// Step onto the inserted quote. With the +1 in indexOf, the next search starts after
    		// the doubled pair, so each original quote is doubled exactly once.
    		index += 1;
    	}
    	
    	return result;
    }
    
    //
    // Replace tokens in the tokenizedString with the value for each token
    // contained in the tokens vector. Token names are compared upper-cased;
    // tokens that are not replaced are removed.
    //
    // ex: String text = "This string has a tokens [#Token1 value1] and [#Token2 value2]."
    //                    The tokens vector could contain { "TOKEN1" }.
    //    replaceTokens(text, tokens) -> "This string has a tokens value1 and ."
    //    
    static public final String replaceTokens(String tokenizedString, Vector tokens) {
    	// Syntax is "[#NAME value]": a space follows the name and "]" closes the token. A token
    	// with no space before its "]" has an empty value.
    	String result = tokenizedString;    	
        
	    int index = 0;
	    // index is not advanced after a splice. A value that itself contains "[#" is parsed as a
	    // token on the next pass.
	    while ( (index = result.indexOf(TOKEN, index)) >= 0)
	    {
	        boolean replaceString = false; 
	        String token = null;
	        int valueStartIndex = result.indexOf(TOKEN_VALUE_START, index);
	        int tokenEndIndex = result.indexOf(TOKEN_END, index);
	        if (valueStartIndex < 0 || valueStartIndex > tokenEndIndex) valueStartIndex = tokenEndIndex;
	        
		    String sub1 = result.substring(0, index);
		    String sub2 = "";
		    
		    if (tokenEndIndex < result.length())
		    	sub2 = result.substring(tokenEndIndex+1);
		    
		    // value starts at the space after the name, so it is trimmed when inserted.
		    String value = result.substring(valueStartIndex, tokenEndIndex);
		    String currToken = result.substring(index+TOKEN.length(), valueStartIndex);
	        currToken = currToken.toUpperCase();
		      
		    // Find the token
		    if (token != null) {
		    	if (token.equals(currToken)) {
		    		replaceString = true;
		    	}
		    } else {
		    	// contains() compares with equals, so the entries in tokens must be upper-case to
		    	// match.
		    	if (tokens.contains(currToken)) {
		    		token  = currToken;
		    		replaceString = true;
		    	}
		    } 
		    
		    // Replace the string		    
		    if (replaceString) {
		    	result = sub1+value.trim()+sub2;
		    }
		    else {
		    	result = sub1+sub2;
		    }		    
	    }

    	return result;
    }
    
    //
    // Returns vector of items that are followed by the token
    //
    // Example: String text = "one,two,three"
    //          
    //                         +-----> Skip the token (+","+)
    //    vector = createVectorAtToken(text, ","); --> {"one", "two"}
    //
    static public Vector createVectorAtToken(String aString, String token) {
    	  if (aString != null && token != null) {
    	      // Declarations
    	      Vector<String> substrings = new Vector<String>();
    	      String remainder = aString;

    	    
    	      // Loop through and extract each token
    	      for (;;) {
    	          // Only pieces followed by the token are kept, and a leading token adds "". ex:
    	          // ",a,b" -> {"", "a"}; "a,b," -> {"a", "b"}.
    	          int pos = remainder.indexOf(token);
    	          /* If found, append this substring and continue. */
    	          if (pos >= 0) {
    	        	  if (pos == 0)
    	        		  substrings.addElement("");
    	        	  else
    	        		  substrings.addElement(remainder.substring(0, pos));
    	        	  if ((pos+token.length()) < remainder.length())
    	        		  remainder = remainder.substring(pos+token.length());
    	        	  else
    	        		  break;
    	          }
    	          else { 
    	        	  /* Not found; the rest is not added. */
    	        	  break;
    	          }
    	      }
    	     return substrings;
    	  }
    	  else {
    		  return null;
    	  }
    }
    
    static public String generateRandomString(int len) {
    	Random r = new Random();
    	
    	String result = "";
		while (result.length() < len) {
			// The char cast turns a negative remainder into 65475 or more, and i < 90 rejects it.
			// Only draws of 0..61 add a character, so about half the draws are retried.
			int i = (char)(r.nextInt() % 62);
			if (i < 0)
				i = 0 - i;
			if (i < 90) {
				char oneChar;
				// 0..25 -> 'A'..'Z', 26..51 -> 'a'..'z', 52..61 -> '0'..'9'. ex: i = 30 -> 97 + 4
				// = 'e'.
				if (i <= 25)
					oneChar = (char)(i+65);
				else if ((i > 25) && (i<=51))
					oneChar = (char)((i-26)+97);
				else
					oneChar = (char)((i-52)+48);	
				result += oneChar;
			}
		}
		
		return result;
    }
    
    //
    // Removes all non alpha-numeric characters
    //
    // ex: String partNum = "abc123-.'#";
    //     String adj = generateAdjustedPartNumber(partNum) --> "abc123"
    //    
    static public String generateAdjustedPartNumber(String raw) {
    	String result = "";
    	
    	for (int i = 0; i<raw.length(); i++) {
    		// isLetterOrDigit is Unicode-aware, so non-ASCII letters and digits are kept too. raw
    		// must not be null.
    		if (Character.isLetterOrDigit(raw.charAt(i)))
    			result += raw.charAt(i);
    	}
    	return result;
    }
    
    //
    // Replace oldStr with the newStr in origStr.
    //
    // String s = "ABCDEFABC";
    // s = replaceText(s, "ABC", "123") --> "123DEF123"
    //
    static public String replaceText(String origStr, String oldStr, String newStr) {
    	String result = "";
    	int startIndex = 0;
    	
    	int oldStrLen = oldStr.length();
    	
    	if (origStr == null)
    		return null;
    	
    	if (oldStr == null)
    		return null;
    	
    	if (newStr == null)
    		newStr = "";
    	
    	result = origStr;
    	// Starting at minus newStr's length makes the first computed startIndex 0.
    	startIndex = 0 - newStr.length();
    	int foundStrIndex = startIndex;
    	for (;;) {
    		// If the needle is found at the startIndex, the everything after the startIndex
    		// will be changed.  For exmaple;
    		//     199/19/23 ==> Seach for "99" ==> 1[99]/19/23
    		//     1[99]/1[9]/23 ==> Serach for "9" ==> 1[9]/1[9]/23 because
    		//     the search started at the index of the newStr, not the index of
    		//     the found old Str.
    		// To correct this, the startIndex has to be moved to the end of the newStr, not 
    		// the end of the oldStr.
    		startIndex = foundStrIndex + newStr.length();   
    		// Searching from the end of the inserted text keeps newStr from being matched again.
    		// ex: replaceText("aaa", "a", "aa") -> "aaaaaa" and ends.
    		foundStrIndex = result.indexOf(oldStr, startIndex);

   		if (foundStrIndex < 0)
    			break;
    		
    		String start = "";
    		if (foundStrIndex > 0)
    			start = result.substring(0, foundStrIndex);
    		String end = result.substring(foundStrIndex + oldStrLen, result.length());
    		result = start + newStr + end;
    	}

    	return result;
    }
    

    /**
     * Strips only leading and trailing '\r' and '\n'; interior line breaks stay. ex: "\r\nab\n" ->
     * "ab". source must not be null.
     */
    static public String removeCRLF(String source) {
    	String result = source;
    	// do/while(false) lets each break leave early once the string is empty.
    	do  {
    		if (result.length() < 1)
    			break;
    		
    		for (;;) {
    			char firstChar = result.charAt(0);
    			if ((firstChar == '\r') || (firstChar == '\n')) {
    				result = result.substring(1);
    				if (result.length() < 1)
    					break;
    			}
    			else {
    				break;
    			}
    		}
    		
    		if (result.length() < 1)
    			break;
    		
    		for (;;) {
    			char lastChars = result.charAt(result.length()-1);
    			if ((lastChars == '\r') || (lastChars == '\n')) {
    				result = result.substring(0, result.length()-1);
    				if (result.length() < 1)
    					break;
    			}
    			else {
    				break;
    			}
    		}
    		
    		
    	}while (false);

    	return result;
    }
}
