package com.talberio.utilities;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadsJSONParser {
	
	public static JSONArray getFolders(JSONObject obj){
		JSONArray items = obj.optJSONArray("folders");
		return items;
	}
	
	public static boolean getSuccess(JSONObject obj){
		boolean success = obj.optBoolean("success", false);
		return success;
	}
	
//	===================
//	METHODS FOR BROCHURES STRUCTURE
//	===================
	public static JSONArray getFiles(JSONObject obj){
		JSONArray items = obj.optJSONArray("files");
		return items;
	}

	public static BrochureData getFile(JSONObject obj){
		String nextUrl = obj.optString("url", "");
		nextUrl = nextUrl.replaceAll("\\\\", "");
		String name = obj.optString("fileName", "");
		long size = obj.optLong("size", 0);
		long lastModified = obj.optLong("lastModified", 0);
		String id = obj.optString("id", "0");
		boolean upToDate = FileDirOperationsHelper.checkIfUpToDate(name, size, lastModified);
		BrochureData file = new BrochureData(nextUrl, name, upToDate, id);
		return file;
	}
}
