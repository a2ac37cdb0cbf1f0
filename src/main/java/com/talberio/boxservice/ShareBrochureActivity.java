/*
 * Lets the user send a brochure, named by the launching intent's "id" extra, to an email address
 * typed on this screen. shareBrochure checks the address, shows a cancelable progress dialog and
 * starts AsyncShareBrochure, which calls HttpHelper off the main thread. Its onPostExecute closes
 * the dialog and reports the result. The dialog and task are kept in fields so cancelDialog can
 * stop both.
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

public class ShareBrochureActivity extends Activity {
	private EditText addressEditText;
	private String id;
	private ProgressDialog pd;
	private static final String TAG = new String("ShareBrochureActivity");

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	MyLog.Log_d(TAG,"onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_brochure_layout);
        
        addressEditText = (EditText)findViewById(R.id.email);
        
        // The brochure identifier sent as the first element of the request; it is null if the
        // launching intent carries no "id" extra.
        id = getIntent().getStringExtra("id");
        
        MyLog.Log_d(TAG,"onCreate");
    }
    
    private AsyncShareBrochure shareBrochureTask;
    
	/**
	 * Takes a single two-element String[] of {brochure id, email address}, as packed by
	 * shareBrochure.
	 */
	public class AsyncShareBrochure extends AsyncTask<String[], Void, Boolean>{
		private static final String TAG = "AsyncShareBrochure";
	
		@Override
		protected Boolean doInBackground(String[]... data) {//fileId, emailAddress
			MyLog.Log_d(TAG,"doInBackground data0: "+data[0][0]+"data1: "+data[0][1]);
			return HttpHelper.instance().shareBrochure(data[0][0], data[0][1]);
		}
	
		@Override
		protected void onPostExecute(Boolean success) {
			
			MyLog.Log_d(TAG,"onPostExecute");
			
			if (pd != null)
			{
				pd.dismiss();//stoppin dialog anyway
			}
			// On failure, a null session id means the session expired: BoxServiceActivity is
			// started and this screen finishes. Any other failure shows the server's last error
			// text.
			if (!success) {
				if (HttpHelper.instance().getSesId()==null) {
					GUIHelper.showDialogWithActionFinishAndStart(ShareBrochureActivity.this,
							BoxServiceActivity.class,
							ShareBrochureActivity.this,
							"Failure",
							"Sesion expired");
				}
				else 
					GUIHelper.showAlertDialog(ShareBrochureActivity.this, "Failure", HttpHelper.instance().getLastError());
			}
			else {
				
				
				GUIHelper.showDialogWithActionFinish(ShareBrochureActivity.this,
						ShareBrochureActivity.this,
						"Success",
						"File will be send"
					);
			}
		}
	}
	
	public void shareBrochure(View view)
	{
		MyLog.Log_d(TAG,"goToAddressess");

		String address = addressEditText.getText().toString();
		
		if (address.equals(""))
		{
			GUIHelper.showAlertDialog(this, "Error", "Please fill all fields");
			return;// not all fields are set
		}
		
		// The dialog is cancelable, and cancelling it also stops the request through cancelDialog.
		pd = ProgressDialog.show(this, "Loading", "Please wait", true,
				true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface pd) {
						cancelDialog();
					}
				});


		String[] data={id,address};
		shareBrochureTask=new AsyncShareBrochure();
		shareBrochureTask.execute(data);
	}

	public void cancelDialog()
	{
		// After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so the dialog
		// has to be dismissed here.
		if (shareBrochureTask != null)
			shareBrochureTask.cancel(true);
		if (pd != null)
			pd.dismiss();
		return;
	}
}
