/*
 * Tree node for a folder: a parent link (null at the root), a name, subfolders and file elements.
 */
package com.talberio.utilities;

import java.util.ArrayList;

public class FolderData {
	public FolderData parent;
	public String name = new String();
	public ArrayList<FolderData> children = new ArrayList<FolderData>();
	public ArrayList<FolderElement> files = new ArrayList<FolderElement>();
	
}
