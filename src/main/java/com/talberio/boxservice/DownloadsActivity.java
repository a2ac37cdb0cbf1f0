/*
 * Shows a browsable tree of downloadable brochures, and fetches or opens them as PDF files. On
 * creation it shows a loading dialog and runs AsyncGetDownloads, which stores the returned
 * FolderStructure in the static folders field. The static EfficientAdapter reads that same field
 * and lists child folders first, then files. Tapping a folder row moves into it, and Back moves up
 * or, at the top, asks for a second press. downloadViewCallback either runs DownloadFile to save a
 * brochure under boxService on external storage and then open it, or opens the saved copy
 * directly; both paths check the target with isInsideDir.
 */
package com.talberio.boxservice;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talberio.utilities.BrochureData;
import com.talberio.utilities.FileDirOperationsHelper;
import com.talberio.utilities.FolderStructure;
import com.talberio.utilities.GUIHelper;
import com.talberio.utilities.HttpHelper;
import com.talberio.utilities.MyLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class DownloadsActivity extends ListActivity
{
	private static final String TAG = new String("DownloadsActivity");
	/**
	 * Shared by the activity and the static adapter. It is null until AsyncGetDownloads finishes
	 * and is set back to null if the fetch fails; getCount treats null as an empty list.
	 */
	private static FolderStructure folders = null;

	/**
	 * Set by the first Back press at the top folder, so the second press leaves; cleared on
	 * resume.
	 */
	private boolean backPressedOnce = false;
	/**
	 * Holds whichever dialog is current: the list-loading one from onCreate or a download one from
	 * downloadViewCallback, each replacing the reference.
	 */
	private ProgressDialog mProgressDialog;
	private AsyncGetDownloads taskGetDownloads;
	private DownloadFile downloadFile;
	private EfficientAdapter adapter;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	MyLog.Log_d(TAG, "onCreate");
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.brochures_activity);
              

        // The adapter is attached before the fetch; while folders is null it reports zero rows, so
        // the list starts empty.
        adapter = new EfficientAdapter(this);
        setListAdapter(adapter);
        
        MyLog.Log_d(TAG, "onCreate end");   
        
        // Shown before the fetch starts. Cancelling it also cancels taskGetDownloads through
        // cancelLoadingDialog.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Please wait");
        mProgressDialog.setTitle("Loading");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface pd) {
                           	   
            	cancelLoadingDialog();
            }
        });
        taskGetDownloads = new AsyncGetDownloads();
        taskGetDownloads.execute();
        
        MyLog.Log_d(TAG, "onCreate end");  
    		
    	FileDirOperationsHelper.checkCorrectkDirs();
    }
               

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) 
    {
    	// Positions below the child-folder count are folder rows; file rows are handled by their
    	// own buttons and ignored here. Example: with 3 children, position 2 opens the third
    	// folder and position 3 does nothing. folders must be non-null, which holds once rows
    	// exist.
    	if(position<folders.getCurrent().children.size())
    	{
    		String name = folders.getCurrent().children.get(position).name;
    		folders.moveTo(name);
    			
    		MyLog.Log_d(TAG, "onClick move to "+name);
    		// Redraws the list from the new current folder.
    		adapter.notifyDataSetChanged();
   	
    	}
    	

    }
    
   
    
    /**
     * Click handler for a brochure row's button; the view's tag must be a BrochureData. Requires
     * mounted external storage, because both downloading and opening use the boxService folder
     * there.
     */
    public void downloadViewCallback(View view)
    {
    	if(!externalStorageAvailable())
    	{
    		GUIHelper.showAlertDialog(this, "Sorry", "Your external storage (SD card or flash memory) is currently unavailable");
    	}
    	else
    	{
    		
	    	int duration = Toast.LENGTH_SHORT; 
	    	BrochureData brochure = (BrochureData)view.getTag();
	    	String txt;
	    	if(brochure.upToDate)
	    		txt = "view";
	    	else
	    		txt = "download";
	    	Toast toast = Toast.makeText(this, "Download or view: "+txt,duration);
	
	    	toast.show();
	    	
	    	// A brochure not marked up to date is downloaded first, and DownloadFile.onPostExecute
	    	// opens it afterwards.
	    	if(!brochure.upToDate)
	    	{
	       		// Cancelling this dialog runs cancelDialog, which also cancels the download task.
	       		mProgressDialog = ProgressDialog.show(this, "Downloading","Please wait", true, true, new DialogInterface.OnCancelListener() {
	                @Override
	                public void onCancel(DialogInterface pd) {
	                               	   
	                	cancelDialog();
	                }
	            });
	       		
	    		downloadFile = new DownloadFile(brochure);
	    		downloadFile.execute(new String[]{brochure.url});
	    	}
	    	else
	    	{
	    		
	    		// Same path that DownloadFile writes to, so an up-to-date brochure is read from
	    		// where it was saved.
	    		String path = Environment.getExternalStorageDirectory() + "/boxService"+"/"+brochure.name;
	    		File manual = new File(path);
	    		
	    		// Rejects a brochure name that resolves outside boxService after canonicalisation,
	    		// for example one containing "../".
	    		if(!isInsideDir(new File(Environment.getExternalStorageDirectory() + "/boxService"), manual))
	    		{
	    			GUIHelper.showAlertDialog(this, "Failure", "Could not open manual");
	    			return;
	    		}
	    		
	    		openPdf(manual);
	    		
	    	}
	    		
    	} 	
    }


	public void shareCallback(View view) 
	{
		// The share button's tag holds the brochure id as a String, passed to
		// ShareBrochureActivity under the extra key "id".
		String id = (String)view.getTag();
		
		Intent i = new Intent(this, ShareBrochureActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("id", id);
			    startActivity(i);
	}
  
    @Override
	public void onResume()
	{
		super.onResume();
		// Resets the double-press state, so an earlier single press no longer counts.
		backPressedOnce = false;
	}
    
    /**
     * Back leaves at once while nothing is loaded. Otherwise it first climbs the folder tree, and
     * only at the top folder does it need two presses to leave, the first of which only shows a
     * toast.
     */
    @Override
    public void onBackPressed() 
    {
    	// nothing loaded yet
    	if(folders == null)
    		super.onBackPressed();
    	// if can move back then return
    	else if(folders.moveBack())
    	{
    		adapter.notifyDataSetChanged();
    		
    	}
    	else
    	{
    	// if back pressed once before
    	if(!backPressedOnce)
    	{
    		backPressedOnce = true;
    		int duration = Toast.LENGTH_SHORT; 
			Toast toast = Toast.makeText(this, "Press back again to log out",duration);

		    toast.show();
    	}
    	// second time logout
    	else
    	{
    		super.onBackPressed();
    	}
    	}
    }	
    
    
     
    /**
     * Fetches the folder tree off the main thread; onPostExecute runs on the main thread and
     * publishes the result.
     */
    private class AsyncGetDownloads extends AsyncTask<Void, Void, FolderStructure>
    {
    	private final String TAG = new String("AsyncGetDownloads");
    	
		@Override
		protected FolderStructure doInBackground(Void... params) 
		{
			return HttpHelper.instance().getDownloads();
		}
	     
		protected void onPostExecute(FolderStructure folder) 
		{
			if(mProgressDialog != null)
				mProgressDialog.dismiss();
			if(folder == null)
			{
				// On failure the user is offered a return to BoxServiceActivity; execution
				// continues and sets folders to null, which empties the list.
				GUIHelper.showDialogWithActionFinishAndStart(DownloadsActivity.this, BoxServiceActivity.class, DownloadsActivity.this, "Failure", "Could not download brochures list try to relog");
			}

			folders = folder;
			if(folders != null)
				folders.getFilesList(folders.getCurrent());
			// Runs even on failure, so the list reflects the null state.
			adapter.notifyDataSetChanged();
		}
    }
    
    /**
     * Cancels the brochure download. cancelLoadingDialog is the counterpart for the list fetch.
     */
    public void cancelDialog() 
    {
        // Each step is null-checked, so this can run before either object exists.
        if (mProgressDialog != null) {
        	mProgressDialog.dismiss();
        }
        if (downloadFile != null) {
        	downloadFile.cancel(true);
        }
  
    }
    
    /**
     * Runs when the onCreate loading dialog is cancelled. A cancelled AsyncTask skips
     * onPostExecute, so folders keeps its previous value.
     */
    public void cancelLoadingDialog() 
    {
        if (mProgressDialog != null) {
        	mProgressDialog.dismiss();
        }
        if (taskGetDownloads != null) {
        	taskGetDownloads.cancel(true);
        }
  
    }
    
    /**
     * Async task to download file from URL
     * */
    private class DownloadFile  extends AsyncTask<String, Integer, Boolean> {
       
    	/**
    	 * Absolute target path: the boxService folder on external storage plus the brochure name,
    	 * e.g. .../boxService/guide.pdf.
    	 */
    	private String path;
    	/**
    	 * The brochure being fetched; it is marked up to date only after a successful download.
    	 */
    	private BrochureData file;
    	private final String TAG = new String("DownloadFile1");
    	
        public DownloadFile(BrochureData _file)
        {
        	
        	path =Environment.getExternalStorageDirectory() + "/boxService"+"/";
        	file = _file;
        	path = path.concat(file.name);
        	
        }

        /**
         * Downloading file in background thread
         * */
        @Override
        protected Boolean doInBackground(String... f_url) 
        {
        	try
        	{
        		MyLog.Log_d(TAG, "doInBackground");
        		// The path check comes before any network access, so a bad name fails without
        		// opening a connection.
        		if(!isInsideDir(new File(Environment.getExternalStorageDirectory() + "/boxService"), new File(path)))
        		{
        			MyLog.Log_d(TAG, "Could not download manual, invalid file name");
        			return false;
        		}
                // Only the first URL argument is used.
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
               
                MyLog.Log_d(TAG, "doInBackground downloading file");

                // Output stream
                OutputStream output = null;
                // Bytes are read through url.openStream(), not through the connection object
                // opened above.
                InputStream input = new BufferedInputStream(url.openStream());
               
                output = new FileOutputStream(path);
               // Copies in 1024-byte chunks until read returns -1 at end of stream; only count
               // bytes of each chunk are written, so a short last read writes just what arrived.
               byte data[] = new byte[1024];

                   int count;
                   while ((count = input.read(data)) != -1) {
                           output.write(data, 0, count);
                   }
                   // flushing output
                   output.flush();
                   // closing streams
                   output.close();
                   input.close();
        	}
        	catch (Exception e) {
                // Any failure, such as a malformed URL or an I/O error, is reported as false, and
                // onPostExecute then shows an alert.
                MyLog.Log_d(TAG, "Could not download manual "+e.getMessage());
                return false;
        	}
        	
        	 return true;
        	
        }

        
        /**
         * After completing background task
         * Dismiss the progress dialog
         * **/
        protected void onPostExecute(Boolean result) {
        	MyLog.Log_d(TAG, "doInBackground downloading file");
            // dismiss the dialog after the file was downloaded
        	if(mProgressDialog != null)
        		mProgressDialog.dismiss();

              // A false result shows an alert and leaves the brochure marked as not up to date, so
              // a later tap tries the download again.
              if(!result)
              {
            	  MyLog.Log_d(TAG, "onPostExecute Could not download manual");
            	  GUIHelper.showAlertDialog(DownloadsActivity.this, "Failure", "Could not download manual");
            	  return;
              }
              else
              {
            	  MyLog.Log_d(TAG, "onPostExecute Launching pdf viewer");
            	  File manual = new File(path);
            	  // Marks the downloaded BrochureData up to date, so the next tap opens the file
            	  // instead of downloading it.
            	  file.upToDate = true;
            	  // Refreshes the rows so the brochure's row reflects its new state.
            	  adapter.notifyDataSetChanged();
            	  openPdf(manual);

                }
        }

    }

    /**
     * Opens the file with an installed PDF viewer. queryIntentActivities first checks that one
     * exists, since startActivity with no matching activity throws ActivityNotFoundException.
     */
    private void openPdf(File manual)

    {

    Intent intent = new Intent(Intent.ACTION_VIEW);

    intent.setDataAndType(Uri.fromFile(manual), "application/pdf");
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


    PackageManager pm = getPackageManager();

    List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);



    if (list != null && list.size() > 0) {

        startActivity(intent);

    } else {

    	GUIHelper.showAlertDialog(DownloadsActivity.this, "Sorry", "You don't have a proper application installed to view pdf files");
    
    }

    }
    
    /**
     * Returns true if the given file lies inside the given directory
     */
    private static boolean isInsideDir(File dir, File f)
    {
        try {
            // The trailing separator makes the match cover whole directory names: with base
            // /sdcard/boxService/, /sdcard/boxServiceX/a.pdf does not match, and neither does the
            // directory itself. Canonical paths resolve "..", and an IOException counts as
            // outside.
            String base = dir.getCanonicalPath() + File.separator;
            return f.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns true if external storage is available
     */
    private boolean externalStorageAvailable() 
    {
        String state = android.os.Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
    /**
     * Static adapter reading the outer static folders field. The rows are the current folder's
     * child folders followed by its files.
     */
    private static class EfficientAdapter extends BaseAdapter
    {		    
	    private static final String TAG = new String("EfficientAdapter");
	
	    private LayoutInflater mInflater;
	
	    public EfficientAdapter(Context context)
	    {
	    	MyLog.Log_d(TAG, "EfficientAdapter");
	    	mInflater = LayoutInflater.from(context);
	    }
	
	    public int getCount()
	    {
	    	MyLog.Log_d(TAG, "getCount");
	    	// Example: 2 child folders and 3 files give 5 rows.
	    	return folders == null ? 0 :  folders.getCurrent().children.size()+folders.getCurrent().files.size();
	    }
	
	    public Object getItem(int position)
	    {
	    	MyLog.Log_d(TAG, "getItem");
	    	// Items are identified only by position; getView looks up the data itself.
	    	return position;
	    }
	
	    public long getItemId(int position)
	    {
	    	MyLog.Log_d(TAG, "getItemId");
	    	return position;
	    }
	    
	    @Override
	    public int getItemViewType(int position) 
	    {
	          // Type 0 is a folder row and 1 a file row. This must agree with getViewTypeCount, so
	          // that recycled views come back with the matching layout.
	          return (position<folders.getCurrent().children.size()? 0 : 1);
	    }
	
	
	    @Override
	    public int getViewTypeCount() 
	    {
	          return 2;
	    }
	    
	    
		public View getView(int position, View convertView, ViewGroup parent)
	    {
			MyLog.Log_d(TAG, "getView");
			
	        int itemType = getItemViewType(position); 
	        // The list only passes a recycled view of the same type, so inflating is needed only
	        // when none is given.
	        if (convertView == null)
	        {
	        		 
		            if (itemType == 0)
		            {
		            		convertView = mInflater.inflate(R.layout.downloads_folder_item, null);
		            }
		            else
		            {
		            	convertView = mInflater.inflate(R.layout.brochure_item, null);
		            }
		           
	        }
	        
	        
	    	if(folders != null)
	    	{
	    		if(itemType == 0)
	    		{
	    		String txt = folders.getCurrent().children.get(position).name;
	    				TextView catName = (TextView) convertView.findViewById(R.id.folder_name);   
	    				catName.setText(txt);
	    		}
	    		else
	    		{
	    			// The file index is the position minus the folder count: with 2 children,
	    			// position 3 is files[1].
	    			int pos = position - folders.getCurrent().children.size();
	    			// The BrochureData fills in the row itself.
	    			folders.getCurrent().files.get(pos).setUpView(convertView);
	    		}
	    		}
	    	
	       return convertView;
	    }   
    }	
    
}
