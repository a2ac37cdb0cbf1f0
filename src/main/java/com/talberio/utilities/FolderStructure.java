/*
 * Builds a FolderData tree from nested JSON and keeps a cursor, currentFolder, for navigating it.
 * fillFolder recurses through each "folders" array and turns every "files" entry into a
 * FolderElement using the factory given to the constructor. The root call, with a null parent,
 * sets the cursor to the new root. moveTo and moveBack then move the cursor one level down by
 * child name or up to the parent, and getFilesList flattens any subtree.
 */
package com.talberio.utilities;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FolderStructure {
	
	
	private final static String TAG = "FOLDER STRUCTURE";
	
	private FolderData currentFolder = null;

//	=======================================================
//	METHOD TO FILL THE FOLDER STRUCTURE (JSON -> JAVA OBJ)
//	=======================================================
	
	public FolderData fillFolder(JSONObject obj, FolderData parent){
		
		FolderData folder = new FolderData();
		// Only the top-level call resets the cursor; recursive calls pass a parent and leave it
		// alone.
		if(parent == null)
			currentFolder = folder;
		
		folder.parent = parent;
		folder.name = obj.optString("name");
		
		// A node's files are added before its child folders are built; both keep the order of
		// their JSON arrays.
		fillFiles(obj, folder);
	
		JSONArray foldersArray = DownloadsJSONParser.getFolders(obj);
		if(foldersArray != null){
			for(int j = 0; j < foldersArray.length(); j++){
				// Each entry must be a JSON object, since a null from optJSONObject reaches
				// optString in the recursive call.
				JSONObject nextFolder = foldersArray.optJSONObject(j);
				folder.children.add(fillFolder(nextFolder, folder));
			}
		}
		return folder;
	}
	
//	=======================================================
//	METHODS TO SUPPORT INITIAL FOLDER STRUCTURE FROM JSON
//	=======================================================
	
		private void fillFiles(JSONObject obj, FolderData folder){ 
		 
			JSONArray items = DownloadsJSONParser.getFiles(obj);
			if(items != null){
				for(int i = 0; i < items.length(); i++){
					// itemFactory is set by the constructor before any fill call can run; whatever
					// it returns, null included, is appended.
					FolderElement fileEl  = itemFactory.createElement(items.optJSONObject(i));
					folder.files.add(fileEl);
				}
			}
		}
		
//	=======================================================
//	METHODS FOR NAVIGATION    
//	=======================================================
		
		public boolean moveBack(){
			boolean moved = false;
			// fillFolder must have run with a null parent first, or currentFolder is null; at the
			// root the cursor stays and false is returned.
			if(currentFolder.parent != null){
				currentFolder = currentFolder.parent;
				MyLog.Log_d(TAG, "move back to "+ currentFolder.name);
				moved = true;
			}
			return moved;
		}
		
		/**
		 * Searches only the cursor's direct children and returns the first index whose name
		 * matches, or -1.
		 */
		public int findChild(String name){
			int index = -1;
			for(int i = 0; i < currentFolder.children.size(); i++){
				if(name.equals(currentFolder.children.get(i).name)){
					index = i;
					break;
				}
			}
			return index; 
		}
		
		public FolderData getCurrent(){
			return currentFolder;
		}
		
		public void moveTo(String name){
			int position = findChild(name);
			// An unknown name leaves the cursor where it was and gives the caller no signal.
			if(position > -1)
				currentFolder = currentFolder.children.get(position);
		}
		
		// collects files of the folder and all its subfolders into a new list
		public List<FolderElement> getFilesList(FolderData data){
			// Depth-first: a folder's own files come first, then each child's full list in child
			// order; e.g. root [a], child [b], grandchild [c] gives [a, b, c].
			List<FolderElement> fileList = new LinkedList<FolderElement>(); 
			for(int i = 0; i < data.files.size(); i++){
				fileList.add(data.files.get(i));
			}
			for(int j = 0; j < data.children.size(); j++){
				fileList.addAll(getFilesList(data.children.get(j)));
			}
			return fileList;
		}
		
//=======================================================
//		METHODS FOR INTERACTING WITH CHILDREN REQUIRE SPECIFIC FACTORY
//=======================================================
		private FolderItemsFactory itemFactory;
		
		/**
		 * The factory decides which FolderElement subtype each file becomes; e.g. BrochuresFactory
		 * yields BrochureData.
		 */
		public FolderStructure(FolderItemsFactory it){
			itemFactory = it;
		}

}
