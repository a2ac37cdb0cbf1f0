/*
 * Checks on start whether the server offers a newer build of this app and, if so, downloads it and
 * hands it to the system installer. onCreate shows a loading dialog and runs AsyncCheckForUpdate,
 * which compares the server's app code with the installed versionCode and stores the download URL.
 * On the UI thread it then calls updateApp, which starts DownloadFile behind a cancellable dialog.
 * The package is written to external storage and is offered for install only if its package name
 * and signature set match the installed app. mProgressDialog is shared by both tasks and
 * cancelDialog, and two button callbacks open the sign-up or login screens.
 */
package com.talberio.boxservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.talberio.boxservice.userData.SignUpActivity;
import com.talberio.utilities.HttpHelper;
import com.talberio.utilities.HttpResponseParser;
import com.talberio.utilities.MyLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;

public class BoxServiceActivity extends Activity {
	
	private static final String TAG = new String("BoxServiceActivity");
	
	private AsyncCheckForUpdate checkUpdate;
	private ProgressDialog mProgressDialog;
	
	private DownloadFile downloadFile;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	MyLog.Log_d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.box_service_layout);
        
        
        // The task keeps this activity as its Context so it can read this app's installed package
        // info in the background.
        checkUpdate = new AsyncCheckForUpdate(this);
        
        mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Please wait");
		mProgressDialog.setTitle("Loading");
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.show();
        
		// The dialog must be shown before the task starts, because its onPostExecute is what
		// dismisses it.
		checkUpdate.execute();
    }
    
 private class AsyncCheckForUpdate extends AsyncTask<Void, Void, Boolean> {

		
		private final String TAG = new String("AsyncCheckForUpdate");
		
		private Context context;
		private String url;
		
		public AsyncCheckForUpdate(Context _context) {
			context = _context;
		}

		
		@Override
        protected Boolean doInBackground(Void... params) {
			HttpResponseParser.UpdateAppData data = HttpHelper.instance().updateApp();
			if (data != null) {
				PackageInfo pInfo = null;
				// If package info cannot be read, the installed code is taken as 1, so any server
				// code of 2 or more then counts as newer.
				int code = 1;
				try {
					pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					code = pInfo.versionCode;
				} catch (PackageManager.NameNotFoundException e) {}
				
				// For example, installed versionCode 7 and server appCode 8 stores the URL and
				// returns true, while an equal or lower code returns false.
				if (data.appCode > code) {
					// The URL is kept in a field so onPostExecute, which runs on the UI thread,
					// can pass it to updateApp.
					url = data.url;
					return true;
				}
			}
			return false;
                     
        }

		@Override
        protected void onPostExecute(Boolean updateNeeded) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			
			if (updateNeeded) {
				updateApp(url);
			}
		}
	}

 
 	private void updateApp(String url) {
 		// This replaces the loading dialog in the shared field, so cancelDialog and
 		// DownloadFile.onPostExecute dismiss this new one.
 		mProgressDialog = new ProgressDialog(this);
 		mProgressDialog.setMessage("Please wait");
 		mProgressDialog.setTitle("Updating application");
 		mProgressDialog.setIndeterminate(true);
 		mProgressDialog.show();
 		// Cancelling the dialog goes through cancelDialog, which also cancels the running
 		// download.
 		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
 			
 			@Override
 			public void onCancel(DialogInterface dialog) {
 				BoxServiceActivity.this.cancelDialog();
 				
 			}
 		});
 		
	 	downloadFile = new DownloadFile();
	 	downloadFile.execute(url);
 	}
 	
 	/**
 	 * Returns true only when the archive parses, has signatures, and names this app's package, and
 	 * its signatures equal the installed ones as sets, so order is ignored.
 	 */
 	private boolean isSignedLikeThisApp(String apkPath) {
 		PackageManager pm = getPackageManager();
 		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
 		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
 			return false;
 		}
 		try {
 			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
 			return installed.signatures != null
 					&& new HashSet<Signature>(Arrays.asList(archive.signatures)).equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
 		} catch (PackageManager.NameNotFoundException e) {
 			return false;
 		}
 	}
 	
 	/**
 	 * Either field may be null here; cancel(true) also interrupts the download's background
 	 * thread.
 	 */
 	public void cancelDialog() {
 		if (mProgressDialog != null) {
 			mProgressDialog.dismiss();
 		}
 		if (downloadFile != null) {
 			downloadFile.cancel(true);
 		}
 	}
 	
	private class DownloadFile extends AsyncTask<String, Integer, Boolean> {
	    private final String TAG = new String("DownloadFile1");
	    
	    /**
	     * Every download writes to this one fixed path, overwriting any earlier file.
	     */
	    private String path = Environment.getExternalStorageDirectory() + "/boxService/apk/BoxService.apk";
	    
	    //The content length is compared in this case, if the apk already exists, it has already 
	    //been downloaded and is therefore not again
	    
	    
	    @Override
	    protected Boolean doInBackground(String... sUrl) {
	        try {
	        	MyLog.Log_d(TAG, "doInBackground");
	            URL url = new URL(sUrl[0]);
	            URLConnection connection = url.openConnection();
	            connection.connect();
	            // getContentLength gives -1 when the server sends no length, and no existing file
	            // can match that, so the file is downloaded again.
	            int fileLength = connection.getContentLength();
	            
	            File dir = new File(Environment.getExternalStorageDirectory() + "/boxService/apk/");
	            if (!(dir.exists() && dir.isDirectory())) {
	            	dir.mkdirs();
	            }
	            File apk = new File(path);
	            // An existing file is reused only when its size matches the server's and it passes
	            // the signature check.
	            if (apk.exists() && apk.length() == fileLength && isSignedLikeThisApp(path)) {
	            	MyLog.Log_d(TAG, "doInBackground file exists");
	            	return true;
	            }
	            MyLog.Log_d(TAG, "doInBackground downloading file");
	            // openStream opens a second connection, so the first connection only supplies the
	            // length.
	            InputStream input = new BufferedInputStream(url.openStream());
	            
	            OutputStream output = new FileOutputStream(path);
	            
	            byte data[] = new byte[1024];

	            int count;
	            // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
	            while ((count = input.read(data)) != -1) {
	               output.write(data, 0, count);
	            }
	            
	            output.flush();
	            output.close();
	            input.close();
	            // The fresh download is checked again before install; any exception on the way is
	            // caught below and yields false.
	            return isSignedLikeThisApp(path);
	            
	            
	        } catch (Exception e) {
	        	MyLog.Log_d(TAG, "Could not download manual " + e.getMessage());
	        	return  false;
	        }
	    }
	    
	    @Override
	    protected void onPostExecute(Boolean success) {
	    	MyLog.Log_d(TAG, "doInBackground downloading file");
	    	if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
	    	// When the result is false, the dialog is closed and nothing else is shown.
	    	if (success) {
	    		
		         Intent intent = new Intent(Intent.ACTION_VIEW);
		         // A file URI with the package-archive MIME type makes the system offer to install
		         // the package.
		         intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		         startActivity(intent);
	    	}
	    }
	}
    
    public void newUserCallback(View v) {
    	MyLog.Log_d(TAG, "newUserCallback");
    	Intent intent = new Intent(this, SignUpActivity.class);
    	intent.putExtra("type", "register");
    	startActivity(intent);
    }
    
    public void existingUserCallback(View v) {
    	MyLog.Log_d(TAG, "existingUserCallback");
    	Intent intent = new Intent(this, LogInActivity.class);
    	startActivity(intent);
    }
}
