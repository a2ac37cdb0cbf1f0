package com.talberio.boxservice;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.talberio.boxservice.Adresses.EditUserAdressActivity;
import com.talberio.boxservice.userData.EditUserDataActivity;
import com.talberio.utilities.MyLog;

/**
 * Hosts three tabs, and each tab runs its own activity: videos, spare parts and downloads.
 */
public class MyTabActivity extends TabActivity 
{
		/**
		 * Log lines from this class appear under "ClipListActivity".
		 */
		private final static String TAG = new String("ClipListActivity");

	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) 
	    {
	    	MyLog.Log_d(TAG, "onCreate");
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.clip_list_layout);

	        
	        // Tab indices follow the order of the addTab calls: 0 is Videos, 1 Parts and 2
	        // Downloads. The variable names do not match their tabs.
	        TabHost tabHost = getTabHost();

	        // Tab for Videos
	        TabSpec photospec = tabHost.newTabSpec("Videos");
	        // setting Title and Icon for the Tab
	        photospec.setIndicator("Videos", getResources().getDrawable(R.drawable.icon_videos_tab));
	        Intent photosIntent = new Intent(this, VideoFoldersActivity.class);
	        photospec.setContent(photosIntent);

	        // Tab for spare parts
	        TabSpec songspec = tabHost.newTabSpec("Parts");        
	        songspec.setIndicator("Parts", getResources().getDrawable(R.drawable.icon_spare_parts_tab));
	        Intent songsIntent = new Intent(this, SparePartsActivity.class);
	        songspec.setContent(songsIntent);

	        // Tab for downloads
	        TabSpec videospec = tabHost.newTabSpec("Downloads");        
	        videospec.setIndicator("Downloads", getResources().getDrawable(R.drawable.icon_manuals_tab));
	        Intent videosIntent = new Intent(this, DownloadsActivity.class);
	        videospec.setContent(videosIntent);

	        // Adding all TabSpec to TabHost
	        tabHost.addTab(photospec); // Adding videos tab
	        tabHost.addTab(songspec); // Adding spare parts tab
	        tabHost.addTab(videospec); // Adding downloads tab
	        
	        // Opens on the Parts tab. This must come after the addTab calls, because an index only
	        // exists once its tab is added.
	        tabHost.setCurrentTab(1);
	        
	        MyLog.Log_d(TAG, "onCreate end");
	    }

	    
	    public boolean onCreateOptionsMenu(Menu menu) 
	    {
	    	MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.user_data_change_menu, menu);
	        return true;
	    }
	    
	    /**
	     * Returns true for every item, so unmatched ids are also treated as handled.
	     */
	    public boolean onOptionsItemSelected(MenuItem item) 
	    {
	        // Handle item selection
	        switch (item.getItemId()) 
	        {
	            case R.id.update_user_data:
	            	Intent intent = new Intent(this, EditUserDataActivity.class);
	            	startActivity(intent);
	                break;
	            case R.id.edit_user_addresses:
	            	// Reuses the intent variable declared in the first case, since all cases share
	            	// the switch scope.
	            	intent = new Intent(this, EditUserAdressActivity.class);
	            	startActivity(intent);
	                break;
	        }
	        return true;
	    }
}
