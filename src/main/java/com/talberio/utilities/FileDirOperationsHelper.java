/*
 * Holds local storage helpers rooted at a boxService folder on external storage. One creates that
 * folder; the other decides whether a downloaded brochure is current by comparing the local file's
 * timestamp and size with the server's values, and deletes the local copy when they disagree.
 */
package com.talberio.utilities;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileDirOperationsHelper {
	
	/**
	 * Built once at class load; the trailing slash lets file names be appended directly.
	 */
	private static final String boxServicePath =  Environment.getExternalStorageDirectory() + "/boxService/";
	private static final String brochuresPath =  boxServicePath + "brochures/";
	private static final String manualsPath =  boxServicePath + "manuals/";
	
//==================================
//CREATE THE MAIN APP DIR IF MISSING
//==================================
	public static void checkCorrectkDirs(){
		File boxSfolder = new File(boxServicePath);
		// mkdirs also creates missing parent folders; its boolean result is not checked.
		if(!boxSfolder.exists() || !boxSfolder.isDirectory()){
			boxSfolder.mkdirs();
		}
	}
	
//==================================
//METHODS FOR BROCHURES STRUCTURE
//==================================	
	
	// deletes the local copy when it is older than the server's or its size differs
	static boolean checkIfUpToDate(String name, long size, long lastModified){
		boolean upToDate =false; 
		File brochureFile = new File(boxServicePath + name);
		// A name such as "../x" resolves outside the root and is treated as absent, so nothing
		// outside the root is deleted.
		if(isInsideBoxService(brochureFile) && brochureFile.exists()){
			long fileModified =  brochureFile.lastModified(); 
			// Example: a server lastModified of 2000 against a local 1500 deletes the file; when
			// the local value is equal or newer, the size decides.
			if(fileModified < lastModified){
				brochureFile.delete();
			} else{
				long fileSize =  brochureFile.length();
				// Example: server size 1024 against a local length of 1000 deletes the file; only
				// matching sizes return true.
				if(fileSize != size){
					brochureFile.delete();
				} else{
					upToDate = true;
				}
			}
		}
		return upToDate;
	}
	
	private static boolean isInsideBoxService(File file){
		try {
			// The trailing separator makes a sibling folder such as "boxServiceX" fail the prefix
			// test.
			String base = new File(boxServicePath).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// When canonicalization fails the file counts as outside, so the caller reports it as
			// not up to date and deletes nothing.
			return false;
		}
	}
	
}
