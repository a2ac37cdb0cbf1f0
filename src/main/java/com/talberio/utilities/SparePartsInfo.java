/*
 * Keeps an ordered list of SparePartData plus one free-text otherPart string. Parts are found by
 * id or by position, and each part's count marks it as selected: getNonZeroCounts counts them,
 * getItemWithCount returns the n-th of them in list order, and clearAllCounts resets them. clone
 * builds a new instance holding another one's parts and otherPart.
 */
package com.talberio.utilities;

import android.util.Log;

import java.util.ArrayList;

public class SparePartsInfo {
	private ArrayList<SparePartData> itemsList;
	private String otherPart;
	
	/**
	 * _length is only the initial capacity; the list starts empty.
	 */
	public SparePartsInfo(int _length)
	{
		otherPart = null;
		itemsList = new ArrayList<SparePartData>(_length);
	}
	
	public void add(String _id, String _code, String _description, String _price, String _imageUrl)
	{
		itemsList.add(new SparePartData(_id, _code, _description, _price, _imageUrl));
	}
	
	/**
	 * Unlike add(SparePartData), stores a new object with the same five strings, so its count
	 * starts at 0 and its image at null.
	 */
	public void addData(SparePartData _sPData)
	{
		itemsList.add(new SparePartData(_sPData.getId(), _sPData.getCode(), _sPData.getDescription(), _sPData.getPrice(), _sPData.getImageUrl()));
	}

	/**
	 * Compares the stored id string with the decimal form of _id, so an id stored as "007" is
	 * never found for 7; returns null when nothing matches.
	 */
	public String getDescById(int _id)
	{
		for( int i = 0; i < itemsList.size(); ++i )
		{
			if( itemsList.get( i ).getId().equals( Integer.toString( _id ) ) )
			{
				return itemsList.get( i ).getDescription();
			}
		}
		return null;
	}
	
	/**
	 * Uses the same id comparison and returns the first matching index, or -1.
	 */
	public int getPosById(int _id)
	{
		for( int i = 0; i < itemsList.size(); ++i )
		{
			if( itemsList.get( i ).getId().equals( Integer.toString( _id ) ) )
			{
				return i;
			}
		}
		return -1;
	}
	
	public SparePartData getItem(int i)
	{
		return itemsList.get(i);
	}
	
	public void add(SparePartData data)
	{
		itemsList.add(data);
	}
	
	public SparePartData getSparePartData(int _index) {
		return itemsList.get(_index);
	}

	public int getLength() {
		return itemsList.size();
	}

	/**
	 * _index counts only parts with count above zero: with counts [0, 2, 0, 1], index 0 gives the
	 * second part, index 1 the fourth, and index 2 null.
	 */
	public SparePartData getItemWithCount(int _index) {
		int count = 0;
		for(int i = 0; i < itemsList.size(); i++){
			SparePartData sPDTmp = itemsList.get(i);
			if(sPDTmp.getCount() > 0){
				Log.d("SpaePartsInfo", "count:  " + count + "i: " + _index);
				if(count == _index)
					return sPDTmp;
				count++;
			}
		}
		return null;
	}
	
	public void clearAllCounts(){
		for(int i = 0; i < itemsList.size(); i++){
			SparePartData sPDTmp = itemsList.get(i);
			sPDTmp.setCount(0);
		}
	}

	public int getNonZeroCounts(){
		int count = 0;
		for(int i = 0; i < itemsList.size(); i++){
			SparePartData sPDTmp = itemsList.get(i);
			if(sPDTmp.getCount() > 0){
				count++;
			}
		}
		return count;
	}

	public void remove(int position) {
		itemsList.remove(position);
	}	
	
	 /**
	  * Ignores this and reads only info; because add(SparePartData) stores references, both
	  * instances share the same part objects, so counts set through one show in the other.
	  */
	 public SparePartsInfo clone(SparePartsInfo info)
	 {
		 int size = info.getLength();
		 SparePartsInfo newInfo = new SparePartsInfo(size);
	
		 for(int i = 0; i < size; ++i)
		 {
			newInfo.add(info.getItem(i));			 
		 }
		 
		 newInfo.setOtherPart(info.getOtherPart());
		 return newInfo;
		 
	 }
	 
	public void clear()
	{
		otherPart = null;
		itemsList.clear();
	}
	
	public void setOtherPart(String _otherPart){ otherPart = _otherPart; }
	public String getOtherPart(){ return otherPart; }

}
