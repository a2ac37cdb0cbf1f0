/*
 * Abstract form shared by the sign-up and edit-user screens. onCreate inflates the layout, binds
 * every field, sets up state and country auto-complete, and chains the three phone-part fields.
 * Subclasses read the form into a NewUserData with retreiveNewUserData, test it with checkIfValid,
 * and write one back with restoreFields or wipe it with clearAllFields. pd and context are shared
 * with subclasses, which must assign context themselves because it starts null.
 */
package com.talberio.boxservice.userData;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.talberio.boxservice.R;
import com.talberio.utilities.GUIHelper;
import com.talberio.utilities.MyLog;
import com.talberio.utilities.NewUserData;
import com.talberio.utilities.PhoneNumberTextWatcher;

public abstract class UserDataActivity extends Activity
{
	 private static final String TAG = new String("UserDataActivity");
	 protected  EditText companyNameEdit; 
	 protected  EditText contactNameEdit; 
	 protected  EditText addressEdit;
	 protected  EditText addressEdit2;
	 protected  EditText boxerSNEdit;
	 protected  EditText cityEdit;
	 protected  AutoCompleteTextView statesEdit;
	 protected  EditText zipEdit; 
	 protected  AutoCompleteTextView countryEdit;
	 protected  EditText passwordEdit;
	 protected  EditText phoneEdit1;
	 protected  EditText phoneEdit2;
	 protected  EditText phoneEdit3;
	 protected  EditText faxEdit;
	 protected  EditText emailEdit;
	 protected  EditText usernameEdit;
	 /**
	  * Subclasses keep their current progress dialog here; their task callbacks dismiss it when a
	  * request finishes.
	  */
	 protected ProgressDialog pd;
	 protected Context context = null;
	
	@Override
	public void onCreate( Bundle savedInstanceState ) 
    { 
		MyLog.Log_d( TAG, "onCreate");
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.user_data_layout);
	    
	    ArrayAdapter<CharSequence> statesAdapter = ArrayAdapter.createFromResource(this,
		          R.array.states, android.R.layout.simple_dropdown_item_1line);
		  
	    statesEdit = (AutoCompleteTextView)findViewById(R.id.states_auto_complete_txt);
		statesEdit.setAdapter(statesAdapter);
    	
		ArrayAdapter<CharSequence> countriesAdapter = ArrayAdapter.createFromResource(this,
		          		R.array.countries_array, android.R.layout.simple_dropdown_item_1line);
		  
		countryEdit = (AutoCompleteTextView)findViewById(R.id.country_auto_complete_txt);
		countryEdit.setAdapter(countriesAdapter);
		
		// Country text that contains "usa" or "united states", in any case, sets the state
		// threshold to 1, so suggestions appear after one typed character. Anything else sets it
		// to 999 characters, so suggestions practically never show.
		countryEdit.addTextChangedListener( new TextWatcher(){

			@Override
			public void afterTextChanged(Editable txt) 
			{
				String countryStr = txt.toString().toLowerCase();
				
				if ( countryStr.contains("usa") || countryStr.contains("united states") )
					UserDataActivity.this.statesEdit.setThreshold( 1 );
				else
					UserDataActivity.this.statesEdit.setThreshold( 999 );
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){}

		});
		
		companyNameEdit = (EditText)findViewById(R.id.company_name_edit_txt);
		contactNameEdit = (EditText)findViewById(R.id.contact_name_edit_txt);
		addressEdit = (EditText)findViewById(R.id.address_edit_txt);
		addressEdit2 = (EditText)findViewById(R.id.address_edit_txt2);
		boxerSNEdit = (EditText)findViewById(R.id.boxer_sn_edit_txt);
		cityEdit = (EditText)findViewById(R.id.city_edit_txt);
		passwordEdit= (EditText)findViewById(R.id.password_edit_txt);
		phoneEdit1= (EditText)findViewById(R.id.phone_edit1_txt);
		phoneEdit2= (EditText)findViewById(R.id.phone_edit2_txt);
		phoneEdit3= (EditText)findViewById(R.id.phone_edit3_txt);
		emailEdit = (EditText)findViewById(R.id.email_edit_txt);
		usernameEdit = (EditText)findViewById(R.id.username_edit_txt);
		zipEdit = (EditText)findViewById(R.id.zip_edit_txt);
		faxEdit =(EditText)findViewById(R.id.fax_edit_txt); 
		
		// Each phone part gets a watcher with its digit count and the field that follows it; the
		// last part is followed by the fax field. The counts 3, 3 and 4 match the split that
		// restoreFields uses for a 10-digit phone.
		phoneEdit1.addTextChangedListener(new PhoneNumberTextWatcher( 3, phoneEdit2, phoneEdit1 ));
		phoneEdit2.addTextChangedListener(new PhoneNumberTextWatcher( 3, phoneEdit3, phoneEdit2 ));
		phoneEdit3.addTextChangedListener(new PhoneNumberTextWatcher( 4, faxEdit, phoneEdit3 ));
		
		MyLog.Log_d( TAG, "onCreate end ");
		zipEdit.setNextFocusDownId( R.id.phone_edit1_txt );
		
    } 
	
    /**
     * The base version only logs; each screen overrides it to validate the form and start its own
     * request.
     */
    public void registerUserCallback( View v ) 
    { 
    	MyLog.Log_d( TAG, "registerUserCallback");
    }
    
    public void clearFieldsCallback( View v ) 
    {
    	clearAllFields();
    }
    
    /**
     * Every value is read as text, so a blank field becomes "" rather than null. The phone is the
     * three parts joined, for example "555", "123" and "4567" give "5551234567".
     */
    protected NewUserData retreiveNewUserData()
    {
    	NewUserData newUserData = new NewUserData();

    	String txt;    	
        
    	txt = companyNameEdit.getText().toString();
    	newUserData.setCompanyName( txt );
    	txt = contactNameEdit.getText().toString();
    	newUserData.setContactName( txt );
    	txt = addressEdit.getText().toString();
		newUserData.setAddress( txt );
		txt = addressEdit2.getText().toString();
		newUserData.setAddress2( txt );
		txt = boxerSNEdit.getText().toString();
		newUserData.setBoxerSN( txt );
		txt = cityEdit.getText().toString();
		newUserData.setCity( txt );
		txt = emailEdit.getText().toString();
		newUserData.setEmail( txt );
		txt = passwordEdit.getText().toString();
		newUserData.setPassword( txt );
        
        txt = phoneEdit1.getText().toString();
        txt += phoneEdit2.getText().toString();
        txt += phoneEdit3.getText().toString();
        newUserData.setPhone( txt );
        
        txt = statesEdit.getText().toString();
        newUserData.setState( txt );
        txt = usernameEdit.getText().toString();
        newUserData.setUserName( txt );
        txt = zipEdit.getText().toString();
        newUserData.setZip( txt );
        txt = faxEdit.getText().toString();
        newUserData.setFax( txt );
        txt = countryEdit.getText().toString();
        newUserData.setCountry( txt );
        
        return newUserData;
    }
    
    /**
     * Every field except the second address line and fax must be non-empty, and the joined phone
     * must be exactly 10 characters. Whitespace alone counts as filled, because the check compares
     * against "" without trimming.
     */
    protected boolean checkIfValid( NewUserData _newUserData )
	{
		boolean ret = !_newUserData.getAddress().equals("") 
                && !_newUserData.getBoxerSN().equals("")
                && !_newUserData.getCity().equals("")
                && !_newUserData.getCompanyName().equals("")
                && !_newUserData.getContactName().equals("")
                && !_newUserData.getCountry().equals("")
                && !_newUserData.getPassword().equals("")
                && !_newUserData.getPhone().equals("")
                && _newUserData.getPhone().length() == 10
				&& !_newUserData.getUserName().equals("")
				&& !_newUserData.getEmail().equals("")
				&& !_newUserData.getZip().equals("")
				&& !_newUserData.getState().equals("");
		
		return ret;	
	}
    
    protected void showWarning()
    {
    	GUIHelper.showAlertDialog(UserDataActivity.this, "Warning", "Please fill required fields");
    }

    /**
     * Resets all sixteen form fields. Emptying the country also fires its watcher, which sets the
     * state threshold back to 999.
     */
    protected void clearAllFields()
    {
    	contactNameEdit.setText("");
    	addressEdit.setText("");
    	addressEdit2.setText("");
    	boxerSNEdit.setText("");
    	cityEdit.setText("");
    	passwordEdit.setText("");
    	phoneEdit1.setText("");
    	phoneEdit2.setText("");
    	phoneEdit3.setText("");
    	statesEdit.setText("");
    	emailEdit.setText("");
    	zipEdit.setText("");
    	countryEdit.setText("");
    	faxEdit.setText("");
    	usernameEdit.setText("");
    	companyNameEdit.setText("");
    }
    
    /**
     * _data and its phone must be non-null, because phone.length() is called. The country is set
     * before the state, so the state threshold already matches the restored country.
     */
    protected void restoreFields( NewUserData _data )
    {
    	companyNameEdit.setText( _data.getCompanyName() );
    	contactNameEdit.setText( _data.getContactName() );
    	addressEdit.setText( _data.getAddress() );
    	addressEdit2.setText( _data.getAddress2() );
    	boxerSNEdit.setText( _data.getBoxerSN() );
    	cityEdit.setText( _data.getCity() );
    	countryEdit.setText( _data.getCountry() );
    	passwordEdit.setText( _data.getPassword() );
    	
    	String phone = _data.getPhone();
    	final int length = phone.length();
    	String h1 = new String();
    	String h2 = new String();
    	String h3 = new String();
    	// Any phone whose length is not 10 leaves h1, h2 and h3 empty, so all three phone fields
    	// are cleared. For example, "5551234567" splits into "555", "123" and "4567".
    	if ( length == 10 ) {
    		for ( int i=0; i<length; i++) {
    			if ( i<3 ) //assign first three digits to h1
    				h1 += phone.charAt(i);
    			if ( i >= 3 && 6 > i )//assign 4-6 digits to h2
    				h2 += phone.charAt(i);
    			if ( i >= 6 && 10 > i )//assign 7-10 digits to h3
    				h3 += phone.charAt(i);
    		}
    	}
    	phoneEdit1.setText( h1 );
    	phoneEdit2.setText( h2 );
    	phoneEdit3.setText( h3 );
    	statesEdit.setText( _data.getState() );
    	emailEdit.setText( _data.getEmail() );
    	usernameEdit.setText( _data.getUserName() );
    	zipEdit.setText( _data.getZip() );
        faxEdit.setText( _data.getFax() );
    }
}
