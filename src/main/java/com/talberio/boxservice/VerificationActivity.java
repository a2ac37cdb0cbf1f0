/*
 * Collects a box serial number, an operator name, a purchase order number and a shipment type, and
 * opens AddressActivity with them. The values are stored in public static fields that
 * AddressActivity reads when it builds an order. onResume resets boxerSn, operatorName and
 * purchaseOrder to null, while the shipping spinner sets shippingType whenever an item is
 * selected. continueCallback requires either a 5-character serial number or a non-empty operator
 * name before moving on.
 */
package com.talberio.boxservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.talberio.boxservice.Adresses.AddressActivity;
import com.talberio.utilities.GUIHelper;
import com.talberio.utilities.MyLog;

public class VerificationActivity extends Activity {
	private static final String TAG = new String( "BoxerSnActivity" );
	private EditText boxerSNEdit;
	private EditText operatorEdit;
	private EditText purchaseOrderNumberEdit;
	private Spinner  shipmentSpinner;

	/**
	 * Shared across activities, where null means nothing was entered.
	 */
	public static String boxerSn = null;
	public static String operatorName = null;
	public static String purchaseOrder = null;
	public static String shippingType = null;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		MyLog.Log_d( TAG, "onCreate" );
		super.onCreate( savedInstanceState );
		setContentView( R.layout.boxer_sn_layout );

		setUpViews();
		setUpSpinner();

		MyLog.Log_d( TAG, "onCreate" );
	}


	@Override
	public void onResume() {
		super.onResume();
		boxerSn = null;
		operatorName = null;
		purchaseOrder = null;
		purchaseOrder = null;
	}

	private void setUpSpinner() {
		ArrayAdapter<CharSequence> dataAdapter = ArrayAdapter.createFromResource( this, R.array.shipping_types, android.R.layout.simple_spinner_item);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		shipmentSpinner.setAdapter( dataAdapter );
		shipmentSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected( AdapterView<?> parentView, View selectedItemView, int position, long id ) {
				// The position indexes the same array the adapter was built from, so the entries
				// line up.
				String[] shippings = getResources().getStringArray( R.array.shipping_types );
				shippingType = shippings[position];
			}

			@Override
			public void onNothingSelected( AdapterView<?> parentView ) {
			}
		} );
	}

	private void setUpViews() {
		boxerSNEdit = (EditText)findViewById( R.id.boxer_sn_edit_txt );
		operatorEdit = (EditText)findViewById( R.id.operator_edit );
		purchaseOrderNumberEdit = (EditText)findViewById( R.id.purchase_order_edit );
		shipmentSpinner = (Spinner)findViewById( R.id.shipping_spinner );
	}

	/**
	 * Examples: sn "123" with an empty operator name shows the error; sn "00123" sets boxerSn; sn
	 * "123" with operator "ops" sets only operatorName.
	 */
	public void continueCallback( View view ) {
		MyLog.Log_d( TAG, "continueCallback" );

		String sn = boxerSNEdit.getText().toString();
		String op = operatorEdit.getText().toString();

		boolean correct = true;
		String message = "";

		// Only the length is checked here, not whether the characters are digits.
		if( sn.length() != 5 ) {
			if( op.length() == 0 ) {
				correct = false;
				message = "Please enter valid serial number ( 5 digit number, in case of 3 digit number insert 00 in front of the number) or operator name";
			} else
				operatorName = op;
		} else {
			boxerSn = sn;
			if( !op.equals( "" ) && op != null ) {
				operatorName = op;
			}
		}

		MyLog.Log_d( TAG, "sn: " + sn + " correct: " + correct );
		if( correct ) {
			// Stored even when empty, because AddressActivity skips empty values when building the
			// order.
			purchaseOrder = purchaseOrderNumberEdit.getText().toString();

			// boxerSn can be null here when only an operator name was given.
			CartActivity.setBoxerSn( boxerSn );

			Intent intent = new Intent( this, AddressActivity.class );
			startActivity( intent );
		} else {
			GUIHelper.showAlertDialog( this, "Failure", message );
		}
	}
}
