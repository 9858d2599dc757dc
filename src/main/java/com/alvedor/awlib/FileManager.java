/*
 * Copies files and whole folders from the app's assets into storage, and offers static helpers
 * that write text, save and load bitmaps, and delete files. Init must run before
 * copyFilesToSdCard(subfolder): it checks that external storage is readable and sets the static
 * TARGET_BASE_PATH, which all instances share. The copy walks the asset tree recursively, creating
 * each folder and streaming each file into the matching path under the base. Failures are logged
 * or turned into false or null returns, and are not thrown.
 */
package com.alvedor.awlib;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileManager {

	/**
	 * Static, so it holds whatever the instance that last ran Init set.
	 */
	private static String extStorageDirectory;

	private Context context;
	private static final String TAG = "FileManager";
	private static final String TARGET_PATH = "";
	private static String TARGET_BASE_PATH;
	private static final String DBPATH = "databases";

	private Context callingContext;
	private Activity callingAct;

	public FileManager(Context c) {
		context = c;
	}

	/**
	 * Checks that external storage is readable and sets the target base path
	 */
	private boolean checkExternalStorage() {
		Boolean result = true;
		File file = Environment.getExternalStorageDirectory();
		// Checks only whether the storage root can be read. An unreadable root shows a long toast,
		// logs the message and returns false.
		String state = file.canRead() ? null : "Missing storage/SD card";
		if (state != null) {
			toast(state, true);
			if (result)
				Log.e(TAG, state);

			result = false;
		} else {
			// getExternalFilesDir gives the app's own folder on external storage. The trailing
			// slash is needed because paths are built by plain concatenation.
			extStorageDirectory = context.getExternalFilesDir("").toString();
			TARGET_BASE_PATH = extStorageDirectory + "/";
		}
		return result;
	}

	/*
	 * This methof will return file object by passing full file name with file
	 * path.
	 */
	public File getFileByName(String filename) {
		File retFile = null;
		File f = new File(filename);
		// Returns null, not a File, when nothing exists at filename.
		if (f.exists())
			retFile = f;
		return retFile;
	}

	public String getExternalStorage() {
		File file = Environment.getExternalStorageDirectory();
		// Null when the root cannot be read.
		String state = file.canRead() ? file.toString() : null;
		return state;
	}

	public void Init() {
		if (checkExternalStorage()) {
		}
	}

	public void copyFilesToSdCard(String subfolder) {
		// Uses TARGET_BASE_PATH, so Init must have succeeded first.
		copyFileOrDir(TARGET_BASE_PATH, subfolder); // copy all files in assets
													// folder in my project
	}

	public void copyFilesToSdCard(String targetPath, String subfolder) {
		copyFileOrDir(targetPath, subfolder); // copy all files in assets folder
												// in my project
	}

	// Generic method to copy any subdir to sdcard as well as file.
	private void copyFileOrDir(String basePath, String path) {
		AssetManager assetManager = context.getAssets();
		String assets[] = null;
		try {
			Log.i(TAG, "copyFileOrDir() " + path);
			// AssetManager.list returns an empty array for a plain file, so an empty result means
			// path is copied as one file.
			assets = assetManager.list(path);
			if (assets.length == 0) {
				copyFile(basePath, path);
			} else {
				String fullPath = basePath + path;
				Log.i(TAG, "path=" + fullPath);
				File dir = new File(fullPath);
				if (!dir.exists() && !dir.mkdirs()) {
				}
				Log.i("tag", "could not create dir " + fullPath);
				for (int i = 0; i < assets.length; ++i) {
					String p;
					// At the asset root the children need no prefix; deeper down, each child is
					// joined to its parent path. Example: path "data" with child "a.db" recurses
					// into "data/a.db", which is written to basePath + "data/a.db".
					if (path.equals(""))
						p = "";
					else
						p = path + "/";

					copyFileOrDir(basePath, p + assets[i]);
				}
			}
		} catch (IOException ex) {
			Log.e(TAG, "I/O Exception", ex);
		}
	}

	private void copyFile(String basePath, String filename) {
		AssetManager assetManager = context.getAssets();
		String newFileName = null;
		try {
			newFileName = basePath + filename;
			File f = new File(newFileName);
			// Any existing file at the destination is deleted first, so the copy always replaces
			// it.
			if (f.exists())
				f.delete();

			Log.i(TAG, "copyFile() " + filename);
			InputStream in = assetManager.open(filename);

			OutputStream out = new FileOutputStream(newFileName);

			// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();

			out.flush();
			out.close();
		} catch (Exception e) {
			Log.e(TAG, "Exception in copyFile() of " + newFileName);
			Log.e(TAG, "Exception in copyFile() " + e.toString());

		}

	}

	public static boolean saveText(boolean isAppend, String _path,
			String fileName, String data) {
		// Joins the two parts with a slash, then writes the file the way the three-argument form
		// does.
		String filename = _path + "/" + fileName;
		return saveText(isAppend, filename, data);
	}

	public static boolean saveText(boolean isAppend, String _path_name,
			String data) {
		boolean isSuccess = false;
		try {

			// When isAppend is true, data goes after the existing content; when false, it replaces
			// the file. Any IOException makes the method return false.
			FileWriter fileWriter = new FileWriter(_path_name, isAppend);

			fileWriter.write(data);
			fileWriter.flush();
			fileWriter.close();
			isSuccess = true;
		} catch (IOException e) {
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Function to Save Bitmap
	 */
	public static void saveBitMap(Bitmap bitmap, String _path) {
		File dest = new File(_path);
		FileOutputStream out;
		try {
			out = new FileOutputStream(dest);
			// Saves as JPEG at quality 100 whatever the path's extension is, and only logs errors.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			Log.e(TAG, "saveBitmap", e);
		}
	}

	/**
	 * Function to Read Bitmap to memory
	 */
	public static Bitmap readBitMap(String _path) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at 32 bits per pixel. Returns null when the file can't be decoded or memory
			// runs out, and the out-of-memory case is not logged.
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bitmap = BitmapFactory.decodeFile(_path, options);
		} catch (OutOfMemoryError e) {

		} catch (Exception e) {
			Log.e(TAG, "ReadBitmap", e);
		}
		return bitmap;
	}

	public static Bitmap readBitMap(File _path) {
		Bitmap bitmap = null;
		try {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// Decodes the same way as the path form, but here an OutOfMemoryError is not caught.
			FileInputStream in = new FileInputStream(_path);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();

		} catch (Exception e) {
			Log.e(TAG, "ReadBitmap", e);
		}
		return bitmap;
	}

	public boolean deleteFile(String _path) {

		boolean isSuccess = false;
		try {
			// delete the original file
			File file = new File(_path);
			// False when the file was not deleted, including when it doesn't exist.
			isSuccess = file.delete();
		} catch (Exception e) {
			Log.e(TAG, "DeleteFile", e);
		}
		return isSuccess;
	}

	public void toast(String text, boolean longDur) {
		// Shows the toast through the application context; longDur picks LENGTH_LONG.
		if (!longDur)
			Toast.makeText(context.getApplicationContext(), text,
					Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(context.getApplicationContext(), text,
					Toast.LENGTH_LONG).show();
	}

	public void toast(String text) {
		toast(text, false);
	}

	private Date parseDate(String date) {

		// Expects month/day/four-digit year. Input that doesn't parse prints a stack trace and
		// gives null.
		DateFormat myFormat = new SimpleDateFormat("MM/dd/yyyy");
		Date date1 = null;
		try {
			date1 = myFormat.parse(date);
		} catch (ParseException e) {
			date1 = null;
			e.printStackTrace();
		}
		return date1;
	}
}
