/*
 * Represents one spare part row: string id, code, description, price and image URL, a numeric copy
 * of the id, a selected count and a cached Bitmap. setUpView fills a list row's description and
 * price texts, then shows the cached bitmap or, when there is none, sets a placeholder drawable
 * tied to an AsyncImageDownload and starts fetching imageUrl. equals compares every field except
 * the bitmap.
 */
package com.talberio.utilities;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talberio.boxservice.R;
import com.talberio.boxservice.SparePartsActivity;

public class SparePartData extends FolderElement {
	public SparePartData(String _id, String _code, String _description,
			String _price, String _imageUrl) {
		super();
		id = _id;
		code = _code;
		description = _description;
		price = _price;
		imageUrl = _imageUrl;
		// The id must be a decimal integer string; an empty or non-numeric id, such as the
		// factory's empty default, throws NumberFormatException here.
		idNumber = Integer.parseInt(id);
		count = 0;
		image = null;
	}

	/**
	 * Both setId overloads keep id and idNumber in step, for example "42" gives idNumber 42 and 42
	 * gives id "42".
	 */
	public void setId(String _newId){
		id = _newId;
		idNumber = Integer.parseInt(id);
	}
	public void setId(int _id){
		idNumber = _id;
		id = Integer.toString(_id);
	}
	public void setCount(int _newCount){ 
		count = _newCount; 
	}
	public void setCode(String _newCode){ code = _newCode; }
	public void setDescription(String _newDescription){ description = _newDescription; }
	public void setPrice(String _newPrice){ price = _newPrice; }
	public void setImageUrl(String _newImageUrl){ imageUrl = _newImageUrl; }
	public void setImage(Bitmap _image) { image = _image; }
	public String getId(){ return id; }
	public String getCode(){ return code; }
	public String getDescription(){ return description; }
	public String getPrice(){ return price; }
	public String getImageUrl(){ return imageUrl; }
	public int getIdNumber(){ return idNumber; }
	public int getCount(){ return count; }
	public Bitmap getImage ( ) { return image; }

	/**
	 * The fields are public, so writing id or idNumber directly skips setId and can leave the two
	 * out of step.
	 */
	public String id;
	public String code;
	public String description;
	public String price;
	public String imageUrl;
	public int idNumber;
	public int count;
	public Bitmap image;

	
	@Override
	public void setUpView(View convertView){
		((TextView)convertView.findViewById(R.id.description_text)).setText(description);
		((TextView)convertView.findViewById(R.id.price_text)).setText(price + " $");

		ImageView im = (ImageView)convertView.findViewById(R.id.icon);
		if(image != null) {
			im.setImageBitmap(image);
		}
		else {
			
			// The task receives both the ImageView and this element, and the DownloadedDrawable
			// wrapping it is set on the view before execute starts the download.
			AsyncImageDownload d = new AsyncImageDownload(im, this);
			SparePartsActivity.DownloadedDrawable di = new SparePartsActivity.DownloadedDrawable(d);
			im.setImageDrawable(di);
			d.execute(imageUrl);
		}	
	}
	
	@Override
	public boolean equals( Object obj ) {
		if( obj != null ) {
			
			if( obj == this ) {
				return true;
			}
			else if( obj instanceof SparePartData ) {
				SparePartData other = (SparePartData)obj;
				
				// Needs non-null strings on this object; count is compared too, so the same part
				// with a different selected count is not equal.
				return code.equals( other.code ) &&
						id.equals( other.id ) &&
						description.equals( other.description ) &&
						price.equals( other.price ) &&
						imageUrl.equals( other.imageUrl ) &&
						idNumber == other.idNumber &&
						count == other.count;
			}
		}
		
		return false;
	}
}
