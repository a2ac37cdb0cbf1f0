/*
 * Provides static accessors for the downloads JSON: the folders and files arrays, the success
 * flag, and conversion of one file object into a BrochureData.
 */
package com.talberio.utilities;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadsJSONParser {
	
	public static JSONArray getFolders(JSONObject obj){
		// optJSONArray gives null when the key is missing or not an array; FolderStructure checks
		// for null before looping.
		return obj.optJSONArray("folders");
	}
	
	public static boolean getSuccess(JSONObject obj){
		return obj.optBoolean("success", false);
	}
	
//	===================
//	METHODS FOR BROCHURES STRUCTURE
//	===================
	public static JSONArray getFiles(JSONObject obj){
		return obj.optJSONArray("files");
	}

	public static BrochureData getFile(JSONObject obj){
		String nextUrl = obj.optString("url", "");
		// The regex "\\\\" matches one literal backslash, so every backslash character is removed
		// from the url.
		nextUrl = nextUrl.replaceAll("\\\\", "");
		String name = obj.optString("fileName", "");
		long size = obj.optLong("size", 0);
		long lastModified = obj.optLong("lastModified", 0);
		String id = obj.optString("id", "0");
		// This check may delete a stale local copy as a side effect, so parsing a file entry can
		// change storage.
		boolean upToDate = FileDirOperationsHelper.checkIfUpToDate(name, size, lastModified);
		return new BrochureData(nextUrl, name, upToDate, id);
	}
}
