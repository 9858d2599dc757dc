/*
 * Converts values between a stored text form and a display form according to one of eight types.
 * formatString turns a stored value into display text, and getOutputString turns entered text into
 * the stored form. Numbers and percents go through a DecimalFormat whose pattern comes from
 * createLocalizedPattern and the precision string, then through fixString. Dates are parsed with
 * FSUtilities helpers and fixDate. The formatters in dc and df are built on first use and kept, so
 * the first NUMBER call fixes its pattern and the first date-like type fixes df's style.
 */
package com.alvedor.awlib;

import android.util.Log;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * FSFormat converts values between their stored form and a formatted String for display,
 * according to the type of the format.
 */
public class FSFormat implements Serializable
{
    public final static String TAG="FSFormat";
    /**
     * FSFormat CHARACTER type
     */
    public final static int CHARACTER=0;
    /**
     * FSFormat NUMBER type
     */
    public final static int NUMBER=1;
    /**
     * FSFormat DATE type
     */
    public final static int DATE=2;
    /**
     * FSFormat TIME type
     */
    public final static int TIME=3;
    /**
     * FSFormat DATE_TIME type
     */
    public final static int DATE_TIME=4;
    /**
     * FSFormat CHARNUMBER
     */
    public final static int CHARNUMBER=5;
    /**
     * FSFormat PERCENT type
     */
    public final static int PERCENT=6;
    /**
     * FSFormat DATE_TIME full type
     */
    public final static int DATE_TIME_FULL=7;
    /**
    * types possible
 */
    public static final String TYPES[] =
        {"CHARACTER","NUMBER","DATE","TIME","DATE_TIME","CHARNUMBER","PERCENT","DATE_TIME_FULL"};
    /**
     * map to storage format
     */
    protected int type= CHARACTER;
    /**
     * store string mask format (not used yet)
     */
    protected String mask= null;
    /**
     * number of digits really used after the decimal point
     */
    protected String precision="0";
    /**
     * Java Pattern format used for instance in DecimalFormat
     * @see java.text.DecimalFormat
     */
    protected String localizedPattern = null;
    /**
     * timezone where host is running on
     */
    protected TimeZone timeZoneDefault = null;
    /**
     * DateFormat used to format dates
     * @see java.text.DateFormat
     */
    protected DateFormat df = null;
    /**
     * DecimalFormat used to format numbers
     * @see java.text.DecimalFormat
     */
    protected DecimalFormat dc = null;
    /**
     * Masks set by setType for the DATE and DATE_TIME types
     */
    public static String dateMask="dd MMM yyyy";
    /**
     * Both masks are public and static, so changing one affects every FSFormat that calls setType
     * afterwards.
     */
    public static String dateMaskFull="dd MMM yyyy hh:mm:ss z";


    // ***** Methods ********************************************************


    /**
     * Set precision used
     * @param s String precision to use
     */
    public void setPrecision(String s) { precision=s;}

    /**
     * Constructor for Formats with type CHARACTER and mask null
     */
    public FSFormat() { this(CHARACTER); }

    /**
     * Constructor for Formats with mask null and type t
     * @param t int type to create
     */
    public FSFormat(int t) { this(t,null); }

    /**
     * Constructor for Formats composed by type t and mask s.
     * @see #getOutputString(String s)
     * @param t int type of format to create
     * @param s String defines the format to apply
     */
    public FSFormat(int t, String s)
    {
        // The type is not checked against TYPES. A value outside 0 to 7 returns the text unchanged
        // in formatString, but makes getType throw ArrayIndexOutOfBoundsException.
        type=t;
        mask=s;
    }

    /**
     * Converts String text into the formatted form of the defined type.
     * @param text text to be formatted.
     * @return String - formatted string
     * @see #getOutputString(String s)
     */
    public String formatString(String text)
    {   String sFull = null;
        // This parse runs before the null check and outside the try, so a non-numeric precision
        // throws NumberFormatException even for null text. Otherwise null text returns null.
        int prec = new Integer(precision);
        if (text != null)
        try
        {   double d = 0;
            String sTemp = null;
            Date dtTemp = null;
            switch (type)
            {
                // Empty text formats as zero. Text that still fails to parse after
                // convertSymbolsToDecimal returns the empty string without reaching the outer
                // catch.
                case NUMBER:
                    if (text.length() < 1)
                        text = "0";
                    // The pattern and fraction digits are set only when dc is first built, so a
                    // later setPrecision does not change how this object shows NUMBER values.
                    if (dc == null)
                    {
                        dc    = new DecimalFormat();
                        localizedPattern = createLocalizedPattern();
                        dc.applyLocalizedPattern(localizedPattern);
                        dc.setMaximumFractionDigits(prec);
                    }
                    try {
                        text  = FSUtilities.convertSymbolsToDecimal(text);
                        d     = new Double(text).doubleValue();
                    }catch (Exception e) {
                         return "";
                    }
                    // With precision "2", dc shows 3.456 as "3.46", but fixString takes the first
                    // two decimals of "3.456" and returns "3.45". For 3.5, dc gives "3.50";
                    // fixString pads "5" to "50", finds the two equal and keeps "3.50".
                    if (prec != 0) {
                        sFull=fixString(new Double(d).toString(), dc.format(d), prec);
                    }
                    else {
                        sFull=dc.format(d);
                    }
                    break;
                // Parse failures here reach the outer catch and yield the empty string. With
                // precision 0 the value is cast to int, so "7.9" gives "7"; otherwise
                // Double.toString gives "7.9".
                case CHARNUMBER:
                    d = (new Double(FSUtilities.convertSymbolsToDecimal(text))).doubleValue();
                    sFull = (prec == 0) ? (new Integer((int)d)).toString():(new Double(d)).toString();
                    break;
                case CHARACTER:
                    sFull=text;
                    break;
                // Unlike NUMBER, the pattern is reapplied on every call, so the decimals shown
                // follow the current precision. The value is shown as given, without scaling by
                // 100 or a percent sign.
                case PERCENT:
                    if (text.length() < 1)
                        text = "0";
                    if (dc == null)
                    {
                        dc = new DecimalFormat();
                        dc.setMaximumFractionDigits(prec);
                    }
                    localizedPattern = createLocalizedPattern();
                    dc.applyLocalizedPattern(localizedPattern);
                    try {
                        d = (new Double(FSUtilities.convertSymbolsToDecimal(text))).doubleValue();
                    }catch (Exception e) {
                        return "";
                    }
                    sFull= (prec != 0) ? fixString(new Double(d).toString(), dc.format(d), prec) : dc.format(d);
                    break;
                case DATE:
                   // df is built only while timeZoneDefault is null, so the first date-like type
                   // formatted decides its style. Switching type later with setIType keeps that
                   // earlier style.
                   if (timeZoneDefault == null) {
                       timeZoneDefault = TimeZone.getDefault();
                       df = DateFormat.getDateInstance(DateFormat.LONG);
                       df.setTimeZone(timeZoneDefault);
                   }
                   // check for a literal value first (converting US english to date format)
                   dtTemp = FSUtilities.toLongDate(text);
                   // When neither parse yields a date, sFull stays null. An unparseable date
                   // therefore returns null, not the empty string that NUMBER returns.
                   dtTemp = (dtTemp==null)?FSUtilities.parseDate(fixDate(text)):dtTemp;
                   if (dtTemp != null) {
                        sTemp=df.format(dtTemp);
                        sFull = (sTemp == null)? "":sTemp;
                    }
                   break;
                case TIME:
                   if (timeZoneDefault == null) {
                       timeZoneDefault = TimeZone.getDefault();
                       df = DateFormat.getTimeInstance();
                       df.setTimeZone(timeZoneDefault);
                   }
                    // check for a literal value first (converting US english to date format)
                    dtTemp = FSUtilities.toLongDate(text);
                    dtTemp = (dtTemp==null)?FSUtilities.parseDate(fixDate(text)):dtTemp;
                    if (dtTemp != null) {
                        sTemp=df.format(dtTemp);
                        sFull = (sTemp == null)? "":sTemp;
                    }
                    break;
                case DATE_TIME:
                    if (timeZoneDefault == null) {
                       timeZoneDefault = TimeZone.getDefault();
                       df = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.MEDIUM);
                       df.setTimeZone(timeZoneDefault);
                    }
                    // check for a literal value first (converting US english to date format)
                    dtTemp = FSUtilities.toLongDate(text);
                    dtTemp = (dtTemp==null)?FSUtilities.parseDate(fixDate(text)):dtTemp;
                    if (dtTemp != null) {
                        sTemp = df.format(dtTemp);
                        sFull = (sTemp == null)? "":sTemp;
                    }
                    break;
                case DATE_TIME_FULL:
                    if (timeZoneDefault == null) {
                        timeZoneDefault = TimeZone.getDefault();
                        // FULL style is used for both the date and the time.
                        df = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.FULL, java.text.DateFormat.FULL);
                        df.setTimeZone(timeZoneDefault);
                    }
                    // check for a literal value first (converting US english to date format)
                    dtTemp = FSUtilities.toLongDate(text);
                    dtTemp = (dtTemp==null)?FSUtilities.parseDate(fixDate(text)):dtTemp;
                    if (dtTemp != null) {
                        sTemp = df.format(dtTemp);
                        sFull = (sTemp == null)? "":sTemp;
                    }
                    break;
                // An unknown type value returns the text unchanged.
                default:
                    sFull=text;
            }
        }catch (Exception ex) {
            // Any other failure is written to both standard error and the Android log, and the
            // caller gets the empty string.
            System.err.println("Format error "+ex);
            Log.e(TAG, "Format error "+ex);
            sFull = "";
        }
        return sFull;
    }

    /**
     * Returns String containing the value represented by in.
     * @param text text to be formatted.
     * @return String - formatted string
     * @see #formatString(String s)
     */
    public String getOutputString(String text)
    {   String sOut = null;
        // Null text returns null. TIME, DATE_TIME and DATE_TIME_FULL have no case here, so their
        // text is returned unchanged.
        if (text != null) {
             switch (type){
                 case NUMBER:
                     try {
                         Double dValTemp = new Double(FSUtilities.convertSymbolsToDecimal(text));
                         // Precision is compared as text here, so only exactly "0" counts as zero.
                         // Any other precision stores the double's raw IEEE 754 bit pattern as a
                         // decimal long: "1.5" gives "4609434218613702656". With "0",
                         // Double.toString turns "12" into "12.0".
                         if (!this.precision.equals("0")) {
                             long  lVal = Double.doubleToLongBits(dValTemp.doubleValue());
                             sOut = String.valueOf(lVal);
                         } else {
                             sOut = dValTemp.toString();
                         }
                     }catch (NumberFormatException nfe) {
                     }
                     // If parsing failed, sOut is still null and the method returns null.
                     text = sOut;
                    break;
                 case CHARACTER:
                     break;
                 case CHARNUMBER:
                     try {
                         Double dValTemp = new Double(FSUtilities.convertSymbolsToDecimal(text));
                         if (!this.precision.equals("0")) {
                             long  lVal = Double.doubleToLongBits(dValTemp.doubleValue());
                             sOut = String.valueOf(lVal);
                         } else {
                             // The cast to int truncates toward zero, so "-7.9" is stored as "-7".
                             sOut =(new Integer( (int)dValTemp.doubleValue())).toString();
                         }
                     }catch (NumberFormatException nfe) {
                     }
                     text = sOut;
                    break;
                case DATE:
                    // Stored as milliseconds since the epoch; text that parseDate cannot read is
                    // stored as the empty string.
                    Date date = FSUtilities.parseDate(text);
                    text = (date == null) ? "" : (new Long(date.getTime())).toString();
                    break;
                case PERCENT:
                    double dVal;
                    try {
                        dVal=(new Double(FSUtilities.convertSymbolsToDecimal(text))).doubleValue();
                    }catch (NumberFormatException nfe) {
                        // Unparseable percent text is stored as "0.0".
                        Double doubletemp=new Double("0");
                        text = doubletemp.toString();
                        break;
                    }
                    // Percentages are stored as fractions: "25" becomes "0.25".
                    double percent=dVal/100;
                    Double doubletemp=new Double(percent);
                    text=doubletemp.toString();
                    break;
               }
           }
        return text;
    }

    public String createLocalizedPattern()
    {
        // Separators come from a DecimalFormat for the default locale, so the pattern uses
        // localized syntax and fits applyLocalizedPattern. In a US locale, precision 2 gives
        // "#,##0.00" and precision 0 gives "#,##0". A non-numeric precision throws
        // NumberFormatException.
        DecimalFormat dc =new DecimalFormat();
        int prec= new Integer(precision);
        String sBuff = new String();
        String group = String.valueOf(dc.getDecimalFormatSymbols().getGroupingSeparator());
        String decimal = String.valueOf(dc.getDecimalFormatSymbols().getDecimalSeparator());
        String sTemp = null;
        if (prec == 0) {
            sTemp = "#"+group+"##0";
        } else {
            for (int ii = 0; ii < prec; ii++) {
                sBuff=sBuff+"0";
            }
            sTemp = "#"+group+"##0"+decimal+sBuff;
        }
        return sTemp;
    }


    /**
     * returns the type.
     * @return int type
     */
    public int getIType()
    {
        return type;
    }

    /**
     * sets the type in this format
     * @param tp int representing the current type of entry
     */
    public void setIType(int tp)
    {
        type=tp;
    }

    // The following function compares a string value with a Double value and returns true if they are the same

    public boolean fixValue(String val, Double numval)
    {   boolean bFound = false;
        // Parses val without convertSymbolsToDecimal and compares with Double.equals, which
        // compares bit patterns. So "0" against -0.0 is false, NaN matches NaN, and a null numval
        // or unparseable val gives false.
        try {
             Double dValTemp = new Double(val);
             if (dValTemp.equals(numval))
                 bFound = true;
        }catch (Exception e) {
        }
          return bFound;
    }

    /**
     * dynamically fix a date passed from dataset editor into the proper format
     * @param val String
     * @return String
     */
    public String fixDate(String val)
    {   boolean bGood = true;
        // Null text, or text without a dash, comes back unchanged. Only text made entirely of
        // digits and dashes goes to replaceText; the loop stops at the first other character.
        if (val != null   && val.indexOf("-") >= 0)
        {
            try {
                   // only dates made of digits and dashes get their dashes replaced;
                   // dates such as 11-JUL-2004 are returned unchanged
                   char cbuff[] = new char[val.length()];
                   val.getChars(0, val.length(), cbuff, 0);
                   for (int ii = 0; ii < cbuff.length; ii++)
                   {
                       if (cbuff[ii] == '-' || Character.isDigit(cbuff[ii])) {
                           bGood = true;
                       } else {
                           bGood = false;
                           break;
                       }
                   }
                   if (bGood) {
                       // All characters are digits and dashes --> replace dashes
                       val = FSStringUtilities.replaceText(val, "-", "/");
                   } else {
                       // Return same value
                       return val;
                   }
                } catch (Exception e)
                {
                   // On failure the error is only printed, and val is returned as it was before
                   // the replacement.
                   System.err.println("Error occurred:  "+ e);
                }
       }
       return val;
    }

    protected String stripGroupingSymbols(String text,DecimalFormat dc)
    {
        if (text != null){
          // Removes each single-character grouping separator of dc's locale: with ',' the text
          // "1,234,567" becomes "1234567". The search resumes two characters past each removal
          // point, which is enough when separators sit three digits apart.
          String group = String.valueOf(dc.getDecimalFormatSymbols().getGroupingSeparator());
          int index = -1;

          do {
                index=text.indexOf(group,index+1);
                if (index < 0) break;
                String sbeg=text.substring(0,index);
                String send=text.substring(index+1,text.length());
                text=sbeg+send;
                index++;
             } while (index >= 0);
        }
        else {
            text = null;
        }
        return text;
    }

    /**
     * Adjusts the formatted string so that its decimals match those of the full string
     * @param s String full representation of the number
     * @param small String formatted representation of the number
     * @param dec int number of decimals
     * @return String
     */
    private String fixString(String s, String small, int dec)
    {   String sb = null;
        // Returns small unless both strings contain a decimal point and s is not in exponent form.
        // Even then it returns small when the first dec decimals of s, padded with zeros, equal
        // small's decimals. Otherwise small's integer part is joined to those truncated decimals:
        // with dec 2, s "3.456" and small "3.46" give "3.45". A null argument returns null.
        int index1 = 0;
        int index2 = 0;
        if (s != null && small != null)
        {
            if (s.indexOf("E",0) == -1) {
                // replace the formatted decimals with the decimals of the full string when they differ
                DecimalFormat dc =new DecimalFormat();
                String decimal = String.valueOf(dc.getDecimalFormatSymbols().getDecimalSeparator());
                if ((index1 = s.indexOf(".", 0)) != -1 && (index2 = small.indexOf(decimal, 0)) != -1)
                {
                    String sint = small.substring(0, index2);
                    String sdec = null;
                    if (s.length() < (index1+1+dec))   /* full string: 0.12, small:0,122*/
                    {
                        sdec = s.substring(index1+1, s.length());
                    } else
                    {
                        sdec = s.substring(index1+1, index1+1+dec);
                    }
                    // Pads with zeros when s has fewer than dec decimals: s "0.5" with dec 3 gives
                    // "500".
                    for (int ii = 0; ii < dec-(s.length()-(index1+1)); ii++)
                        sdec = sdec+"0";

                    String bTmp = small.substring(index2+1, small.length());
                    if (!sdec.equals(bTmp)) {
                        sb = sint+decimal+sdec;
                    } else {
                        sb = small;
                    }
                } else {
                    sb = small;
                }
        }
        else
        {
            sb = small;
        }
     } else {
            sb = null;
     }
     return sb;
   }

    /**
     * Returns type
     * @return String the string this type represents
     */
    public String getType() {
        // Indexes TYPES by the type, so a type outside 0 to 7 throws
        // ArrayIndexOutOfBoundsException.
        return TYPES[type];
    }

    /**
     * sets the type for this Formatter to be based on the String stp
     * @param stp String which should be a type string
     */
    public void setType(String stp)
    {   stp=stp.trim().toLowerCase();
          // Matching ignores case and surrounding spaces, and a name not in TYPES leaves the type
          // as CHARACTER. A null name throws NullPointerException from trim.
          type= CHARACTER; // default
          for (int ii=0; ii < TYPES.length; ii++) {
                if (stp.equalsIgnoreCase(TYPES[ii].toLowerCase()) == true)
                {
                     type = ii;
                     break;
                }
          }
          // Only DATE and DATE_TIME get a mask here; other types keep whatever mask was set
          // before.
          if (type == DATE) {
              setMask(dateMask);
          }
           if (type == DATE_TIME) {
              setMask(dateMaskFull);
          }
    }

    public String getMask() { return mask; }

    public String fixIntFormat(String val)
    {   if (val != null) {
            int index = -1;
            // Cuts from the first dot: "12.50" gives "12". Text like ".5" is left as is, because
            // the dot must be past index 0.
            if ((index = val.indexOf(".")) > 0) {
                val = val.substring(0, index);
            }
        }
        return val;
    }

    public void setMask(String mask)
    {   this.mask = mask;

    }

      // A static method to strip out symbols from a value which has not yet been loaded into the dataset
      // The major difference between this method and others above is that it is STATIC therefore
      // it can be used without an explicit Format instantiation

     public static String stripSymbols(String text)
     {
        if (text != null){
            // Same removal as stripGroupingSymbols, but with the default locale's grouping
            // separator instead of a given formatter's.
            DecimalFormat dc =new DecimalFormat();
            String group = String.valueOf(dc.getDecimalFormatSymbols().getGroupingSeparator());
            int index = -1;
          do {
                index=text.indexOf(group,index+1);
                if (index < 0) break;
                String sbeg=text.substring(0,index);
                String send=text.substring(index+1,text.length());
                text=sbeg+send;
                index++;
             } while (index >= 0);
          }
          else {
             text = null;
          }
         return text;

     }

    /**
     * returns the number of digits being used,
     * default is = 0
     * @see #setPrecision(String s)
     * @see FSFormat
     * @return String this is the number of digits being used
     */
    public String getPrecision() { return precision; }
}
