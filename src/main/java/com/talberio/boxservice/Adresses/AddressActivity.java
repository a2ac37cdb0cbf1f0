/*
 * Collects a shipping address and sends a spare-parts order with it. On creation a cancellable
 * progress dialog is shown while a background task loads saved addresses. The spinner is then
 * filled with their names plus a final "NEW ADDRESS" row, and picking a row copies that address
 * into the edit fields or clears them. Either button callback builds a form-encoded list from the
 * fields and from static values held by VerificationActivity and SparePartsActivity, then posts it
 * with HttpRequest. The result comes back to this activity as onHttpSuccess or onHttpError. The pd
 * field always holds the dialog currently shown, and cancelling it stops whichever load task or
 * order request exists.
 */
package com.talberio.boxservice.Adresses;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import com.talberio.boxservice.BoxServiceActivity;
import com.talberio.boxservice.MyTabActivity;
import com.talberio.boxservice.R;
import com.talberio.boxservice.SparePartsActivity;
import com.talberio.boxservice.VerificationActivity;
import com.talberio.interfaces.OnHttpErrorListener;
import com.talberio.interfaces.OnHttpSuccessListener;
import com.talberio.utilities.Address;
import com.talberio.utilities.Addresses;
import com.talberio.utilities.GUIHelper;
import com.talberio.utilities.HttpHelper;
import com.talberio.utilities.HttpRequest;
import com.talberio.utilities.MyLog;
import com.talberio.utilities.SparePartData;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AddressActivity extends Activity implements OnHttpErrorListener, OnHttpSuccessListener, DialogInterface.OnCancelListener {
	/**
	 * Background load of saved addresses, kept so onCancel can stop it.
	 */
	protected AsyncGetAddresses task;
	/**
	 * Spinner rows, whose positions match Addresses.instance() indexes, with one extra NEW ADDRESS
	 * row at the end.
	 */
	private ArrayAdapter<CharSequence> adapterAdresses = null;
	/**
	 * Kept so onCancel can abort an order that is still in flight.
	 */
	protected HttpRequest orderRequest;
	protected EditText nameEdit;
	protected EditText streetEdit;
	protected EditText streetEdit2;
	protected EditText cityEdit;
	protected EditText zipEdit;
	protected Spinner addressSpinner;
	protected AutoCompleteTextView statesEdit;
	protected AutoCompleteTextView countryEdit;
	/**
	 * Replaced by each new progress dialog, so dismissals and cancels act on the latest one.
	 */
	protected ProgressDialog pd;
	private static final String TAG = "AddressActivity";

	@SuppressWarnings( "deprecation" )
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		MyLog.Log_d( TAG, "onCreate" );
		super.onCreate( savedInstanceState );
		setContentView( R.layout.address_layout );

		nameEdit = (EditText)findViewById( R.id.address_name_edit_txt );
		streetEdit = (EditText)findViewById( R.id.street_edit_txt );
		streetEdit2 = (EditText)findViewById( R.id.street_edit_txt2 );
		cityEdit = (EditText)findViewById( R.id.city_edit_txt );
		zipEdit = (EditText)findViewById( R.id.zip_edit_txt );

		addressSpinner = (Spinner)findViewById( R.id.addresses_spinner );

		ArrayAdapter<CharSequence> statesAdapter = ArrayAdapter.createFromResource( this, R.array.states, android.R.layout.simple_dropdown_item_1line );

		statesEdit = (AutoCompleteTextView)findViewById( R.id.state_auto_complete );
		statesEdit.setAdapter( statesAdapter );

		ArrayAdapter<CharSequence> countriesAdapter = ArrayAdapter.createFromResource( this, R.array.countries_array, android.R.layout.simple_dropdown_item_1line );

		countryEdit = (AutoCompleteTextView)findViewById( R.id.country_auto_complete );
		countryEdit.setAdapter( countriesAdapter );

		// State suggestions are only offered for US addresses.
		countryEdit.addTextChangedListener( new TextWatcher() {
			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
			}

			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count ) {
			}

			@Override
			public void afterTextChanged( Editable s ) {
				String country = s.toString().toLowerCase();
				// Lowercasing lets "USA", "usa" and "United States" all match.
				if( country.contains( "usa" ) || country.contains( "united states" ) ) {
					// A threshold of 1 shows state suggestions after one typed character, while
					// 999 keeps them from appearing in practice.
					statesEdit.setThreshold( 1 );
				} else {
					statesEdit.setThreshold( 999 );
				}
			}
		} );

		// The adapter starts empty, and AsyncGetAddresses.onPostExecute appends its rows.
		if( adapterAdresses == null ) {
			adapterAdresses = new ArrayAdapter<CharSequence>( getApplicationContext(), android.R.layout.simple_spinner_item );
			adapterAdresses.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
			addressSpinner.setAdapter( adapterAdresses );
		}

		// The dialog is indeterminate and cancellable, and cancelling it goes through onCancel,
		// which stops the load task.
		pd = ProgressDialog.show( this, "Loading", "Please wait", true, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel( DialogInterface dialog ) {
				AddressActivity.this.onCancel( null );
			}
		} );

		task = new AsyncGetAddresses();
		task.execute();

		addressSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected( AdapterView<?> parent, View view, int pos, long id ) {

				// Position 0 leaves the name field unfocusable. Any other position, including NEW
				// ADDRESS, makes it focusable again, in touch mode too.
				if( pos == 0 ) {
					nameEdit.setFocusable( false );
				} else {
					nameEdit.setFocusable( true );
					nameEdit.setFocusableInTouchMode( true );
				}

				MyLog.Log_d( TAG, "onItemSelected position: " + pos );
				Addresses addresses = Addresses.instance();
				// NEW ADDRESS is appended after all saved names, so its index equals the list
				// size. For example, 3 saved addresses fill rows 0–2 and NEW ADDRESS sits at 3.
				if( pos == addresses.size() ) {
					nameEdit.setText( "" );
					streetEdit.setText( "" );
					cityEdit.setText( "" );
					zipEdit.setText( "" );
					streetEdit2.setText( "" );
					statesEdit.setText( "" );
					countryEdit.setText( "" );
				} else {
					// Other rows index the address list directly, which relies on the spinner rows
					// being added in list order.
					Address ad = addresses.get( pos );
					nameEdit.setText( ad.name );
					streetEdit.setText( ad.street );
					streetEdit2.setText( ad.street2 );
					cityEdit.setText( ad.city );
					zipEdit.setText( ad.zip );
					statesEdit.setText( ad.state );
					countryEdit.setText( ad.country );
				}
			}

			@Override
			public void onNothingSelected( AdapterView<?> parent ) {
				MyLog.Log_d( TAG, "onNothingSelected" );
			}
		} );

		MyLog.Log_d( TAG, "onCreate" );
	}

	@Override
	public void onCancel( DialogInterface dialog ) {
		// This runs both for the load dialog and for the order dialogs, so each step is
		// null-checked because either job may not have started.
		if( task != null ) {
			task.cancel( true );
		}
		if( orderRequest != null ) {
			orderRequest.cancleRequest();
		}
		if( pd != null ) {
			pd.dismiss();
		}
	}

	@Override
	public void onHttpError() {
		// A network failure dismisses the progress dialog and leaves through a dialog that
		// finishes and opens BoxServiceActivity.
		pd.dismiss();
		GUIHelper.showDialogWithActionFinishAndStart( this, BoxServiceActivity.class, this, "Failure", "Ordering failed, please check your internet connection" );
	}

	@Override
	public void onHttpSuccess( HttpResponse response ) {
		pd.dismiss();

		try {
			// Any read or JSON parse failure falls through to the catch block and the generic
			// failure dialog.
			String resp = EntityUtils.toString( response.getEntity() );
			JSONObject mainObject = new JSONObject( resp );

			// A missing "success" key counts as a failure.
			boolean success = mainObject.optBoolean( "success", false );
			if( success ) {
				GUIHelper.showDialogWithActionFinishAndStart( this, MyTabActivity.class, this, "Success", "Thank you for your order, please check your email" );
			} else {
				JSONObject errors = mainObject.optJSONObject( "errors" );

				if( errors != null ) {
					// optString with a null fallback returns null only when the key is absent, so
					// any boxer_sn error counts.
					if( errors.optString( "boxer_sn", null ) != null ) {
						GUIHelper.showDialogWithActionFinish( this, this, "Failure", "Incorrect serial number" );
						return;
					} else if( errors.optJSONObject( "address" ) != null ) {
						if( errors.optJSONObject( "address" ).optString( "addressName", null ) != null ) {
							GUIHelper.showAlertDialog( this, "Failure", "Incorrect address name" );
						}
						return;
					}
				}
				GUIHelper.showDialogWithActionFinishAndStart( this, BoxServiceActivity.class, this, "Failure", "Ordering failed, please try again later" );
			}
		}
		catch( Exception e ) {
			GUIHelper.showDialogWithActionFinishAndStart( this, BoxServiceActivity.class, this, "Failure", "Ordering failed, please try again later" );
		}
	}

	/**
	 * Orders with address_save set, so the server stores the address, together with the id of the
	 * selected saved address if there is one.
	 */
	public void saveAddressCallback( View view ) {
		String id;

		// The extra last spinner entry stands for a new address and sends no address_id, as does an
		// empty spinner when the address load was cancelled.
		if( addressSpinner.getSelectedItemPosition() == Addresses.instance().size() || addressSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION ) {
			id = "";
		} else
			id = Addresses.instance().get( addressSpinner.getSelectedItemPosition() ).id;

		// Storing the new dialog in pd means cancelling it reaches onCancel and aborts
		// orderRequest.
		pd = GUIHelper.showProgressDialog( this, this, "Ordering", "Please wait" );

		List<NameValuePair> orderData = createDataToSendWithOrder( id, true );
		order( orderData );
	}

	/**
	 * Orders to the entered address without asking the server to store it.
	 */
	public void continueNoSavingCallback( View view ) {
		pd = GUIHelper.showProgressDialog( this, this, "Ordering", "Please wait" );

		List<NameValuePair> orderData = createDataToSendWithOrder( "", false );
		order( orderData );
	}

	private void order( List<NameValuePair> orderData ) {
		// Sends with the session id from HttpHelper.sesid, and the reply arrives through this
		// activity's success and error listeners.
		orderRequest = new HttpRequest( HttpHelper.SPARE_PARTS_ORDER_ADDRESS, HttpHelper.sesid, this, this, orderData );
		orderRequest.executeRequest();
	}

	/**
	 * Builds the POST body. Address fields always go in, while optional fields are added only when
	 * non-null and non-empty. For example, a part with id 12 and count 3 adds order[12]=3.
	 */
	private List<NameValuePair> createDataToSendWithOrder( String id, boolean save ) {
		List<NameValuePair> orderData = new LinkedList<NameValuePair>();

		orderData.add( new BasicNameValuePair( "address[addressName]", nameEdit.getText().toString() ) );
		orderData.add( new BasicNameValuePair( "address[address]", streetEdit.getText().toString() ) );
		orderData.add( new BasicNameValuePair( "address[address2]", streetEdit2.getText().toString() ) );
		orderData.add( new BasicNameValuePair( "address[country]", countryEdit.getText().toString() ) );
		orderData.add( new BasicNameValuePair( "address[state]", statesEdit.getText().toString() ) );
		orderData.add( new BasicNameValuePair( "address[zip]", zipEdit.getText().toString() ) );
		orderData.add( new BasicNameValuePair( "address[city]", cityEdit.getText().toString() ) );
		if( save ) {
			orderData.add( new BasicNameValuePair( "address_save", "ok" ) );
			// An empty id means a new address, so the server receives address_save without any
			// address_id.
			if( !id.equals( "" ) )
				orderData.add( new BasicNameValuePair( "address_id", id ) );
		}
		if( VerificationActivity.boxerSn != null && !VerificationActivity.boxerSn.equals( "" ) )
			orderData.add( new BasicNameValuePair( "boxer_sn", VerificationActivity.boxerSn ) );
		if( VerificationActivity.operatorName != null && !VerificationActivity.operatorName.equals( "" ) )
			orderData.add( new BasicNameValuePair( "operator_name", VerificationActivity.operatorName ) );
		if( VerificationActivity.purchaseOrder != null && !VerificationActivity.purchaseOrder.equals( "" ) )
			orderData.add( new BasicNameValuePair( "purchase_order", VerificationActivity.purchaseOrder ) );
		if( VerificationActivity.shippingType != null && !VerificationActivity.shippingType.equals( "" ) ) {
			orderData.add( new BasicNameValuePair( "shipment_type", VerificationActivity.shippingType ) );
		}
		// SparePartsActivity.otherPart must be non-null here, because equals is called on it
		// directly.
		if( !SparePartsActivity.otherPart.equals( "" ) )
			orderData.add( new BasicNameValuePair( "comment", SparePartsActivity.otherPart ) );
		for( SparePartData part : SparePartsActivity.parts ) {
			// Parts with a zero count are left out of the order.
			if( part.count > 0 ) {
				orderData.add( new BasicNameValuePair( "order[" + part.id + "]", Integer.toString( part.count ) ) );
			}
		}
		return orderData;
	}

	/**
	 * Fetches saved addresses off the main thread, then fills the spinner on the main thread.
	 */
	public class AsyncGetAddresses extends AsyncTask<Void, Void, Addresses> {
		private static final String TAG = "AsyncGetAddresses";

		@Override
		protected Addresses doInBackground( Void... params ) {
			// The returned object is only tested for null; the spinner rows are read from the
			// Addresses.instance() singleton.
			return HttpHelper.instance().getAddresses();
		}

		@Override
		protected void onPostExecute( Addresses result ) {
			// A null result means loading failed, so the activity returns to BoxServiceActivity
			// and finishes.
			if( result == null ) {
				Intent intent = new Intent( AddressActivity.this, BoxServiceActivity.class );
				startActivity( intent );
				finish();
			}

			if( pd != null ) {
				pd.dismiss();
			}

			Addresses addressList = Addresses.instance();

			for( int i = 0; i < addressList.size(); ++i ) {
				adapterAdresses.add( addressList.get( i ).name );
			}
			// Added last so that its position equals Addresses.instance().size(), which the
			// selection and save logic test for.
			adapterAdresses.add( "NEW ADDRESS" );
		}
	}
}
