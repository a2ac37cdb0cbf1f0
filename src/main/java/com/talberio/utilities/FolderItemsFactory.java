/*
 * Base factory for folder items; unless overridden, createElement returns null, and
 * FolderStructure still adds that null as a file entry.
 */
package com.talberio.utilities;

import org.json.JSONObject;

public abstract class FolderItemsFactory {
	public FolderElement  createElement(JSONObject obj){
		return null;
	}
}
