/*
 * Folder item for a video with a standard and an HD url. setUpView shows the title, then tags the
 * HD button with the HD url and the row view with the standard url, so click handlers can read the
 * url from the tag.
 */
package com.talberio.utilities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talberio.boxservice.R;

public class MovieElement extends FolderElement{
	
	public String title;
	public String url;
	public String urlHD;
	
	public MovieElement(String ti, String ur, String ur_hd) {
		title = ti;
		url = ur;
		urlHD = ur_hd;
	}
	
	@Override
	public void setUpView(View view) {
		
		TextView tit = (TextView) view.findViewById(R.id.title);
		tit.setText(title);
		
		Button button = (Button) view.findViewById(R.id.hd_button);
		button.setTag(urlHD);
		
		// The row tag is rewritten on every bind, so a recycled view always carries the url of the
		// item bound last.
		view.setTag(url);
	}
}
