/*
 * Writes log messages both to logcat and to a rolling log4j file in the app's private files
 * directory. A static initializer runs once, on first use of the class. It requires
 * IconceptModel.context to be set, derives a directory and a file name from the app label, and
 * shifts older log files to numbered names. It then configures log4j with a 1 MB size limit and
 * three backups. The i, d and w methods send each message to both outputs with the tag prefixed,
 * while e sends the throwable to both but its message only to logcat.
 */
package com.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zallatia.model.IconceptModel;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.io.FilenameFilter;

import org.apache.log4j.Logger;

public class CustomLogger {

	private final static Logger fileLog = Logger.getLogger(CustomLogger.class);

	static{

		// Throwing here fails class initialization, so this use and every later use of
		// CustomLogger fail with an error.
		if ( IconceptModel.context == null )
	    {
	      throw new IllegalStateException( "IconceptModel.context is not yet initialized, set application context to IconceptModel.context first." );
	    }

		String appName = getAppName(IconceptModel.context);
		String dir = createAppDir(appName);
		String ext = ".log";
		// Runs before log4j is configured, so existing log files are renamed or deleted before the
		// new file is opened.
		createOrRenameFile(dir, appName, ext);
		String fileName = dir + appName + ext;
		String filePattern = " %d{MM-dd-yyyy HH:mm:ss} - %p (%l) : %m%n";
		int maxBackupSize = 3;
		// 1024 * 1024 bytes, so each file rolls over at 1 MB and at most three backups are kept.
		long maxFileSize = 1024 * 1024L;

		final LogConfigurator _logConfigurator = new LogConfigurator();

		_logConfigurator.setFileName(fileName);
		_logConfigurator.setFilePattern(filePattern);
		_logConfigurator.setMaxBackupSize(maxBackupSize);
		_logConfigurator.setMaxFileSize(maxFileSize);
		_logConfigurator.configure();

	}

	/**
	 * Builds the path as the private files directory, a slash and the app name, and creates it
	 * with any missing parents. The returned string has no trailing separator.
	 */
	public static String createAppDir(String name){

		//allows access to application-specific resources and classes, as well as up-calls for application-level operations such as launching activities
		String dir = IconceptModel.context.getFilesDir() + "/" + name;

		File mydir = new File(dir);

		if(!mydir.exists()){
			mydir.mkdirs();
		}else{
			Log.d("CustomLogger", "inside createAppDir() : "+dir+" already exists");
		}
		return dir;

	}

	/**
	 * Lists the files in dir whose names end with ext and walks them from the highest index down.
	 * Index 2 and above deletes the path appName + index + ext, and indexes 1 and 0 rename the
	 * listed file to appName + index + ext.
	 */
	public static void createOrRenameFile(String dir, String appName, String ext){

		File file = new File(dir);

		//File list that match with .ext (log) file
		File[] listFiles = file.listFiles(new MyFileNameFilter(ext));

		//String list of file names that match with .ext (log) file
		String[] fileNames = file.list(new MyFileNameFilter(ext));

		// Example with three .log files listed: i = 2 deletes name2.log, i = 1 renames the second
		// listed file to name1.log, and i = 0 renames the first to name0.log. File.listFiles gives
		// no order guarantee, so which file gets which number follows the listing order.
		for(int i = listFiles.length -1; i >= 0; i--){

			if(i > 1){

				File deleteFile = new File(dir + appName + i + ext);

				boolean deleted = deleteFile.delete();

				System.out.println("deleted file :" + dir + appName + i + ext + " " + deleted);

			}else{
				System.out.println("processing file: "+file.getAbsolutePath()+"/"+fileNames[i]);

				//existing file
				File oldFile = listFiles[i];

				//file with new name
				File newFile = new File(dir+appName+i+ext);

				System.out.println("......The file will be renamed to "+newFile);

				boolean isFileRenamed = oldFile.renameTo(newFile);

				if(isFileRenamed){

					System.out.println("......File has been renamed");

				}else{

					System.out.println("......Error renaming the file");

				}
			}

		}

	}

	private static String getAppName(Context context){
		ApplicationInfo lApplicationInfo = null;
		final PackageManager lPackageManager = context.getPackageManager();
		try {
			lApplicationInfo = lPackageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
		} catch (final PackageManager.NameNotFoundException e) {
			Log.e( CustomLogger.class.getSimpleName(), "getAppName: ",e );
		} catch (Exception ex) {
			Log.e(CustomLogger.class.getSimpleName(), "getAppName: ",ex );
		}
		// Falls back to the fixed label when the package lookup fails, so the static setup always
		// gets a name.
		return (String) (lApplicationInfo != null ? lPackageManager.getApplicationLabel(lApplicationInfo) : "SchoolApp");
	}


	/**
	 * Case-insensitive suffix filter: with ext ".log", both "a.LOG" and "a.log" are accepted.
	 */
	public static class MyFileNameFilter implements FilenameFilter {
		  private String ext;

		  public MyFileNameFilter(final String ext) {
			this.ext = ext.toLowerCase();
		  }

		  @Override
		  public boolean accept(File dir, String name) {
			return name.toLowerCase().endsWith(ext);
		  }
	}

	/**
	 * File entries read as "TAG : message"; the log4j pattern adds the time, the level and the
	 * caller location.
	 */
	public static void i(String TAG, String message){

		Log.i(TAG, message);
		fileLog.info(TAG + " : " + message);
	}

	public static void d(String TAG, String message){

		Log.d(TAG, message);
		fileLog.debug(TAG + " : " + message);
	}

	public static void e(String TAG, String message, Throwable e){

		Log.e(TAG, message, e);
		fileLog.error(TAG , e );

	}

	public static void w(String TAG, String message){

		Log.w(TAG, message);
		fileLog.warn(TAG + " : " + message);

	}
}
