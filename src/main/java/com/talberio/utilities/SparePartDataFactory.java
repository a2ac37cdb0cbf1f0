/*
 * Maps one JSON object to a SparePartData, using empty strings for any missing id, code,
 * description, price or image key.
 */
package com.talberio.utilities;

import org.json.JSONObject;

public class SparePartDataFactory extends FolderItemsFactory {
	
	@Override
	public FolderElement createElement(JSONObject element) {
		String id;
		String code;
		String description;
		String price;
		String imageUrl;
		
		id = element.optString("id", "");
		code = element.optString("code", "");
		description = element.optString("description", "");
		price = element.optString("price", "");
		// The regex matches four literal forward slashes in a row, and each such run is removed;
		// backslashes are left as they are.
		imageUrl = element.optString("image", "").replaceAll("////", "");
		
		return new SparePartData( id, code, description, price, imageUrl );
	}
}
