/*
 * Turns one JSON object into a MovieElement, reading title, url and url_hd with defaults when a
 * key is absent.
 */
package com.talberio.utilities;

import org.json.JSONObject;

public class MovieElementFactory extends FolderItemsFactory {
	
	@Override
	public FolderElement createElement(JSONObject element) {
		String title = element.optString("title", "error");
		// The regex \\\\ matches one literal backslash, so every backslash is removed from the
		// URL.
		String urlId = element.optString("url", "").replaceAll("\\\\", "");
		String urlHdId = element.optString("url_hd", "").replaceAll("\\\\", "");
		return new MovieElement(title, urlId, urlHdId);
	}
}
