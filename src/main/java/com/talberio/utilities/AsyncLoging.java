/*
 * Runs a background login: doInBackground passes the username and password from the first String
 * array to HttpHelper.login, and onPostExecute, back on the UI thread, closes the progress dialog
 * and acts on the returned status. On "success" the credentials are written to the private LOGIN
 * preferences and MyTabActivity starts; "failure" and any other status each show a different
 * alert.
 */
package com.talberio.utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.talberio.boxservice.MyTabActivity;

public class AsyncLoging extends AsyncTask<String[], Integer, String>  {
	private static final String TAG = "AsyncLoging";
	
	private Context context;
	private ProgressDialog pd;	
	
	private String username;
	private String password;
	
	public AsyncLoging(Context _context, ProgressDialog _pd) {
		context = _context;
		pd = _pd;
	}

	@Override
	protected void onPreExecute() {}

	
	@Override
	protected String doInBackground(String[]... params) {
		MyLog.Log_d(TAG, "doInBackground");
		
		// Only the first array is read: index 0 is the username and index 1 the password, so it
		// needs at least two elements. Both go into fields so that onPostExecute can store them.
		username = params[0][0];
		password = params[0][1];
		
		String status = HttpHelper.instance().login(params[0][0], params[0][1]); 
		MyLog.Log_d(TAG, "doInBackground: status: "+status);
		return status;
	}
	
	@Override
	protected void onPostExecute(String result) {
		pd.hide();
		pd.cancel();
		// result must be non-null, because equals is called on it; any status other than these two
		// exact strings falls to the last branch.
		if (result.equals("success")) {
			
			SharedPreferences login = context.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = login.edit();
			editor.putString("login", username);
			editor.putString("pass", password);
			// commit writes synchronously, so the credentials are saved before the next activity
			// starts.
			editor.commit();
			
			Intent intent = new Intent(context, MyTabActivity.class);
			context.startActivity(intent);
					
		} else if (result.equals("failure")){
			
			GUIHelper.showAlertDialog(context, "Login failed", "Invalid username or password");
		} else {
			
			GUIHelper.showAlertDialog(context, "Login failed", "Unable to connect to server");
		}
	}
	
}
