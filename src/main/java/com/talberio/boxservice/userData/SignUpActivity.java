/*
 * Registration screen built on the shared user-data form. It keeps a draft across stops: onStop
 * saves the current fields through NewUserSharedPrefManager, and onStart restores them.
 * Registering requires the base required-field check plus a 5-character serial, then runs
 * AsyncRegistering. That task calls HttpHelper.register and interprets the returned status string.
 * On success it clears both the saved draft and the form.
 */
package com.talberio.boxservice.userData;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.talberio.utilities.GUIHelper;
import com.talberio.utilities.HttpHelper;
import com.talberio.utilities.MyLog;
import com.talberio.utilities.NewUserData;
import com.talberio.utilities.NewUserSharedPrefManager;

public class SignUpActivity extends UserDataActivity 
{
	private static final String TAG = new String("NewUserActivity");
	private AsyncRegistering task;
	
	@Override
	 public void onCreate( Bundle savedInstanceState ) 
	 {
		MyLog.Log_d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		context = this;
	 } 
    
    @Override
    protected void onStart()
    {
    	MyLog.Log_d(TAG, "onStart");
    	super.onStart();
    	
    	NewUserSharedPrefManager prefMan = new NewUserSharedPrefManager();
    	// Returns null when no draft was saved, in which case the form is left as it is.
    	NewUserData data = prefMan.getSavedData(getApplicationContext());
    	
    	if ( data == null )
			MyLog.Log_d(TAG, "onStart retreived data: " + data);
    	else {
    		MyLog.Log_d(TAG, "onStart retreived data not null ");
    		// restoreFields splits the phone only when it has exactly 10 characters. A draft saved
    		// with a partly typed phone, such as "55512", therefore comes back with all three
    		// phone fields empty.
    		restoreFields( data );
    	}
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
    	
    	// Runs on every stop, including after a successful registration; by then the fields have
    	// been cleared, so an empty draft is saved.
    	NewUserData data = retreiveNewUserData();
    	NewUserSharedPrefManager prefMan = new NewUserSharedPrefManager();
		prefMan.saveData( getApplicationContext(), data );
    }
    
    @Override
    public void registerUserCallback(View v) 
    {
    	MyLog.Log_d(TAG, "registerUserCallback");
    	
        NewUserData newUserData = retreiveNewUserData();
        
        if ( checkIfValid( newUserData ) == false ) {
        	showWarning();
        }
        else if ( checkBoxerSN() == false ) {
        	GUIHelper.showAlertDialog(this, "Invalid serial number format",
					"Please enter valid serial number ( 5 digit number,"
					+ " in case of 3 digit number insert 00 in front of the "
					+ "number) or operator name");
        }
        else {
        	pd = ProgressDialog.show( this, "Registering", "Please wait", true,
        			true, new DialogInterface.OnCancelListener() {
        		@Override
        		public void onCancel(DialogInterface pd) {
        			cancelDialog();	
        		}
        	});
          
        	// The task receives this dialog so it can close it when the request ends.
        	task = new AsyncRegistering( this, pd );
        	task.execute( newUserData );
        }
     }
    
    public void cancelDialog()
    {
    	if ( task != null )
    		task.cancel(true);
    	if ( pd != null )
    		pd.dismiss();
    }
    
    /**
     * Only the length is checked: "12345" and "abcde" pass, while "123" fails until it is entered
     * as "00123".
     */
    private boolean checkBoxerSN()
    {
    	String boxerSN = boxerSNEdit.getText().toString();
    	int length =  boxerSN.length();
    	boolean ret = false;
    	
    	if  ( length == 5 )
    		ret = true;
    	
    	return ret;
    }
    
     public class AsyncRegistering extends AsyncTask<NewUserData,Integer,String> 
     {
    
    	private static final String TAG = "AsyncRegistering";
    	private Context context;
    	private ProgressDialog pd;
    	
    	public AsyncRegistering( Context _context, ProgressDialog _pd )
    	{
    		context = _context;
    		pd = _pd;
    	}
    	
    	@Override
    	protected void onPreExecute()
    	{
    		//Do nothing for now
    	}
    
    	@Override
    	protected String doInBackground(NewUserData... newUserData) 
    	{
    		MyLog.Log_d(TAG, "doInBackground");
    		
    		String status = HttpHelper.instance().register( newUserData[0] );
    
    		MyLog.Log_d(TAG, "doInBackground: status: " + status );
    		return status;
    	}

        public void cancelDialog()
        {
        	if ( SignUpActivity.this.task != null )
        		SignUpActivity.this.task.cancel(true);
        	if ( pd != null )
        		pd.dismiss();
        }
    
        @Override
        protected void onPostExecute( String result )
        {
        	// Unlike dismiss, cancel also fires the OnCancelListener registered in
        	// registerUserCallback, so the activity's cancelDialog runs as well.
        	pd.cancel();
        	if ( result.equals("success") ) {
        		NewUserSharedPrefManager prefMan = new NewUserSharedPrefManager();
        		// Clearing the draft and then the fields matters because the following onStop
        		// saves whatever the form holds; with the fields already empty, no stale
        		// registration comes back on the next start.
        		prefMan.clearData( SignUpActivity.this.getApplicationContext());
        		SignUpActivity.this.clearAllFields();
        		GUIHelper.showDialogWithActionFinish( context, SignUpActivity.this,
        				"Success", "You have been successfully registered, please check your email");
        	}
        	else if ( result.contains("failure") ) {
        		// A status such as "failure Username taken" is shown as "Error: Username taken".
        		// Any status that neither equals "success" nor contains "failure" is reported as a
        		// connection problem.
        		String msg = result.replaceAll( "failure ", "");
        		GUIHelper.showAlertDialog( context, "Failed to register", "Error: " + msg );
        	}
        	else
        		GUIHelper.showDialogWithActionFinish( context, SignUpActivity.this,
        				"Failed to register", "Unable to connect to server");
        			
        }
     }
}
