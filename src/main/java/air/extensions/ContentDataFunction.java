/*
 * Loads the native libraries once, when the class is first initialized, and exposes the native
 * content functions they back. The static block needs IconceptModel.context set beforehand, or it
 * throws IllegalStateException. On x86 ABIs it loads crypto and ssl by name. On other ABIs it
 * copies the two versioned library files from assets into the app's files directory through
 * loadLibFromAssets and createFileFromInputStream, loads them by absolute path, then loads lzo.
 * FileLoader is loaded last on both paths.
 */
package air.extensions;

import android.os.Build;

import com.helper.CustomLogger;
import com.zallatia.model.IconceptModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads the native libraries and exposes the native content functions.
 */
public class ContentDataFunction {

	static {
		if(IconceptModel.context==null)
		{
			throw new IllegalStateException("IconceptModel.context is not yet initialized, set application context to IconceptModel.context first.");
		}
		String arch = Build.CPU_ABI;
		System.out.println("Device Architecture = "+arch);
		// Build.CPU_ABI is the primary ABI string, so both "x86" and "x86_64" take this branch.
		if(arch.startsWith("x86")){	
			System.loadLibrary("crypto");
			System.loadLibrary("ssl");
		}
		else{
			loadLibFromAssets("nativeLibs/libcrypto.so.1.0.0");
			loadLibFromAssets("nativeLibs/libssl.so.1.0.0");
			System.loadLibrary("lzo");
		}
		// Loaded last on both branches, after the crypto and ssl libraries.
		System.loadLibrary("FileLoader");
	}

	public native String getRequestToken(String clientKey, String url);

	public native String formRequestToken(int method, String signBase, String tokenStr);
	
	public native String getAppEncoding(String appId);

	public native byte[] loadFile(String assetName);

	public native byte[] loadLocalFile(String localFileName);

	public native int verifyAppEncoding(String requestToken, String contentEncodingMethod);
	
	public native int getHashForString(String base, int modNumber);
	
	public native int isValidSignature(String signedInput, String output);
	
	public native int isValidDocument(String hashKey, String document);
	
	public native String getUnformattedData(String formattedData);
	
	public native String getFormattedData(String unformattedData);
	
	

	public static void loadLibFromAssets(String fileWithPath) 
	{
		try 
		{
			InputStream is = IconceptModel.context.getAssets().open(fileWithPath);

			// Keeps the text after the last slash, so "nativeLibs/libcrypto.so.1.0.0" gives
			// "libcrypto.so.1.0.0". With no slash, lastIndexOf gives -1 and the whole string is
			// kept.
			String fileName = fileWithPath.substring(fileWithPath.lastIndexOf("/")+1);
			File libFile = createFileFromInputStream(is, fileName);		 
			System.load(libFile.getAbsolutePath());            

		} 
		catch (IOException ioe) 
		{
			// Only IOException is caught here; it is logged and the static block goes on to the
			// next library.
			CustomLogger.e("ContentDataFunction", "exception occured while loading native libs", ioe);                        
		} 
	}



	public static File createFileFromInputStream(InputStream inputStream, String fileName) 
	{
		try
		{
			// Writes into the app's internal files directory under the given name, replacing any
			// earlier copy of the same name.
			File f = new File(IconceptModel.context.getFilesDir()+"/"+fileName);
			OutputStream outputStream = new FileOutputStream(f);
			byte buffer[] = new byte[1024];
			int length = 0;

			// Copies in 1 KB chunks until read reports end of stream (-1).
			while((length=inputStream.read(buffer)) > 0) 
			{
				outputStream.write(buffer,0,length);
			}

			outputStream.close();
			inputStream.close();

			return f;
		} 
		catch (IOException e) 
		{
			// On an IOException the error is logged and null is returned instead of a File.
			CustomLogger.e("ContentDataFunction", "inside createFileFromInputStream()", e);
		}
		return null;
	}  

}
