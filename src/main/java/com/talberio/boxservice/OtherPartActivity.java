/*
 * Edits a free-text description of a part not in the list, kept in the static
 * SparePartsActivity.otherPart field. The field fills the text box on creation, and saving writes
 * the box back and closes the screen.
 */
package com.talberio.boxservice;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.talberio.utilities.MyLog;

public class OtherPartActivity extends FragmentActivity
{
	private static final String TAG = "OtherPartActivity";
	EditText comment = null;
	
	@Override  
	   public void onCreate(Bundle savedInstanceState)
	   {  
		   	MyLog.Log_d(TAG, "onCreate");
		   	super.onCreate(savedInstanceState); 
		   	setContentView(R.layout.other_part_layout);
		   	
		   	comment =  (EditText) findViewById(R.id.other_part_edit_txt);
			comment.setText(SparePartsActivity.otherPart);

		
	   }
		
    
    public void saveOtherPartCallback(View view)
    {
    	// Only saving writes the text; leaving with Back keeps the earlier value.
    	SparePartsActivity.otherPart = comment.getText().toString();
    	finish();

    }
}
