/*
 * Represents one downloadable brochure in a folder list. setUpView binds the name to a row, tags
 * the download icon with this object and the share icon with the id, so click handlers can read
 * them back from the views.
 */
package com.talberio.utilities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talberio.boxservice.R;

public class BrochureData extends FolderElement {
	public String url;
	public String name;
	public boolean upToDate = false;
	public String id;
	
	public BrochureData(){
		
	}
	
	public BrochureData(String _url, String _name, boolean _upToDate, String _id){
		url = _url;
		name = _name;
		upToDate = _upToDate;
		id = _id;
	}
	
	@Override
	public void setUpView(View view){
		TextView textView = (TextView)view.findViewById(R.id.brochure_name_text);
		textView.setText(name);
		
		ImageView image = (ImageView)view.findViewById(R.id.icon_download_view);
		// The tag holds the whole object, so a click on the icon can reach url, name and upToDate.
		image.setTag(this);
		
		// upToDate comes from the local file check and picks the view icon; otherwise the row
		// shows the download icon.
		if(upToDate == true){
			image.setImageResource(R.drawable.view_drawable);
		} else {
			image.setImageResource(R.drawable.download_drawable);
		}
		
		ImageView image_share = (ImageView)view.findViewById(R.id.icon_share);
		image_share.setImageResource(R.drawable.share_drawable);
		image_share.setTag(id);
		
	}
	
}
