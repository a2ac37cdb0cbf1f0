/*
 * Reuses the shared user-data form to edit an existing account. On creation it makes company name
 * and username non-editable and hides the serial-number row. It then fetches the current data with
 * AsyncGetUserdata and fills the form through restoreFields. The update button runs a looser
 * checkIfValid that does not require password, country or state, then sends the form with
 * AsyncUpdateUserdata. Both tasks report through the inherited pd, and cancelling that dialog
 * cancels whichever task exists.
 */
package com.talberio.boxservice.userData;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talberio.boxservice.R;
import com.talberio.utilities.GUIHelper;
import com.talberio.utilities.HttpHelper;
import com.talberio.utilities.MyLog;
import com.talberio.utilities.NewUserData;

public class EditUserDataActivity extends UserDataActivity
{
	protected AsyncUpdateUserdata taskUpdateUserData;
	protected AsyncGetUserdata taskGetUserData;
	private static final String TAG = new String("EditUserDataActivity");
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		MyLog.Log_d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// Must be set before the progress dialog below, because the base class leaves context null
		// and both tasks show their dialogs with it.
		context = this;
		
		// Turning off clickable and focusable keeps these two fields visible but stops the user
		// from changing them.
		companyNameEdit.setClickable( false );
		companyNameEdit.setFocusable( false );
		usernameEdit.setClickable( false );
		usernameEdit.setFocusable( false );
		
		Button btn = (Button)findViewById(R.id.register_user_button);
		btn.setText("Update data");
		
		// The dialog is shown before the fetch starts, so AsyncGetUserdata.onPostExecute finds it
		// in pd and dismisses it.
		pd = ProgressDialog.show( context, "Getting user Data", "Please wait", true,
				true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				cancelDialog();	
			}
		});
		
		taskGetUserData = new AsyncGetUserdata();
		taskGetUserData.execute();
		
		TextView tw = (TextView)findViewById(R.id.boxer_sn_txt);
		tw.setVisibility( TextView.GONE );
		
		// The serial field is hidden, yet checkIfValid still requires its text to be non-empty, so
		// an update relies on the value that restoreFields filled in from the server.
		boxerSNEdit.setVisibility( View.GONE );
	}
	
	public void cancelDialog()
    {
    	if ( taskGetUserData != null )
    		taskGetUserData.cancel(true);
    	if ( taskUpdateUserData != null )
    		taskUpdateUserData.cancel(true);
    	if ( pd != null )
    		pd.dismiss();
    	
    }

	@Override
    public void registerUserCallback( View v ) 
    { 
		MyLog.Log_d( TAG, "registerUserCallback");
		
		NewUserData newUserData = retreiveNewUserData();
		
		if ( checkIfValid( newUserData ) == false ) {
			showWarning();
			return;
		}

		pd = ProgressDialog.show( context, "Updating", "Please wait", true,
				true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				cancelDialog();	
			}
		});
		
		taskUpdateUserData = new AsyncUpdateUserdata();
		taskUpdateUserData.execute( newUserData );
    }
	
	@Override
	protected boolean checkIfValid( NewUserData _newUserData )
	{
		// The phone must be exactly 10 characters once its three parts are joined, for example
		// "555" + "123" + "4567". Unlike the base rule, password, country and state may be empty
		// here.
		boolean ret = !_newUserData.getAddress().equals("") 
                && !_newUserData.getBoxerSN().equals("")
                && !_newUserData.getCity().equals("")
                && !_newUserData.getCompanyName().equals("")
                && !_newUserData.getContactName().equals("")
                && !_newUserData.getPhone().equals("")
                && _newUserData.getPhone().length() == 10
				&& !_newUserData.getUserName().equals("")
				&& !_newUserData.getEmail().equals("")
				&& !_newUserData.getZip().equals("");
		
		return ret;	
	}
	
	public class AsyncUpdateUserdata extends AsyncTask< NewUserData,Void,String> 
    {
	
		private static final String TAG = "AsyncUpdateUserdata";

		@Override
		protected String doInBackground(NewUserData... newUserData) 
		{
			MyLog.Log_d(TAG, "doInBackground");
			return HttpHelper.instance().updateUserData( newUserData[0] );
		}
	
		@Override
        protected void onPostExecute( String status )
        {
			if ( pd != null )
				pd.dismiss();
			
			// Only the exact string "success" counts as success; every other status shows the
			// generic failure alert.
			if ( status.equals("success") ) {
		 		GUIHelper.showDialogWithActionFinish( context, EditUserDataActivity.this,
				"Success", "User data successfully updated");
			}
			else {
				GUIHelper.showAlertDialog( context, "Failure", "Failed to update user data");
			}
		}
    }
	
	public class AsyncGetUserdata extends AsyncTask< Void, Void, NewUserData > 
	{
		private static final String TAG = "AsyncUpdateUserdata";

		@Override
		protected NewUserData doInBackground( Void... a ) 
		{
			MyLog.Log_d(TAG, "doInBackground");
			return HttpHelper.instance().getUserData();
		}

		@Override
		protected void onPostExecute( NewUserData data )
		{
			if ( pd != null )
				pd.dismiss();
			
			// A null result means no data came back, so the form stays unfilled and the failure
			// dialog is given this activity to act on.
			if ( data != null ) 
				restoreFields( data );
			else {
				GUIHelper.showDialogWithActionFinish( context, EditUserDataActivity.this,
				"Failure", "Failed to get user data");
			}
		}
	}
}
