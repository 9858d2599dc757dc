/*
 * Static helpers for an Android client. They turn strings into dates, numbers and booleans,
 * serialize objects into a letter-pair string form and back, sort DataObjectCache contents with an
 * in-place merge sort, show alert, confirm and input dialogs through the activity's support
 * FragmentManager, and probe network state. Shared static Hashtables hold global values, error
 * messages keyed by number strings, and timing sums, so callers in any thread see the same tables.
 * Error numbers must be registered with setError or prepErrors before doError(activity, Integer)
 * can show anything. Sorting runs sortCache → mergeSort → merge → compare, and objectToString
 * pairs with stringToObject through encode and decode.
 */
package com.alvedor.awlib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Reader;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Observer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * This is the class that provides all the routines for shorthand routines.
 */

public class FSUtilities
{
	/**
	 * In bytes: 50 * 1024 = 51200, and the web size is 10 * 1024 = 10240.
	 */
	public static final int STREAM_BUFFER_SIZE = 50 * 1024;
	public static final int WWW_STREAM_BUFFER_SIZE = 10 * 1024;
	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000 is computed in int arithmetic and then widened; it fits
	 * well inside int. dateCompare uses it as the threshold for switching to calendar-day
	 * comparison.
	 */
	public static final long MS_IN_DAY = 1000 * 60 * 60 * 24;

	// GLOBALS

	// Hashtables
	protected static Hashtable globals = new Hashtable();
	
	/**
	 * checkTimer is the only writer of these three tables. timers keeps the summed milliseconds
	 * per key, counter keeps how many stops each key has had, and tracker keeps start times under
	 * the current thread's toString() plus the key.
	 */
	protected static Hashtable timers = new Hashtable();
	protected static Hashtable counter = new Hashtable();
	protected static Hashtable tracker = new Hashtable();

	/**
	 * Maps an error number written as a decimal string (for example "-12") to its message.
	 * setError and prepErrors fill it and getError reads it, so doError(activity, Integer) finds a
	 * message only after registration.
	 */
	public static Hashtable errors = new Hashtable();
	/**
	 * Stays null until loadStatuses stores a vector, which also sets statusLoaded.
	 */
	public static Vector statuses = null;

	// TASK RUNNER DEFAULTS
	public static final String CLASSTEXT = "OBJECT_CLASS";
	public static final String METHODTEXT = "CLASS_METHOD";
	public static final String PARAMTEXT = "METHOD_PARAM";
	public static final String BASE_PARAM_NAME = "OBJECT_DATA";

	/**
	 * Created lazily by getSocketThreadGroup on its first call and then reused.
	 */
	protected static ThreadGroup socketThreadGroup = null;
	protected static boolean statusLoaded = false;
	protected static FSButton helpButton = null;

	/**
	 * Permission Table
	 */
	protected static Vector permissions = new Vector();
	/**
	 * Permission Group Table
	 */
	protected static Vector permissiongrps = new Vector();

	// DEV SETTINGS --------------------------------------------------------------
	// Web Server Settings
	public static final boolean isDevMode = false;
	public static final String devWebServer = "http://dev-server.example:8080/";
	public static final String begWebScript = "scripts/JSBroker?JSPage=AppMenu.jsp";

	// Image Names
	public static String Alert_GIF = "NoteAlertIcon.gif";
	public static String Caution_GIF = "CautionAlertIcon.gif";
	public static String Stop_GIF = "StopAlertIcon.gif";
	public static String PRINT_HOME = "scripts/PrintBroker?";

	/**
	 * Variable to hold the index position of the current selected user.
	 */
	public static int selectedUserIndex = -1;

	/**
	 * Observer for the active User Tree being viewed.
	 */
	public static Observer userTree = null;

	/*
	 * Client mode flag.
	 */
	public static boolean isSuiClient = false;

	// The "Nothing found" message
	public static String noneFound = "None found.  Try entering a different key word or select another search criteria.";

	public static String noSearchAttributeEntered = "Please enter the minimum number of 3 characters in the field to perform a search.";

	// Parameters to adjust the titles of components
	public static String ALERT_TITLE = "Alert";
	public static String CONFIRM_TITLE = "Confirm";
	public static String SUCCESS_TITLE = "Success";
	public static String INPUT_TITLE = "Enter";

	/**
	 * Indexed by a nibble value 0..15 in bytesToHex, which is why the output uses upper-case hex
	 * digits.
	 */
	protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

	/**
	 * Global flag for setting Maximum number of records to display in lookups.
	 */
	public static int maxRows = 100;
	/**
	 * Global value tied to the maximum number of rows allowed.
	 */
	public static String maxFindMessage = "More than " + maxRows + " items have been found. Only the first " + maxRows + " matches will be displayed.";

	/**
	 * Both wrappers differ only in display length. Toast.show needs a thread with a Looper,
	 * normally the main thread; isWiFiAvailable and isMobileAvailable call this from their catch
	 * blocks.
	 */
	public static void Toast(Context ctx, String msg){
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
	}
	public static void ToastShort(Context ctx, String msg){
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	// ////////////////////////////////////////////////////////////////////////
	// // Date utilities
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * This method removes the GMT offset part from a date String.
	 *
	 * @param s The date String.
	 * @return The date String without the GMT offset.
	 */
	public static String fixGMTDate(String s)
	{
		// Returns null for null input. Otherwise it returns a copy of s with the offset removed
		// when "GMT" is present, or unchanged when it is not.
		String tempdate = null;

		if (s == null)
		{
			tempdate = null;
		}
		else
		{
			try
			{
				tempdate = "" + s;
				// tempdate = "June 7, 2000 GMT-07:00 10:34:54 AM UTC
				// 0123456789
				int idx = tempdate.indexOf("GMT");
				// tempdate = June 7, 2000 10:34:54 AM UTC
				if (idx >= 0)
				{
					// Drops "GMT" and the seven characters after it, 10 in all. In the example,
					// "GMT-07:00 " is exactly 10 characters, so "June 7, 2000 GMT-07:00 10:34:54
					// AM UTC" becomes "June 7, 2000 10:34:54 AM UTC".
					tempdate = tempdate.substring(0, idx) + tempdate.substring(idx + 10);
				}
			}
			catch (Exception z)
			{
				// If fewer than 10 characters follow "GMT", substring throws. tempdate still holds
				// the untouched copy, so the input comes back as it was.
				System.out.println("1 tempdate : " + tempdate);
			}

		}
		return tempdate;
	}

	/**
	 * This method converts a String to a Date instance.
	 *
	 * @param s The String to be parsed as a date.
	 */
	public static Date parseDate(String s)
	{
		Date tempDate;

		// The default locale's SimpleDateFormat pattern. The year-repair step below uses it only
		// to see whether y comes before, between or after M and d.
		String pattern = new SimpleDateFormat().toPattern();

		if (s == null)
		{
			tempDate = null;
		}
		else if (s.length() < 1)
		{
			tempDate = null;
		}
		else
		{
			try
			{
				// tempDate = June 7, 2000 10:34:54 AM UTC
				DateFormat dateFormatter = DateFormat.getDateTimeInstance(SimpleDateFormat.LONG, SimpleDateFormat.LONG);
				dateFormatter.setTimeZone(TimeZone.getDefault());

				tempDate = dateFormatter.parse(s, new ParsePosition(0));
			}
			catch (Exception e)
			{
				// tempDate = June 7, 2000
				try
				{
					DateFormat dateFormatter = DateFormat.getDateInstance(SimpleDateFormat.LONG);
					dateFormatter.setTimeZone(TimeZone.getDefault());

					tempDate = dateFormatter.parse(s, new ParsePosition(0));
				}
				catch (Exception f)
				{
					try
					{
						DateFormat dateFormatter = DateFormat.getDateInstance(SimpleDateFormat.MEDIUM);
						dateFormatter.setTimeZone(TimeZone.getDefault());

						tempDate = dateFormatter.parse(s, new ParsePosition(0));
					}
					catch (Exception g)
					{
						try
						{
							// new Date(String) uses the lenient legacy Date.parse rules and throws
							// IllegalArgumentException on text it cannot read, which makes the
							// whole method return null.
							tempDate = new Date(s);
						}
						catch (Exception z)
						{
							return null;
						}
					}
				}
			}

			// Second chance for text the long date-time formatter returned null on: the legacy
			// constructor accepts many informal forms such as "6/7/2000 10:34 AM".
			if (tempDate == null)
			{
				try
				{
					tempDate = new Date(s);
				}
				catch (Exception z)
				{
				}
			}

			if (tempDate == null)
			{

				// tempDate = null, we may have a problem with a date with
				// 8 digits and the default dateFormat wants 6
				// This will simply force the year if there is an offset
				try
				{
					// Finds where the two-digit year starts. Example: with pattern "M/d/yy" and s
					// = "6/7/05", there is no "-" so the divider is "/". The year follows the last
					// divider at index 4, "05" gives 5, which is ≤ 20, and s becomes "6/7/2005"
					// before the retry. Years 21 to 99 are left for Date to interpret.
					int second;
					String divider = "-";

					int idx = s.indexOf("-");
					if (idx == -1)
					{
						divider = "/";
					}

					// Have to use the locale format on which one is year
					if ((pattern.indexOf("y") > pattern.indexOf("M")) && (pattern.indexOf("y") > pattern.indexOf("d")))
					{
						// pattern is like M/d/y
						second = s.lastIndexOf(divider) + 1;
					}
					else if ((pattern.indexOf("y") < pattern.indexOf("M")) && (pattern.indexOf("y") < pattern.indexOf("d")))
					{
						// pattern is like y-M-d
						second = 0;
					}
					else
					{
						// pattern is like M/y/d
						second = s.indexOf(divider) + 1;
					}

					// A string too short for the two-character substring throws here. The empty
					// catch then leaves tempDate null.
					String year = s.substring(second, second + 2);
					int iYr = toInt(year);
					if (iYr <= 20)
					{
						s = s.substring(0, second) + (iYr + 2000) + s.substring(second + 2);
					}
					tempDate = new Date(s);
				}
				catch (Exception bdd)
				{
				}
			}
		}
		// Null for null, empty or unreadable input; otherwise the first successful parse in the
		// order above.
		return tempDate;
	}

	/**
	 * This method converts a String to a java.util.Date instance.
	 *
	 * @param s The String to be parsed as a date.
	 */
	public static Date toDate(String s)
	{
		Date tempDate;
		try
		{
			// Trimming first lets surrounding blanks pass. Null input throws NullPointerException
			// here, which the catch turns into a null result.
			s = s.trim();

			s = fixGMTDate(s);

			tempDate = new Date(s);
		}
		catch (Exception z)
		{
			System.out.println("Exception creating new utilDate " + z + " s = " + s);
			tempDate = null;
		}
		return tempDate;
	}

	/**
	 * This method converts a String to a java.sql.Timestamp (SQL DATETIME) instance.
	 *
	 * @param s The String to be parsed as Timestamp.
	 * @return java.sql.Timestamp An instance of Timestamp. This object includes the date and time.
	 */
	public static Timestamp toSQLDateTime(String s)
	{
		Timestamp tempDate = null;
		try
		{
			// When toDate returns null, getTime throws NullPointerException; the empty catch
			// leaves the null in place. A Timestamp result keeps the full millisecond value.
			tempDate = new Timestamp(toDate(s).getTime());
		}
		catch (Exception v)
		{
		}
		return tempDate;
	}

	/**
	 * This method converts a String to a java.sql Date instance.
	 *
	 * @param s The String to be parsed as a SQL Date.
	 * @return java.sql.Date An instance of Date.
	 */
	public static java.sql.Date toSQLDate(String s)
	{
		java.sql.Date tempDate = null;
		try
		{
			// Same null path as toSQLDateTime. The java.sql.Date wraps the full millisecond value,
			// time of day included.
			tempDate = new java.sql.Date(toDate(s).getTime());
		}
		catch (Exception v)
		{
		}
		return tempDate;
	}

	/**
	 * This method converts a String to an int primitive. Thin wrapper around Integer.
	 *
	 * @param s The String to be converted to an int.
	 */
	public static int toInt(String s)
	{
		int x = 0;

		if (s != null)
		{
			// Truncates at the first "." before parsing, so "12.9" gives 12 and "-3.7" gives -3.
			// Commas are then removed, so "1,234.5" becomes "1,234", then "1234", then 1234.
			int idx = s.indexOf(".");
			if (idx >= 0)
			{
				s = s.substring(0, idx);
			}
			try
			{
				s = s.trim();
				// Remove thousands separators
				s = FSStringUtilities.replaceText(s, ",", "");
				// Empty, non-numeric or out-of-int-range text throws NumberFormatException here.
				// The catch leaves x at 0, so 0 is also the answer for bad input.
				x = (Integer.valueOf(s)).intValue();
			}
			catch (Exception z)
			{
			}
		}
		return x;
	}

	/**
	 * This method determines if a given Date is before the current time.
	 *
	 * @param d Date to be compared to the current time.
	 * @return boolean True is returned if d is before the current time.
	 */
	public static boolean dateBefore(Date d)
	{
		// Because dateCompare compares by calendar day when the dates are less than a day apart,
		// an earlier time today is not "before" now. Example: d at 08:00 and now at 10:00 on the
		// same day gives 0, so the result is false.
		return dateBefore(d, new Date());
	}

	public static boolean dateBefore(Date d, Date e)
	{
		int x = dateCompare(d, e);
		if (x < 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * This method displays a message into a floating window. Nothing is shown for a null message.
	 */
	public static void doAlert(FragmentActivity activity, String msg) {
		// Uses the alert_title string resource as the title, then defers to the three-argument
		// form.
		doAlert(activity, activity.getString(R.string.alert_title), msg);
	}
	public static void doAlert(FragmentActivity activity, String title, String msg)
	{
		// A null message shows nothing and returns quietly. An empty string still opens a dialog.
		if (msg == null)
		{
			return;
		}
		// Every alert uses the same fragment tag "fragment_doAlert". Showing it needs the
		// activity's support FragmentManager, so the activity must be a FragmentActivity that is
		// still attached.
		FSAlertDialog dialog = new FSAlertDialog(title, msg);
		FragmentManager fm = activity.getSupportFragmentManager();
		dialog.show(fm, "fragment_doAlert");
	}

	public static long toLong(String s)
	{
		// Null or empty returns 0 before any parsing. Blank-only text reaches Long.valueOf after
		// trimming, fails, and also gives 0.
		if ((s == null) || (s.length() < 1))
		{
			return 0;
		}
		long x = 0;
		try
		{
			s = s.trim();
			// Only an "E" after the first character takes this path. Example: "0.648513969732E12"
			// has value 648513969732. If the parse returns null or a non-Long Number, the cast or
			// the call throws, the message is printed, and the plain path below runs instead.
			if (s.indexOf("E") > 0)
			{
				// Handle e number notation, e.g. 0.648513969732E12
				try
				{
					final DecimalFormat number_format = new DecimalFormat();
					x = ((Long)(number_format.parse(s, new ParsePosition(0)))).longValue();
					return x;
				}
				catch (Exception z)
				{
					System.out.println("Exception using e notation " + z);
				}
			}

			// As in toInt, everything from the first "." is dropped, so "12.75" gives 12. Any
			// remaining non-digit text makes Long.valueOf throw and the result stays 0.
			int idx = s.indexOf(".");
			if (idx >= 0)
			{
				s = s.substring(0, idx);
			}

			x = (Long.valueOf(s)).longValue();
		}
		catch (Exception z)
		{
		}
		return x;
	}

	/**
	 * Both accessors synchronize on the class, the same monitor as checkTimer and getOGlobal.
	 */
	public static synchronized FSButton getHelpButton()
	{
		return helpButton;
	}

	public static synchronized void setHelpButton(FSButton b)
	{
		helpButton = b;
	}

	/**
	 * Create a ObjectInputStream from a byte array
	 *
	 * @return ObjectInputStream Stream of objects that were just deflated
	 * @param bytes Array of bytes being deflated
	 */
	public static ObjectInputStream byteArrayToObjectInputStream(byte[] bytes)
	{
		try
		{
			// The ObjectInputStream constructor reads the serialization header at once. An empty
			// array, bytes without that header, or a null array throws here, and null is returned.
			return new ObjectInputStream(new ByteArrayInputStream(bytes));
		}
		catch (Exception x)
		{
			return null;
		}
	}

	/**
	 * Comparing 2 objects - compareType = -1 (or any other value) - String compareType = 1 - float compareType = 2 - long
	 *
	 * @param obj1 first value to be compared
	 * @param obj2 second value to be compared
	 * @param compareType type of compare to be done String Float Long
	 * @return 1 if first object is bigger, 0 is they are equal and -1 if smaller
	 */
	public static int compare(String obj1, String obj2, int compareType)
	{
		// Type -1 and any unknown type use String.compareTo, which is case-sensitive and returns
		// the character difference, not just -1/0/1. Types 1 and 2 return exactly -1, 0 or 1.
		// Non-numeric text in numeric modes throws NumberFormatException, which is not caught here
		// and reaches merge and sortCache callers.
		int x = 0;
		switch (compareType)
		{
		// String Compare
		case -1:
			x = obj1.compareTo(obj2);
			break;
		case 1:
			float f1 = Float.valueOf(obj1).floatValue();
			float f2 = Float.valueOf(obj2).floatValue();
			if (f1 > f2)
			{
				x = 1;
			}
			else if (!(f1 >= f2))
			{
				x = -1;
			}
			break;
		case 2:
			long l1 = Long.valueOf(obj1).longValue();
			long l2 = Long.valueOf(obj2).longValue();
			if (l1 > l2)
			{
				x = 1;
			}
			else if (l1 < l2)
			{
				x = -1;
			}
			break;
		default:
			x = obj1.compareTo(obj2);
			break;
		}
		return x;
	}

	public static int dateCompare(Date d, Date e)
	{
		int x = 0;
		// Dates less than a day apart are compared by calendar day only

		if (Math.abs(d.getTime() - e.getTime()) < MS_IN_DAY)
		{
			Calendar caldate = Calendar.getInstance();
			Calendar cale = Calendar.getInstance();
			caldate.setTime(d);
			cale.setTime(e);
			int yearDiff = caldate.get(Calendar.YEAR) - cale.get(Calendar.YEAR);
			x = (yearDiff != 0) ? yearDiff : caldate.get(Calendar.DAY_OF_YEAR) - cale.get(Calendar.DAY_OF_YEAR);
		}
		else
		{
			// Far-apart dates compare by instant: 0 if equal, -1 if d is earlier, 1 if later.
			x = (d.equals(e)) ? 0 : (!d.after(e)) ? -1 : 1;
		}
		return x;
	}

	// ////////////////////////////////////////////////////////////////////////
	// // Data conversion utilities
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * This method converts a String to a double primitive when a String is involved. Thin Wrapper around Double.valueOf(s).doubleValue().
	 *
	 * @param s The String containing the double value to be converted.
	 */
	public static double toDouble(String s)
	{
		try
		{
			// Null input throws NullPointerException at trim, and the catch returns 0.
			// Double.valueOf also accepts forms such as "1e3" (giving 1000.0) and "NaN".
			return (Double.valueOf(s.trim())).doubleValue();
		}
		catch (Exception exception)
		{
			return (double)0;
		}
	}

	/**
	 * This method returns the status for the int value passed. Always returns null.
	 *
	 * @param status The status value.
	 */
	public static String findStatus(int status)
	{
		return null;
	}

	// ////////////////////////////////////////////////////////////////////////
	// // Data sort and search utilities
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * This method will sort a DataObjectCache based on the String parameter name passed. Uses merge sort on the cache.
	 *
	 * @param c DataObjectCache to be sorted.
	 * @param fieldname The field to use as the base for sorting
	 * @return DataObjectCache which is the original object that has been sorted.
	 */
	public static DataObjectCache sortCache(DataObjectCache c, String fieldname, boolean ascending)
	{
		// compareType -1 selects plain String comparison in compare.
		return sortCache(c, fieldname, ascending, -1);
	}

	public static DataObjectCache sortCache(DataObjectCache c, String fieldname, boolean ascending, int compareType)
	{
		// A null or empty cache comes back untouched. Otherwise the sort rearranges c in place and
		// returns the same instance.
		if ((c == null) || (c.size() < 1))
		{
			return c;
		}

		// The end index is inclusive, so a cache of size 5 is sorted over indexes 0..4.
		mergeSort(c,            // The cache
				fieldname,      // Field within cache
				0,              // Start index
				c.size() - 1,   // End Index
				ascending,      // Ascending flag
				compareType);   // Type

		return c;
	}

	/**
	 * This method will sort a DataObjectCache based on the String parameter name passed. Uses merge sort on the cache. Default sort is ascending.
	 *
	 * @param c DataObjectCache to be sorted.
	 * @param fieldname The field to use as the base for sorting
	 * @return DataObjectCache which is the original object that has been sorted.
	 */
	public static DataObjectCache sortCache(DataObjectCache c, String fieldname)
	{
		return sortCache(c, fieldname, true);
	}

	/**
	 * Starts (start = true) or stops a timer for the given key and prints the time taken and the running average.
	 */
	public static synchronized void checkTimer(String key, boolean start)
	{
		// Start times are keyed by thread plus key, so two threads timing the same key do not
		// overwrite each other's start. The count and the sum are keyed by key alone, so the
		// average mixes all threads. A stop without a start finds null, throws
		// NullPointerException, and prints "Exception with checkTimer".
		try
		{
			if (start)
			{
				tracker.put(Thread.currentThread().toString() + key, new Long(System.currentTimeMillis()));
			}
			else
			{
				Long timer = (Long)tracker.get(Thread.currentThread().toString() + key);
				long timeSpent = System.currentTimeMillis() - timer.longValue();
				System.out.println(key + " took " + timeSpent + " ms");
				long cntr = 1;

				try
				{
					// On the first stop for a key the lookup is null and throws. The catch leaves
					// cntr at 1; the same happens for the sum below.
					cntr = ((Long)counter.get(key)).longValue() + 1;
				}
				catch (Exception e)
				{
				}

				counter.put(key, new Long(cntr));

				try
				{
					timeSpent = ((Long)timers.get(key)).longValue() + timeSpent;
				}
				catch (Exception e)
				{
				}

				timers.put(key, new Long(timeSpent));
				// Integer division drops the fraction. Example: stops of 30 ms and 51 ms give
				// counter 2, sum 81 and average 40.
				timeSpent = timeSpent / cntr;

				System.out.println("AVERAGE for " + key + " is " + timeSpent + " ms");
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception with checkTimer");
		}
	}

	/**
	 * This method returns a reference to one ThreadGroup for all the FSSocket Threads and their subject Threads.
	 *
	 * @return ThreadGroup A ThreadGroup which all FSSocket Threads belong to.
	 */
	public static ThreadGroup getSocketThreadGroup()
	{
		// This is here so we can distinguish between FSSockets and other Thread Groups
		if (socketThreadGroup == null)
		{
			// The group's parent is the parent of the calling thread's group. So whichever thread
			// calls first fixes where the group sits, and later calls return the same object.
			socketThreadGroup = new ThreadGroup(Thread.currentThread().getThreadGroup().getParent(), "FSSocket Threads");
		}
		return socketThreadGroup;
	}

	// ////////////////////////////////////////////////////////////////////////
	// // Function variable preparation utilities
	// ////////////////////////////////////////////////////////////////////////
	protected static boolean prepareVariables()
	{
		return true;
	}

	// ////////////////////////////////////////////////////////////////////////
	// // Utility functions for the Logon section
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * This method checks for 'true' or Integer values >0 passed in. Returns a "true" boolean value if a string of "true" or a value greater than 0 is passed in (an
	 * Integer value).
	 */
	public static boolean toBool(String s)
	{
		try
		{
			boolean sentBool = false;
			s = s.trim();
			// "true" in any case is accepted first, so short-circuiting skips parseInt. Otherwise
			// only an integer above 0 counts: "2" is true, while "0" and "-1" are false. "yes" or
			// "false" make parseInt throw, giving false. Null input throws at trim and also gives
			// false.
			if (s.equalsIgnoreCase("true") || (Integer.parseInt(s) > 0))
			{
				sentBool = true;
			}
			return sentBool;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	// ------------------------------------------------------------------------------
	/**
	 * This method serializes any type of object and encodes it into a String (see encode)
	 */

	public static String objectToString(Object myobject) throws IOException, StreamCorruptedException, OptionalDataException, ClassNotFoundException
	{

		// writeObject throws NotSerializableException for an object that cannot be serialized, and
		// that exception propagates to the caller.
		ByteArrayOutputStream st = new ByteArrayOutputStream();
		ObjectOutputStream os = new ObjectOutputStream(st);

		os.writeObject(myobject);

		try
		{
			// Closing the ObjectOutputStream flushes its internal block buffer into st. That is
			// why close comes before toByteArray; ByteArrayOutputStream still returns its bytes
			// after close.
			os.close();
		}
		catch (Exception e)
		{
		}
		try
		{
			st.close();
		}
		catch (Exception e)
		{
		}

		byte[] mybytes = st.toByteArray();
		// The result is twice as long as the serialized bytes, because encode writes two
		// characters per byte.
		return encode(mybytes);
	}

	/**
	 * Does nothing.
	 */

	public static void setCursor(Context activity, int cursor)
	{
	}

	// ------------------------------------------------------------------------------
	/**
	 * Create a Class from a String name.
	 */
	public static Class getClass(String classname)
	{
		Class x = null;
		try
		{
			// Class.forName resolves through the caller's class loader and runs the class's static
			// initialization. On failure the name is printed between bars on both streams with the
			// stack trace, and null is returned.
			x = Class.forName(classname);
		}
		catch (Exception e)
		{
			System.err.println("Exception loading class name |" + classname + "|");
			System.out.println("Exception loading class name |" + classname + "|");
			e.printStackTrace(System.out);
		}
		return x;
	} // getClass

	/*
	 * This method created a byte array from the vector passed in.
	 */
	public static byte[] objectVectorToByteArray(Vector vec)
	{
		ByteArrayOutputStream st = null;
		ObjectOutputStream os = null;
		byte[] mybytes = null;
		try
		{
			st = new ByteArrayOutputStream();
			// All elements go into one serialization stream in vector order, so a reader must use
			// a single ObjectInputStream and read them back in the same order.
			os = new ObjectOutputStream(st);

			// loop through my vector, writing to the object output stream
			for (int i = 0; i < vec.size(); i++)
			{
				Object aobject = vec.elementAt(i);
				os.writeObject(aobject);
			}

			mybytes = st.toByteArray();
		}
		catch (Exception e)
		{
			System.err.println("Execption object to byte array " + e);
			e.printStackTrace();
		}

		try
		{
			st.close();
		}
		catch (Exception e)
		{
		}
		try
		{
			os.close();
		}
		catch (Exception e)
		{
		}

		return mybytes;
	} // objectVectorToByteArray

	/*
	 * Converts an array to a vector
	 */
	public static Vector arrayToVector(Object x[])
	{
		Vector y = new Vector();
		// Keeps array order. A null array throws NullPointerException to the caller.
		for (int i = 0; i < x.length; i++)
		{
			y.addElement(x[i]);
		}
		return y;
	}

	/**
	 * This method will copy a vector starting at zero and copy into vector passed in from second vector.
	 *
	 * @param vec1 The vector being copied into.
	 * @param vec2 The vector being copied from.
	 * @return vec1
	 */
	public static Vector copyVector(Vector vec1, Vector vec2)
	{
		try
		{
			// Appends after vec1's existing elements and stores the same object references. A null
			// vec2 throws inside the try, and vec1 comes back unchanged.
			for (int i = 0; i < vec2.size(); i++)
			{
				vec1.addElement(vec2.elementAt(i));
			}
		}
		catch (Exception e)
		{
		}
		return vec1;
	}

	/**
	 * This method determines if a given Date is after the current time.
	 *
	 * @param d Date to be compared to the current time.
	 * @return boolean True is returned if d is after the current time.
	 */
	public static boolean dateAfter(Date d)
	{
		// Like dateBefore, a later time today gives 0 from dateCompare and therefore false.
		return dateAfter(d, new Date());
	}

	public static boolean dateAfter(Date d, Date e)
	{
		int x = dateCompare(d, e);
		if (x > 0)
		{
			return true;
		}
		return false;
	}

	/*
	 * Adds one byte array to another byte array
	 */
	public static byte[] concatBytes(byte[] b1, int size1, byte[] b2, int size2)
	{
		// The result length is always size1 + size2, and a null array leaves its region
		// zero-filled. Example: b1 = null, size1 = 3, b2 = {7}, size2 = 1 gives {0, 0, 0, 7}. A
		// size larger than its array throws ArrayIndexOutOfBoundsException to the caller.
		byte b[] = new byte[size1 + size2];

		if (b1 != null)
		{
			System.arraycopy(b1, 0, b, 0, size1);
		}

		if (b2 != null)
		{
			System.arraycopy(b2, 0, b, size1, size2);
		}

		return b;
	}

	// ------------------------------------------------------------------------------
	/**
	 * This method decodes an incoming string (see decode) and deserializes it into an object
	 */

	public static Object stringToObject(String encodedstring) throws IOException, StreamCorruptedException, OptionalDataException, ClassNotFoundException
	{
		// Reverses objectToString: decode halves the string back into bytes, then one object is
		// read. Output of objectVectorToString is several complete streams joined together, and
		// this reads only the first of them.
		byte[] mybytes = decode(encodedstring);

		ByteArrayInputStream st = new ByteArrayInputStream(mybytes);
		ObjectInputStream os = new ObjectInputStream(st);

		Object myobject = os.readObject();

		try
		{
			st.close();
		}
		catch (Exception e)
		{
		}
		try
		{
			os.close();
		}
		catch (Exception e)
		{
		}

		return myobject;
	}

	/*
	 * double data back to Bytes
	 */
	public static String doubleToBits(String value)
	{
		// Null input throws at trim and "0" is returned. Example: "1.0" gives 4607182418800017408,
		// and bitsToDouble turns that text back into 1.0.
		long DoubleBits = 0;
		String sentBool = "0";
		try
		{
			value = value.trim();
			if (value == null || value.equals(""))
			{
				value = "0";
			}
			DoubleBits = Double.doubleToLongBits(new Double(value));
			sentBool = new Long(DoubleBits).toString();
		}
		catch (Exception e)
		{
		}
		return sentBool;
	}

	/*
	 * Execute the the FSTaskRunner class
	 */
	public static void invokeTask(String task, Vector vec)
	{
		// build the exectuion string
		String psep = System.getProperty("file.separator");
		// The command is "<java.home>/bin/java alvedor.util.FSTaskRunner <task> <count>".
		// Runtime.exec(String) splits on whitespace, so a task containing spaces becomes several
		// arguments.
		StringBuffer cmdLine = new StringBuffer(System.getProperty("java.home") + psep + "bin" + psep + "java");
		cmdLine.append(" alvedor.util.FSTaskRunner");
		cmdLine.append(" " + task);
		cmdLine.append(" " + vec.size());
		System.out.println("FSUtilities.invokeTask() EXEC: " + cmdLine);

		try
		{
			// start the new system
			java.lang.Process process = java.lang.Runtime.getRuntime().exec(cmdLine.toString());

			// set up output stream to send over files
			ObjectOutputStream outs = new ObjectOutputStream(process.getOutputStream());

			// loop through my vector, writing to the object output stream
			for (int j = 0; j < vec.size(); j++)
			{
				Object aobject = vec.elementAt(j);
				outs.writeObject(aobject);
			}

			// Closing the stream after flushing ends the child's standard input, so after the last
			// object the child reads end of stream.
			outs.flush();
			outs.close();
		}
		catch (IOException e)
		{
			System.err.println("Exception writing objects to output stream.... " + e);
			System.err.println("");
			e.printStackTrace(System.err);
		}
	} // invokeTask

	/**
	 * This method displays the error registered for the number passed in. Positive numbers are shown as warnings.
	 */
	public static void doError(FragmentActivity activity, Integer err) {
		// The sign picks the dialog kind: positive goes to doWarning and negative to doError. The
		// message is looked up by the number's decimal text, so -12 reads key "-12". An
		// unregistered number makes getError return null, and doAlert then shows nothing.
		if ((err == null) || (err.intValue() == 0)) {
			return;
		}
		if (err.intValue() > 0) {
			doWarning(activity, getError(err.toString()));
		} else {
			doError(activity, getError(err.toString()));
		}

	}
	public static void doError(FragmentActivity activity, FSError err)
	{
		// Unlike the Integer overload, this uses the message carried by the FSError itself, so no
		// prior registration in errors is needed.
		if ((err == null) || (err.getErrornumber() == 0))
		{
			return;
		}
		if (err.getErrornumber() > 0)
		{
			FSUtilities.doWarning(activity,err.getErrormessage());
		}
		else
		{
			FSUtilities.doError(activity,err.getErrormessage());
		}
	}
	static public void doError(FragmentActivity activity, String msg)
	{
		// The title comes from the alert_title resource, so an error looks the same as doAlert
		// with that title.
		String title = activity.getString(R.string.alert_title);
		doAlert(activity, title, msg);
	}

	public static String getError(String key)
	{
		// The null check matters because Hashtable.get(null) throws NullPointerException. setError
		// accepts any Object, so a non-String value stored under the key makes the cast here throw
		// ClassCastException.
		return (key == null) ? null : (String) errors.get(key);
	}

	// ////////////////////////////////////////////////////////////////////////
	// // Notification Routines
	// ////////////////////////////////////////////////////////////////////////

	/*
	 * Take a byte array and convert to an Object
	 */
	public static Object byteArrayToObject(byte[] bytes)
	{
		// When byteArrayToObjectInputStream returns null, readObject throws NullPointerException,
		// the error is printed, and null is returned. Close sits in its own try so that failure is
		// ignored too.
		ObjectInputStream instream = null;
		Object my_object = null;
		try
		{
			instream = byteArrayToObjectInputStream(bytes);
			my_object = instream.readObject();
		}
		catch (Exception e)
		{
			System.out.println("\r\nERROR getting object from input stream " + e);
		}
		try
		{
			instream.close();
		}
		catch (Exception e)
		{
		}
		return my_object;
	}

	/**
	 * This method displays a confirmation message in a floating window.
	 */
	public static boolean doConfirmation(FragmentActivity activity, int key, String msg) {
		// The activity itself must implement FSDialogListener; otherwise a toast reports it and
		// false is returned. The boolean only says whether a dialog was shown, not what the user
		// chose.
		if (activity instanceof FSDialogListener) {
			String title = activity.getString(R.string.confirm_title);
			return doConfirmation(activity, key, title, msg, (FSDialogListener)activity);
		} else {
			Toast(activity.getApplicationContext(), activity.toString() + " is not instance of FSDialogListner.");
			return false;
		}
	}
	public static boolean doConfirmation(FragmentActivity activity, int key, String title, String msg, FSDialogListener listener){
		if (msg == null) {
			return false;
		}
		FSConfirmDialog dlg = new FSConfirmDialog(key, title, msg);
		FragmentManager fm = activity.getSupportFragmentManager();
		dlg.addDialogListener(listener);
		// The fragment tag is the key as text, so two dialogs opened with the same key share a
		// tag.
		dlg.show(fm, "" + key);
		return true;
	}

	/**
	 * This method posts a dialog asking for a value. The value is passed to the dialog listener.
	 *
	 * @param activity
	 *            Parent of the dialog
	 * @param msg
	 *            String indicating the message.
	 * @param def
	 *            String holding default value (blank if not needed). This will display in the dialog.
	 * @param isNumber
	 *            boolean indicating this will need to check weather item is a string or not.
	 *
	 * @return true if the dialog was shown
	 */
	public static boolean doInput(FragmentActivity activity, int key, String msg, String def, boolean isNumber)
	{
		// Same listener requirement as doConfirmation, with the input_title resource as the title.
		if (activity instanceof FSDialogListener) {
			String title = activity.getString(R.string.input_title);
			return doInput(activity, key, title, msg, def,isNumber, (FSDialogListener)activity);
		} else {
			Toast(activity.getApplicationContext(), activity.toString() + " is not instance of FSDialogListner.");
			return false;
		}
	}

	public static boolean doInput(FragmentActivity activity, int key, String title, String msg, String def, boolean isNumber, FSDialogListener listener)
	{
		if (msg == null) {
			return false;
		}
		FSEditDialog dlg;
		// def is the preset text and isNumber is handed to FSEditDialog unchanged. The listener
		// must be attached before show.
		dlg = new FSEditDialog(key, title, msg, def, isNumber);
		dlg.addDialogListener(listener);
		FragmentManager fm = activity.getSupportFragmentManager();
		dlg.show(fm, ""+key);
		return true;
	}

	/**
	 * Registers an error message for the key.
	 */
	public static void setError(String key, Object msg)
	{
		// Hashtable rejects null keys and values, so either null is ignored. A repeated key
		// replaces the earlier message.
		if ((key != null) && (msg != null))
		{
			errors.put(key, msg);
		}
	}

	/**
	 * Merging two sub-arrays ( the cache is sorted by the field specified in fieldname ) Given two sorted sub-arrays: A[p .. q] and B[q1 .. r], will merge the two sub-arrays
	 * in place.
	 *
	 * @param fieldname String field name in the data object float or int
	 * @param p first index
	 * @param q middle index (last element of 1st array )
	 * @param q1 first element of 2nd array
	 * @param r end index
	 */
	public static void merge(DataObjectCache c, String fieldname, int p, int q, int q1, int r, boolean ascending, int compareType)
	{
		// i walks the left run p..q and j the right run q1..r. Both runs must already be sorted,
		// which mergeSort ensures.
		int i = p;
		int j = q1;

		Object obj1;
		Object obj2;
		String compare1;
		String compare2;

		while ((i <= q) && (j <= r))
		{
			obj1 = c.elementAt(i);
			obj2 = c.elementAt(j);

			// If the left element is a String, both are treated as Strings, so a cache must hold
			// only Strings or only DataObjects. Otherwise the fieldname value is read from each
			// DataObject and may be null.
			if (obj1 instanceof String)
			{
				compare1 = (String)obj1;
				compare2 = (String)obj2;
			}
			else
			{
				compare1 = ((DataObject)obj1).getParameter(fieldname);
				compare2 = ((DataObject)obj2).getParameter(fieldname);

				if ((compare1 != null) && (compare2 != null))
				{
					// Upper-casing only values that differ ignoring case makes the comparison
					// case-insensitive. Values equal ignoring case keep their case, so String
					// compareTo still separates them: ascending puts "A" before "a", since 'a' −
					// 'A' = 32 > 0 moves the right-hand "A" forward.
					if (!compare1.equalsIgnoreCase(compare2))
					{
						compare1 = compare1.toUpperCase();
						compare2 = compare2.toUpperCase();
					}
				}
				else if ((compare1 == null) && (compare2 != null))
				{
					compare2 = compare2.toUpperCase();
				}
				else if ((compare1 != null) && (compare2 == null))
				{
					compare1 = compare1.toUpperCase();
				}
			}
			// The right element moves ahead of the left one only when it belongs strictly earlier.
			// Equal values stay put, which keeps the sort stable. Nulls sort first when ascending
			// and last when descending, and two nulls never move.
			if (((compare1 != null) || (compare2 != null))
					&& (((ascending) && ((compare2 == null) || ((compare1 != null) && (compare(compare1, compare2, compareType) > 0))))
					|| ((!ascending) && ((compare1 == null) || ((compare2 != null) && (compare(compare2, compare1, compareType) > 0))))))
			{
				// Inserting at i shifts the old right element to j + 1. j is incremented and that
				// copy is removed, so the net effect moves one element from j to i. The left run
				// now ends one place later, hence q + 1. Each move shifts Vector elements, so a
				// merge can cost time proportional to the run length per move.
				c.insertElementAt(c.elementAt(j), i);
				j = j + 1;
				c.removeElementAt(j);
				q = q + 1;
			}
			i = i + 1;
		}
	}

	public static String toDateFormat(String value)
	{
		if (value != null)
		{
			// Strips any GMT offset first, so "2000-06-07 10:34:54 GMT-07:00 " still ends up
			// reordered.
			value = fixGMTDate(value);
			if (value.indexOf("-") >= 4)
			{
				// Example: "2000-06-07 10:34:54" has its first "-" at index 4. idx = 7 + 3 = 10
				// gives "2000-06-07"; y = "2000" and ym = "06-07" give "06-07-2000", which becomes
				// "06/07/2000". A string whose first "-" comes before index 4 is left as it is.
				int idx = value.lastIndexOf("-") + 3;
				value = value.substring(0, idx);
				String y = value.substring(0, 4);
				String ym = value.substring(5, idx);
				value = ym + "-" + y;
				value = FSStringUtilities.replaceText(value,"-","/");
			}
		}
		return value;
	}

	public static float toFloat(String s)
	{
		float x = 0;
		try
		{
			// Null or non-numeric input makes this throw, and x stays 0.
			x = (Float.valueOf(s.trim())).floatValue();
		}
		catch (Exception exception)
		{
		}
		return x;
	}

	/**
	 * This method displays a warning message into a floating window.
	 */
	public static void doWarning(FragmentActivity activity, String msg) {
		// Uses the same alert_title resource and the same doAlert path as an error, so warnings
		// and errors open identical dialogs.
		doAlert(activity, activity.getString(R.string.alert_title), msg);
	}

	/*
	 * This method returns the user
	 */
	protected static Object getSessionUser()
	{
		return null;
	}

	public static void initializeSystem()
	{
	}

	public static boolean isMicrosoft()
	{
		// All three checks are case-sensitive substring tests on the java.vendor system property.
		if (System.getProperty("java.vendor").indexOf("Microsoft") > -1)
		{
			return true;
		}
		return false;
	}

	public static boolean isSun()
	{
		if (System.getProperty("java.vendor").indexOf("Sun") > -1)
		{
			return true;
		}
		return false;
	}

	public static boolean isNetscape()
	{
		if (System.getProperty("java.vendor").indexOf("Netscape") > -1)
		{
			return true;
		}
		return false;
	}

	/*
	 * This method writes any object to bytes
	 */
	public static byte[] objectToByteArray(Object o)
	{
		ByteArrayOutputStream st = null;
		ObjectOutputStream os = null;
		byte[] mybytes = null;
		// Null returns null without writing anything. An unserializable object prints the
		// exception and also returns null.
		if (o == null)
		{
			return null;
		}
		try
		{
			st = new ByteArrayOutputStream();
			os = new ObjectOutputStream(st);

			os.writeObject(o);

			mybytes = st.toByteArray();
		}
		catch (Exception e)
		{
			System.err.println("Execption object to byte array " + e);
			e.printStackTrace();
		}
		try
		{
			st.close();
		}
		catch (Exception e)
		{
		}
		try
		{
			os.close();
		}
		catch (Exception e)
		{
		}

		return mybytes;
	} // objectToByteArray

	/**
	 * Takes milliseconds since the epoch as decimal text: "0" gives the epoch itself. Null or
	 * empty input returns null, and text with a decimal point or letters fails parseLong and
	 * returns null.
	 */
	public static Date toLongDate(String s)
	{
		Date tempDate;
		if (s == null)
		{
			tempDate = null;
		}
		else if (s.length() < 1)
		{
			tempDate = null;
		}
		else
		{
			try
			{
				long milliseconds = Long.parseLong(s);
				tempDate = new Date(milliseconds);
			}
			catch (Exception z)
			{
				System.out.println("Exception creating new utilDate " + z + " s = " + s);
				tempDate = null;
			}
		}
		return tempDate;
	}

	/**
	 * Returns the global String value stored for the key.
	 */
	public static String getGlobal(String key)
	{
		// The cast means a non-String stored through setGlobal throws ClassCastException here;
		// getOGlobal returns such values uncast.
		return (key == null) ? null : (String) globals.get(key);
	}

	/**
	 * Returns the global object stored for the key.
	 */
	public static synchronized Object getOGlobal(String key)
	{
		// A null key throws NullPointerException from Hashtable.get, unlike getGlobal, which
		// checks for it.
		return globals.get(key);
	}

	/**
	 * Allow the client to set global variables
	 */
	public static void setGlobal(String key, Object value)
	{
		// A null value is stored as "" because Hashtable cannot hold null. After setGlobal(k,
		// null), getGlobal(k) returns "", not null. A null key is ignored.
		if (value == null)
		{
			value = "";
		}
		if (key != null)
		{
			globals.put(key, value);
		}
	}

	/*
	 * Converts Bytes back to double
	 */
	public static double bitsToDouble(String value)
	{
		double d = 0;
		try
		{
			value = value.trim();
			// Inverse of doubleToBits. Null, blank or non-numeric text leaves d at 0.
			d = Double.longBitsToDouble((new Long(value)).longValue());
		}
		catch (Exception e)
		{
		}
		return d;
	}

	/**
	 * Check to see if the current logged in user has a particular permission Check the static array Permissions to see if contained in it.
	 *
	 * @param perm String permission to check
	 */
	public static boolean hasPermission(String perm)
	{
		boolean rc = false;
		try
		{
			// The text is parsed to a Long and matched with Vector.contains, which uses equals.
			// The vector must therefore hold Long objects; an Integer with the same value does not
			// match. Non-numeric text gives false.
			Long l = new Long(perm);
			rc = permissions.contains(l);
		}
		catch (Exception e)
		{
		}
		return rc;
	}

	/**
	 * Check to see if the current logged in user has a particular permission Group Check the static array permissiongrps to see if contained in it.
	 *
	 * @param perm String permission to check
	 */
	public static boolean hasPermissionGrps(String perm)
	{
		boolean rc = false;
		try
		{
			Long l = new Long(perm);
			rc = permissiongrps.contains(l);
		}
		catch (Exception e)
		{
		}
		return rc;
	}

	/**
	 * This method removes the global key passed in.
	 *
	 * @param key String
	 */
	public static void removeGlobal(String key)
	{
		// A null key throws NullPointerException from Hashtable.remove.
		globals.remove(key);
	}

	/**
	 * Registers every FSError of the cache as an error message.
	 *
	 * @param errCache cache of FSError objects
	 */
	public static void prepErrors(DataObjectCache errCache)
	{
		try
		{
			FSError merr;

			System.out.println("objectcache: " + errCache);

			// Reads objects until nextObject returns null. Each message goes under the decimal
			// text of its number, the same form doError(activity, Integer) looks up. A failure
			// part way, such as a non-FSError element, is logged and keeps the entries already
			// stored.
			while ((merr = (FSError)errCache.nextObject()) != null)
			{
				setError((new Long(merr.getErrornumber())).toString(), merr.getErrormessage());
			}

		} catch(Exception e) {
			Log.d("FSUtility", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Checks for the input based on the localeDefined values of decimal separators. This assumes that all other calculation and saves to the server are done in English format
	 * (ie. as a decimal with a period, thousands indicators with commas)
	 */
	public static String convertSymbolsToDecimal(String input)
	{
		String formattedValue = null;
		String separator;
		String searchString;
		String replaceString;
		int start;

		if (input == null) {
			input = null;
		} else {
			// The separators come from the default locale. Example in a locale with "." for
			// grouping and "," for decimals: "1.234,5" loses "." to become "1234,5", then ","
			// becomes "." to give "1234.5".
			DecimalFormat dform = new DecimalFormat();

			separator = String.valueOf(dform.getDecimalFormatSymbols().getGroupingSeparator());
			formattedValue = input;
			start = -1;

			// First search for grouping separators
			while ((start = formattedValue.indexOf ( separator, start + 1 )) >= 0)
			{
				// Have grouping separator: remove it
				searchString = formattedValue.substring ( 0, start );
				replaceString = formattedValue.substring ( start + 1, formattedValue.length() );
				formattedValue = searchString + replaceString;
				start ++;
			}

			separator = String.valueOf(dform.getDecimalFormatSymbols().getDecimalSeparator());
			// When the grouping loop ends, start is -1, so this search begins at index 0. Only the
			// first decimal separator is converted.
			start = formattedValue.indexOf ( separator, start + 1 );

			if ( start != -1 )
			{
				searchString = formattedValue.substring ( 0, start );
				replaceString = formattedValue.substring ( start + 1, formattedValue.length() );
				formattedValue = searchString + "." + replaceString;
				start ++;
			}
		}
		return formattedValue;
	}


	/*
	 * Encodes each byte as two characters, one per nibble, offset by 0x40.
	 */
	public static String encode(byte[] bytes)
	{
		// Plain vanilla encoding, but this should be a whole lot simpler than Base64 encoding stuff.
		byte[] buf = new byte[( bytes.length ) * 2];
		int pos = 0;

		for (int i = 0; i < bytes.length; i++)
		{
			// Each byte becomes two characters: high nibble | 0x40, then low nibble | 0x40, so
			// every character is in '@'..'O'. Example: byte 0xAC gives 0x4A and 0x4C, the
			// characters "JL". All values are ASCII, so the default charset maps them one to one.
			buf[pos++] = (byte)( ( ( bytes[i] & 0xF0 ) >> 4 ) | 0x40);
			buf[pos++] = (byte)( ( bytes[i] & 0x0F ) | 0x40 );
		}

		return new String( buf );
	}

	/**
	 * This method fills a Hashtable with the entries of the cache: the key is field 0 of each entry and the value is the entry itself.
	 *
	 * @param cache DataObjectCache Contains a cache of entries fetched from the bean
	 * @param set Hashtable set this to the table to populate
	 */

	public static void processHashtable(Hashtable set, DataObjectCache cache)
	{
		if ((set == null) || (cache == null))
		{
			return;
		}
		for (int i = 0; i < cache.size(); i++)
		{
			try
			{
				// A later entry with the same key replaces an earlier one. A null key or value
				// makes Hashtable throw, and the catch skips just that entry.
				set.put(cache.fieldAt(0, i), cache.elementAt(i));
			}
			catch (Exception exception)
			{
			}
		}
	}

	/**
	 * This method runs a logic to determine if the string value the user has entered is of a price format, with not alpha characters and only 1 decimal point.
	 *
	 * @param value The String to be verified as a price format.
	 * @return boolean True is returned if the value is a true price format.
	 */
	public static boolean isPriceFormat(String value)
	{
		boolean valid = false;
		Character c;
		int decimalcounter = 0;
		// Only digits and at most one "." pass: "12.50" is true, "1.2.3" and "-5" are false.
		// Character.isDigit also accepts non-ASCII digits. An empty string is true, and null
		// throws NullPointerException.
		for (int i = 0; i < value.length(); i++)
		{
			c = new Character(value.charAt(i));
			if ((!Character.isDigit(value.charAt(i))))
			{
				if (!c.toString().equals("."))
				{
					return valid;
					// contains a [alpha] character, so no
				}
				else
				{
					decimalcounter++;
					if (decimalcounter > 1)
					{
						return valid;
					}
				}
			}
		}
		valid = true;
		return valid;
	}

	/**
	 * This method is to check whether the system statuses are loaded
	 */
	public static boolean isStatusLoaded()
	{
		return statusLoaded;
	}

	/*
	 * This method creates an encoded String from the objects of the vector passed in.
	 */
	public static String objectVectorToString(Vector vec)
	{
		String tempString = "";

		try
		{
			// loop through my vector, appending each encoded object
			for (int i = 0; i < vec.size(); i++)
			{
				Object aobject = vec.elementAt(i);
				// Each object is encoded as its own complete serialization stream and the strings
				// are joined with no separator. Any failure discards everything and returns null.
				tempString = tempString + objectToString(aobject);
			}
		}
		catch (Exception e)
		{
			System.err.println("Execption object to byte array " + e);
			e.printStackTrace();
			tempString = null;
		}

		return tempString;
	}

	// -----------------------------------------------------------------------------
	public static byte[] decode(String str)
	{
		// Plain vanilla decoding
		byte oriBuf[] = str.getBytes();
		// Works for strings made by encode. Masking with 0x0F recovers each nibble, so "JL" gives
		// (0xA << 4) | 0xC = 0xAC. The input must have even length, or the read at i + 1 throws.
		byte newBuf[] = new byte[oriBuf.length / 2];
		int pos = 0;

		for (int i = 0; i < oriBuf.length; i += 2)
		{
			newBuf[pos++] = (byte)( ((oriBuf[i] & 0x0F) << 4) | (oriBuf[i+1] & 0x0F));
		}
		return newBuf;
	}

	/**
	 * This method displays a success message into a floating window.
	 */
	public static void doSuccess(FragmentActivity activity, String msg) {
		// The title comes from the success_title resource; a null msg shows nothing, as in
		// doAlert.
		String title = activity.getString(R.string.success_title);
		doAlert(activity, title, msg);
	}

	/**
	 * This routine will perform a merge sort on the DataObject data that is passed in as a parameter.
	 *
	 * @param c
	 * @param fieldname String field name in the data object float or int
	 * @param p first index (beginning )
	 * @param r last index (end)
	 * @param ascending sort direction
	 */
	public static void mergeSort(DataObjectCache c, String fieldname, int p, int r, boolean ascending, int compareType)
	{
		int q;
		// The midpoint splits p..r into p..q and q+1..r. Example: p = 0 and r = 4 give q = 2, so
		// 0..2 and 3..4 are sorted and then merged. When p ≥ r the range has at most one element
		// and nothing happens.
		q = (p + r) / 2;
		if (p < r)
		{
			mergeSort(c, fieldname, p, q, ascending, compareType);
			mergeSort(c, fieldname, q+1, r, ascending, compareType);
			merge(c, fieldname, p, q, q+1, r, ascending, compareType);
		}
	}

	/**
	 * This routine will perform a merge sort on the DataObject data that is passed in as a parameter. This will assume the default of doing a String sort.
	 *
	 * @param c DataObjectCache to be sorted
	 * @param fieldname String field name in the data object float or int
	 * @param p first index (beginning )
	 * @param r last index (end)
	 * @param ascending sort direction
	 */
	public static void mergeSort(DataObjectCache c, String fieldname, int p, int r, boolean ascending)
	{
		// Defaults to String comparison through compare type -1.
		mergeSort(c, fieldname, p, r, ascending, -1);
	}

	public static void prepPermissions()
	{
	}

	public static void loadStatuses(Vector vec)
	{
		// Stores the caller's vector reference. Even a null vector marks the statuses as loaded.
		statuses = vec;
		statusLoaded = true;
	}

	/**
	 * Converts a date String to its milliseconds value as a String.
	 */
	public static String toDateLongFormat(String value)
	{
		String longDate = null;
		try
		{
			// The text is first reordered by toDateFormat and then parsed. An unparseable date
			// leaves date null, getTime throws, and null is returned.
			Date date = parseDate(toDateFormat(value));
			longDate = new Long(date.getTime()).toString();
		}
		catch (Exception e)
		{
		}
		return longDate;
	}

	// ////////////////////////////////////////////////////////////////////////
	// // Network utilities
	// ////////////////////////////////////////////////////////////////////////

	public static boolean isNetworkAvailable(Context context)
	{
		boolean available = false;
		try
		{
			// With no active network, getActiveNetworkInfo returns null and
			// isConnectedOrConnecting throws. Missing the network-state permission throws a
			// SecurityException. Both cases end as false. A network still connecting already
			// counts as available.
			ConnectivityManager conxMgr = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conxMgr.getActiveNetworkInfo();
			available = activeNetwork.isConnectedOrConnecting();
		}
		catch (Exception e)
		{
		}
		return available;
	}

	public static boolean isWiFiAvailable(Context context)
	{
		boolean available = false;
		try
		{
			// isAvailable reports that a connection is possible, not that one is established.
			// Failures are shown as a toast and give false.
			NetworkInfo wifiNwInfo = ((ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE))
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiNwInfo != null)
			{
				available = wifiNwInfo.isAvailable();
			}
		}
		catch (Exception ex)
		{
			Toast(context, ex.toString());
		}
		return available;
	}

	public static boolean isMobileAvailable(Context context)
	{
		boolean available = false;
		try
		{
			// Same checks as isWiFiAvailable, for the mobile network type.
			NetworkInfo mobileNwInfo = ((ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE))
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobileNwInfo != null)
			{
				available = mobileNwInfo.isAvailable();
			}
		}
		catch (Exception ex)
		{
			Toast(context, ex.toString());
		}
		return available;
	}

	/**
	 * Checks that a network is available and that a well known web site can actually be reached.
	 */
	public static boolean isDataConnectionAvailable(Context context)
	{
		boolean available = false;
		if (isNetworkAvailable(context))
		{
			// This does a blocking HTTP GET. On Android, network access on the main thread throws
			// NetworkOnMainThreadException, which the last catch turns into false, so it must run
			// off the UI thread. Only the connect timeout is set, at 2000 ms.
			String url = "http://www.google.com";
			try
			{
				URL u = new URL(url);
				HttpURLConnection con = (HttpURLConnection) u.openConnection();
				if (con != null)
				{
					con.setConnectTimeout(2000);
					con.setRequestMethod("GET");
					con.setRequestProperty("User-Agent",
							"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");
					con.connect();
					// getInputStream throws IOException for HTTP error responses, so reaching this
					// test means the server answered without an error status.
					if (con.getInputStream() != null)
					{
						available = true;
					}
				}
			}
			catch (MalformedURLException e)
			{
			}
			catch (IOException e)
			{
			}
			catch (Exception e)
			{
			}
		}
		return available;
	}

	private static String readStream(InputStream is)
	{
		// Joins lines with "\n", so every line, the last included, ends with a newline. The stream
		// is closed in all cases. downloadUrl uses the two-argument overload instead.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				is.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Performs a GET on the URL and returns the response body, or an empty String if the response code is not 200.
	 */
	public static String downloadUrl(String myurl, int buffsize) throws IOException, UnsupportedEncodingException
	{
		HttpURLConnection conn = null;
		InputStream is = null;
		String contentAsString = "";
		// buffsize sets the char chunk size used by readStream. A size of 0 makes read return 0 at
		// once, giving "", and a negative size throws.
		int len = buffsize;
		try
		{
			URL url = new URL(myurl);
			conn = (HttpURLConnection) url.openConnection();
			// Both timeouts are 12000 ms. Any status other than 200 leaves the result "".
			// Connection and read exceptions reach the caller, while finally still closes the
			// stream and disconnects.
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setUseCaches(false);
			conn.setRequestProperty("Connection", "close");
			conn.setReadTimeout(12000);
			conn.setConnectTimeout(12000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				is = conn.getInputStream();
				contentAsString = readStream(is, len);
			}
		}
		finally
		{
			if (is != null)
			{
				is.close();
			}
			if (conn != null)
			{
				conn.disconnect();
			}
		}
		return contentAsString;
	}

	public static String readStream(InputStream stream, int buffSize) throws IOException, UnsupportedEncodingException
	{
		String total = "";
		// The body is always decoded as UTF-8, whatever charset the response declares. The caller
		// closes the stream.
		Reader reader = new InputStreamReader(stream, "UTF-8");
		char[] buffer = new char[buffSize];
		int count = reader.read(buffer);
		if (count > 0)
		{
			total = total + new String(buffer, 0, count);
		}
		// Reading stops once read returns -1 at end of stream. Each chunk is appended with String
		// concatenation, which copies the text so far every time.
		while (count > 0)
		{
			count = reader.read(buffer);
			if (count > 0)
			{
				total = total + new String(buffer, 0, count);
			}
		}
		return total;
	}

	public static String readStream_org(InputStream stream, int buffSize) throws IOException, UnsupportedEncodingException
	{
		StringBuilder total = new StringBuilder();
		// Same loop as readStream, but appends to a StringBuilder instead of copying the whole
		// string on each chunk.
		Reader reader = new InputStreamReader(stream, "UTF-8");
		char[] buffer = new char[buffSize];
		int count = reader.read(buffer);
		if (count > 0)
		{
			total.append(new String(buffer, 0, count));
		}
		while (count > 0)
		{
			count = reader.read(buffer);
			if (count > 0)
			{
				total.append(new String(buffer, 0, count));
			}
		}
		return total.toString();
	}

	// ////////////////////////////////////////////////////////////////////////
	// // Character and encoding utilities
	// ////////////////////////////////////////////////////////////////////////

	public static boolean isNullorEmpty(String s)
	{
		return s == null || s.isEmpty();
	}

	public static String UniCharToHex(char c)
	{
		// Lower-case hex with no leading zeros: 'A' gives "41" and 'é' gives "e9".
		return Integer.toHexString(c);
	}

	public static String UniStrCharToHex(String chr)
	{
		String hex = "";
		if (!isNullorEmpty(chr))
		{
			// Only the first character counts; null or empty gives "".
			hex = Integer.toHexString(chr.charAt(0));
		}
		return hex;
	}

	public static char UniDecToChar(int dec)
	{
		// The cast keeps the low 16 bits, so 65601 (65536 + 65) gives 'A'.
		return (char) dec;
	}

	public static int UniHexToDec(String hex)
	{
		int dec = 0;
		if (!isNullorEmpty(hex))
		{
			// Blanks around the digits are trimmed. Invalid hex throws NumberFormatException to
			// the caller; null or empty gives 0.
			dec = Integer.parseInt(hex.trim(), 16);
		}
		return dec;
	}

	public static int UniStrCharToDec(String chr)
	{
		// Example: "A" gives "41", which gives 65. The empty string gives "" and then 0.
		String hex = UniStrCharToHex(chr);
		int id = UniHexToDec(hex);
		return id;
	}

	public static String UniStrCharToDecStr(String chr)
	{
		String hex = UniStrCharToHex(chr);
		int id = UniHexToDec(hex);
		return Integer.toString(id);
	}

	public static int UniCharToDec(char chr)
	{
		String hex = UniCharToHex(chr);
		int id = UniHexToDec(hex);
		return id;
	}

	public static String UniCharToDecStr(char chr)
	{
		int id = UniCharToDec(chr);
		return Integer.toString(id);
	}

	/*
	 * XORs the value with every byte of the code
	 */
	public static int EncodeDec(int d, String code)
	{
		// XORs d with each byte of code in turn. Example: d = 65 and code "ab" (97, 98) give 65 ^
		// 97 ^ 98 = 65 ^ 3 = 66. Because XOR undoes itself, applying the same code again restores
		// 65.
		int rs = d;
		byte[] bs = code.getBytes();
		for (byte b : bs)
		{
			rs ^= b;
		}
		return rs;
	}

	public static String EncodeStr(String str, String code)
	{
		// Each byte gets the same XOR, then the bytes are decoded with the default charset.
		// Example: "A" with code "ab" gives byte 66, "B", and running EncodeStr on "B" with the
		// same code gives "A" again.
		byte[] bs = str.getBytes();
		for (int i = 0; i < bs.length; i++)
		{
			bs[i] = (byte) EncodeDec(bs[i], code);
		}
		return new String(bs);
	}

	public static int getUnixDateTime()
	{
		// Seconds since the epoch narrowed to int, which holds while the count stays at or below
		// 2147483647.
		return (int) (System.currentTimeMillis() / 1000L);
	}

	public static Date getDateFromUnixDateTime(int timeStamp)
	{
		// Multiplying by 1000L switches to long arithmetic, so large second values do not overflow
		// int.
		return new Date(timeStamp * 1000L);
	}

	public static void setBackground(View v, Drawable d)
	{
		// View.setBackground exists from API 16 (JELLY_BEAN); older versions only have
		// setBackgroundDrawable, which does the same job.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			v.setBackground(d);
		}
		else
		{
			v.setBackgroundDrawable(d);
		}
	}

	public static String bytesToHex(byte[] bytes)
	{
		// Masking with 0xFF turns negative bytes into 128..255 before the shift, so byte -1 gives
		// "FF". Output is two upper-case characters per byte.
		char[] hexChars = new char[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++)
		{
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	public static byte[] hexToBytes(String hex)
	{
		String HEXINDEX = "0123456789abcdef";
		// Reading is case-insensitive through toLowerCase. Example: "0aFF" gives {0x0A, (byte)
		// 0xFF}. An odd-length string ignores its final character because l rounds down.
		int l = hex.length() / 2;
		byte[] data = new byte[l];
		int j = 0;
		for (int i = 0; i < l; i++)
		{
			char c = Character.toLowerCase(hex.charAt(j++));
			int n = HEXINDEX.indexOf(c);
			int b = (n & 0x0F) << 4;
			c = Character.toLowerCase(hex.charAt(j++));
			data[i] = (byte) (b + (HEXINDEX.indexOf(c) & 0x0F));
		}
		return data;
	}

}
