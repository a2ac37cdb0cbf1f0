/*
 * Sends an email address and a new password to the server through HttpHelper.changePassword, run
 * on a background task behind a cancellable progress dialog. Empty fields are rejected before any
 * request is made. On failure the helper's last error text is shown. On success
 * GUIHelper.showDialogWithActionFinishAndStart receives this activity, BoxServiceActivity and a
 * message asking the user to check their email.
 */
package com.talberio.boxservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talberio.utilities.GUIHelper;
import com.talberio.utilities.HttpHelper;
import com.talberio.utilities.MyLog;

public class ChangePasswordActivity extends Activity {
	
	private EditText emailEdit;
	private EditText passwordEdit;
	
	private static final String TAG = new String("ChangePasswordActivity");
	
	private AsyncChangePassword changePasswordTask;
	private ProgressDialog pd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MyLog.Log_d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_layout);
	        
	    emailEdit = (EditText) findViewById(R.id.email_edit_txt);
	    passwordEdit = (EditText) findViewById(R.id.new_password_edit_txt);
	    MyLog.Log_d(TAG, "onCreate");
	}
	
	public void changePasswordCallback(View v) {
		String email = emailEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		
		if (email.equals("") || password.equals("")) {
			GUIHelper.showAlertDialog(this, "Error", "Please fill all fields");
			return;
		}
		
		// The dialog is cancelable, and cancelling it runs cancelDialog, which cancels the task
		// and dismisses the dialog.
		pd = ProgressDialog.show(ChangePasswordActivity.this, "Loading",
				"Please wait", true, true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						ChangePasswordActivity.this.cancelDialog();
					}
				});
		
		// Both values travel in one array because the task takes String[] parameters: data[0][0]
		// is the email and data[0][1] the password.
		String[] data = new String[] {email, password};
		changePasswordTask = new AsyncChangePassword();
		changePasswordTask.execute(new String[][] {data});
	    
		
	}
	
	/**
	 * The null checks allow this to run before any task or dialog exists.
	 */
	public void cancelDialog() {
		if (changePasswordTask != null) {
			changePasswordTask.cancel(true);
		}
		if (pd != null) {
			pd.dismiss();
		}
	}
	
	public class AsyncChangePassword extends AsyncTask<String[], Void, Boolean> {

		private static final String TAG = "AsyncChangePassword";

		@Override
		protected Boolean doInBackground(String[]... data) {
			// Only the email is logged, never the password.
			MyLog.Log_d(TAG, "doInBackground " + "data0: " + data[0][0]);
			return HttpHelper.instance().changePassword(data[0][0], data[0][1]);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			MyLog.Log_d(TAG, "onPostExecute");
			if (pd != null) {
				pd.dismiss();
			}
			
			if (!success) {
				// The error text is read from the HttpHelper singleton after the call, on the UI
				// thread.
				GUIHelper.showAlertDialog(ChangePasswordActivity.this, "Failure", HttpHelper.instance().getLastError());
				
			} else {
				GUIHelper.showDialogWithActionFinishAndStart(ChangePasswordActivity.this, BoxServiceActivity.class, ChangePasswordActivity.this,
						"Success", "Please check your email, to finish password recovery process");
				
			}
		}


	}
}
