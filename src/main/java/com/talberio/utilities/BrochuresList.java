/*
 * Keeps a lazily created, shared list of BrochureData with index access and lookup by name.
 */
package com.talberio.utilities;

import java.util.ArrayList;

public class BrochuresList {
	private ArrayList<BrochureData> brochures = new ArrayList<BrochureData>();
	private static BrochuresList list = null;
	
	public void add(BrochureData brochure){
		brochures.add(brochure);
	}
	
	public int size(){
		return brochures.size();
	}
	
	public static BrochuresList instance(){
		if(list == null){
			list = new BrochuresList();
		}
		return list;
	}
	
	public BrochureData get(int i){
		return brochures.get(i);
	}
	
	/**
	 * Besides emptying the list, this drops the shared reference, so the next instance() builds a
	 * new object; callers that still hold the old one keep an empty list.
	 */
	public void clear(){
		brochures.clear();
		list  = null;
	}

	public void set(int index, BrochureData brochure){
		brochures.set(index, brochure);
	}
	
	/**
	 * Returns the first index whose name equals the given brochure's name, or -1; stored entries
	 * must have non-null names.
	 */
	public int getIndex(BrochureData brochure){
		int index = -1;
		for (int i = 0; i < brochures.size(); i++){
			if(brochures.get(i).name.equals(brochure.name)){
				index = i;
				break;
			}
		}
		return index;
	}
}
