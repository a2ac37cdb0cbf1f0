package com.talberio.utilities;

import org.json.JSONObject;

public class BrochuresFactory extends FolderItemsFactory {

	@Override
	public FolderElement createElement(JSONObject obj)
	{ 
			String nextUrl = obj.optString("url", "");
			nextUrl = nextUrl.replaceAll("\\\\", "");
			String name = obj.optString("fileName", "");
			long size = obj.optLong("size", 0);
			long lastModified = obj.optLong("lastModified", 0);
			String id = obj.optString("id", "0");
			boolean upToDate = FileDirOperationsHelper.checkIfUpToDate(name, size, lastModified);
			return new BrochureData(nextUrl, name, upToDate, id);
	}
}
