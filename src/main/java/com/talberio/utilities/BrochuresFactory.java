/*
 * Factory that turns each file JSON object into a BrochureData through
 * DownloadsJSONParser.getFile.
 */
package com.talberio.utilities;

import org.json.JSONObject;

public class BrochuresFactory extends FolderItemsFactory {

	@Override
	public FolderElement createElement(JSONObject obj)
	{ 
			return DownloadsJSONParser.getFile(obj);
	}
}
