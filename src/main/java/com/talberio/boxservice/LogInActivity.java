/*
 * Login screen that pre-fills the username and password fields from the LOGIN shared preferences.
 * On the login button it runs AsyncLoging with both values under a cancelable progress dialog.
 * Opening it clears any spare-part counts held by SparePartsActivity. A checkbox toggles whether
 * the password is shown, and a link opens ChangePasswordActivity.
 */
package com.talberio.boxservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talberio.utilities.AsyncLoging;
import com.talberio.utilities.MyLog;
import com.talberio.utilities.SparePartsInfo;

public class LogInActivity extends Activity
{
	private final static String TAG = new String("ExistingUserActivity");
	
	private ProgressDialog pd;
	private EditText username;
	private EditText password;
	private AsyncLoging task;

	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) 
	    {
	    	MyLog.Log_d(TAG, "onCreate");
	    	super.onCreate(savedInstanceState);
	    	setContentView(R.layout.log_in_layout);
	    	   	   	 
	    	password = (EditText) findViewById(R.id.login_password_edit_txt);
	    	username = (EditText) findViewById(R.id.login_user_name_edit_txt);
	    	
	    	// clear spare parts counts
		        	SparePartsInfo parts = SparePartsActivity.getSparePartsInfo();
		        	// Checked because getSparePartsInfo may return null.
		        	if(parts != null)
		        		parts.clearAllCounts(); 
		    MyLog.Log_d(TAG, "onCreate end");
		    
		    // get username and password from shared preferences
	        SharedPreferences login = getSharedPreferences("LOGIN", MODE_PRIVATE);
	        // The empty-string defaults leave the fields blank when nothing is stored.
	        String user = login.getString("login", "");
	        String pass = login.getString("pass", "");
	        
	        username.setText(user);
	        password.setText(pass);
	    }
	    
	    
	    public void logInCallback(View view)
	    {    	       	 
	    	// Passed as one String[] with the username first and the password second.
	    	String[] loginData = {username.getText().toString(), password.getText().toString()};
	    	// Cancelling runs cancelDialog, which also cancels the login task. The same dialog is
	    	// handed to AsyncLoging.
	    	pd = ProgressDialog.show(LogInActivity.this, "Logging","Please wait", true, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface pd)
                {                         	   
                	cancelDialog();
                }
            });

        	task = new AsyncLoging(this,pd);
        	task.execute(new String[][]{loginData});
	    }
	    
	    public void cancelDialog()
	    {
	    	// The null checks allow this to run before the task or dialog exists.
	    	if(task!=null)
	    		task.cancel(true);
	    	if(pd!=null)   
	    		pd.dismiss();
	    }
	    
	    public void onShowPasswordClick(View view) 
	    {
	    	MyLog.Log_d(TAG, "onShowPasswordClick");
	        // Is the view now checked?
	        boolean checked = ((CheckBox) view).isChecked();
	        EditText et = (EditText)findViewById(R.id.login_password_edit_txt);
	        
	        MyLog.Log_d(TAG, " et = "+et);
	        
	        // Show or hide the password
	        if (checked)
	            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
	        else
	        	et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	    }
	    
	    
	    public void forgotPasswordCallback(View view)
	    {
	    	MyLog.Log_d(TAG, "forgotPasswordCallback");
	    	Intent i = new Intent(this, ChangePasswordActivity.class);
	    	startActivity(i);
	    }
}
