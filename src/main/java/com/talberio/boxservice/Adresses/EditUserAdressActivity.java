/*
 * Lets the user edit their saved addresses through the inherited address form. The spinner picks
 * either an entry of the shared Addresses list or a new-address slot whose position equals the
 * list size. Each button callback checks that selection, shows a cancelable progress dialog in the
 * inherited pd, and starts an AsyncChangeAddresses task. The task carries the word "new", "update"
 * or "delete" and an Address that getAddress builds from the form. The task calls HttpHelper on a
 * worker thread, then shows success, a session-expired relog dialog or the server's last error.
 */
package com.talberio.boxservice.Adresses;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.talberio.boxservice.BoxServiceActivity;
import com.talberio.boxservice.R;
import com.talberio.utilities.Address;
import com.talberio.utilities.Addresses;
import com.talberio.utilities.GUIHelper;
import com.talberio.utilities.HttpHelper;

public class EditUserAdressActivity extends AddressActivity {

	private Button newButton;
	private Button updateButton;
	private Button deleteButton;
	
	/**
	 * Stays null until the first operation starts, which is why cancelDialog checks it before
	 * cancelling.
	 */
	private AsyncChangeAddresses taskAddressChange = null;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		// The inherited layout's continue and save buttons are reused and relabeled, so they now
		// create and update addresses instead.
		newButton = (Button)findViewById(R.id.continue_no_saving_button);
		updateButton = (Button)findViewById(R.id.save_address_button);
		deleteButton = (Button)findViewById(R.id.delete_button);
		deleteButton.setVisibility(Button.VISIBLE);
		newButton.setText("New address");
		updateButton.setText("Update address");
	}

	
	@Override
	public void continueNoSavingCallback( View v ) 
	{
		int listSize = Addresses.instance().size();
		int selection = addressSpinner.getSelectedItemPosition();
		Address address = getAddress();
		
		// Only name, street, city and zip are required; the second street line, state and country
		// may be left blank.
		if (  address.city.equals("") || address.name.equals("")
				|| address.street.equals("")  
				|| address.zip.equals("") ) {
			
			GUIHelper.showAlertDialog(this, "Error", "Please fill all fields");
			return;
		}
		 
		//create new address
		if ( listSize == selection ) {
			// The dialog is cancelable, and cancelling it also cancels the running request through
			// cancelDialog.
			pd = ProgressDialog.show(this, "Loading", "Please wait", true,
					true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					cancelDialog();
				}
			});

			// Each call replaces taskAddressChange, so cancelDialog can reach only the most
			// recent task.
			taskAddressChange = new AsyncChangeAddresses("new");
			taskAddressChange.execute( address );
		}
		else {
			// Any position other than the new-address slot lands here, so this button can only
			// create.
			GUIHelper.showAlertDialog(this, "Error", "Operation not supported");
		}
	}
	
	@Override
	public void saveAddressCallback( View v ) 
	{
		int listSize = Addresses.instance().size();
		int selection = addressSpinner.getSelectedItemPosition();
		
		//New address cannot be changed, nor can an empty spinner's
		if ( selection == listSize || selection == AdapterView.INVALID_POSITION ) {
			// With three saved addresses, positions 0 to 2 can be updated, while 3 (the new slot)
			// and -1 (an empty spinner) are refused.
			GUIHelper.showAlertDialog(this, "Error", "Unsupported opperation");
			return;
		}
		
		pd = ProgressDialog.show(this, "Loading", "Please wait", true,
				true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				cancelDialog();
			}
		});

		taskAddressChange = new AsyncChangeAddresses("update");
		taskAddressChange.execute( getAddress() );
		
	}
	
	public void deleteAddressCallback( View v ) 
	{
		int listSize = Addresses.instance().size();
		int selection = addressSpinner.getSelectedItemPosition();
		
		//New address or billing address cannot be deleted
		if ( selection == 0 ) {
			GUIHelper.showAlertDialog(this, "Error", "Deleting billing address is not allowed");
			return;
		}
		else if ( listSize > selection && selection > 0 ) {
			pd = ProgressDialog.show(this, "Loading", "Please wait", true,
					true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					cancelDialog();
				}
			});

			taskAddressChange = new AsyncChangeAddresses("delete");
			taskAddressChange.execute( getAddress() );
		}
		else 
			GUIHelper.showAlertDialog(this, "Error", "Operation not supported");
		
	}

	/**
	 * Builds an Address from the current form text. The id "-1" marks a new address; otherwise the
	 * id is copied from the selected list entry. With two saved addresses, selection 2 gives "-1"
	 * and selection 1 gives the second entry's id.
	 */
	private Address getAddress()
	{
		int listSize = Addresses.instance().size();
		int selection = addressSpinner.getSelectedItemPosition();
		String id;
		
		if ( listSize <= selection ) //new address
			id = "-1";
		else
			id = Addresses.instance().get(selection).id;
		
		Address address = new Address( id, streetEdit.getText().toString(), streetEdit2.getText().toString(), 
				cityEdit.getText().toString(), zipEdit.getText().toString(), 
				nameEdit.getText().toString(), statesEdit.getText().toString(), 
				countryEdit.getText().toString());
		
		return address;
	}
	
	/**
	 * cancel(true) may interrupt the worker thread, and a cancelled AsyncTask skips onPostExecute.
	 * As a result, neither the success nor the failure dialog appears after the user backs out.
	 */
	public void cancelDialog() 
	{
		if ( taskAddressChange != null )
			taskAddressChange.cancel(true);
		if ( pd != null )
			pd.dismiss();
	}
	
	public class AsyncChangeAddresses extends AsyncTask<Address, Void, Boolean> 
	{
		private static final String TAG = "AsyncGetAddresses";
		private String operationType = null;

		public AsyncChangeAddresses( String operation) { operationType = operation; }
		
		@Override
		protected Boolean doInBackground(Address... addresses) {
			// Runs off the main thread; only the first Address passed to execute is sent.
			return HttpHelper.instance().addressChange( operationType, addresses[0] );
		}

		@Override
		protected void onPostExecute( Boolean val )
		{
			// pd is the activity's field, so this dismisses whichever progress dialog was shown
			// most recently.
			pd.dismiss();
			
			if ( val == false ) { 

				// A null session id after a failed call is read as an expired session.
				// BoxServiceActivity.class is handed to the dialog helper so the user can log in
				// again; any other failure shows HttpHelper's last error text.
				if ( HttpHelper.instance().getSesId() == null )
					GUIHelper.showDialogWithActionFinishAndStart( EditUserAdressActivity.this, 
							BoxServiceActivity.class, EditUserAdressActivity.this,"Failure", "Session expired please relog");
				else
					GUIHelper.showAlertDialog(EditUserAdressActivity.this, "Failure", 
							HttpHelper.instance().getLastError() );
			}
			else {
				GUIHelper.showDialogWithActionFinish( EditUserAdressActivity.this, EditUserAdressActivity.this,
						"Success", "Operation successful");
			}
		}
    }
	
}
