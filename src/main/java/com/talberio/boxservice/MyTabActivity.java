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
	        // Downloads.
	        TabHost tabHost = getTabHost();

	        // Tab for Videos
	        TabSpec videosSpec = tabHost.newTabSpec("Videos");
	        // setting Title and Icon for the Tab
	        videosSpec.setIndicator("Videos", getResources().getDrawable(R.drawable.icon_videos_tab));
	        Intent videosIntent = new Intent(this, VideoFoldersActivity.class);
	        videosSpec.setContent(videosIntent);

	        // Tab for spare parts
	        TabSpec partsSpec = tabHost.newTabSpec("Parts");        
	        partsSpec.setIndicator("Parts", getResources().getDrawable(R.drawable.icon_spare_parts_tab));
	        Intent partsIntent = new Intent(this, SparePartsActivity.class);
	        partsSpec.setContent(partsIntent);

	        // Tab for downloads
	        TabSpec downloadsSpec = tabHost.newTabSpec("Downloads");        
	        downloadsSpec.setIndicator("Downloads", getResources().getDrawable(R.drawable.icon_manuals_tab));
	        Intent downloadsIntent = new Intent(this, DownloadsActivity.class);
	        downloadsSpec.setContent(downloadsIntent);

	        // Adding all TabSpec to TabHost
	        tabHost.addTab(videosSpec); // Adding videos tab
	        tabHost.addTab(partsSpec); // Adding spare parts tab
	        tabHost.addTab(downloadsSpec); // Adding downloads tab
	        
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
