/*
 * Stores and restores a user's registration fields (address, serial, contact, password, email and
 * others) in the private SharedPreferences file UserInputData, one string key per field. saveData
 * writes every field of a NewUserData and commits. getSavedData reads the same keys back in a
 * fixed order and gives up with null as soon as one is missing or holds the NOT_FOUND marker.
 * clearData overwrites the stored keys by saving a NewUserData built from that marker, which goes
 * through saveData and the same keys.
 */
package com.talberio.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class NewUserSharedPrefManager {
	private static final String TAG = "NewUserSharedPrefManager";
	private static final String PREF_NAME = new String("UserInputData"); 

	private static final String ADRESS_PREF = new String("ADDRESS");
	private static final String ADDRESS2_PREF = new String("ADDRESS2");
	private static final String BOXER_SN_PREF = new String("BOXER_SN");
	private static final String CITY_PREF = new String("CITY");
	private static final String COMPANY_NAME_PREF = new String("COMPANY_NAME");
	private static final String CONTACT_NAME_PREF = new String("CONTACT_NAME");
	private static final String PASSWORD_PREF = new String("PASSWORD");
	private static final String PHONE_PREF = new String("PHONE");
	private static final String STATE_PREF = new String("STATE");
	private static final String EMAIL_PREF = new String("EMAIL");
	private static final String USER_NAME_PREF = new String("USER_NAME");
	private static final String ZIP_PREF = new String("ZIP");
	private static final String FAX_PREF = new String("FAX");
	private static final String COUNTRY_PREF = new String("COUNTRY");
	
	/**
	 * Passed as the default to getString and compared with equals, so a stored value equal to this
	 * string is treated exactly like a missing key.
	 */
	private static final String NOT_FOUND = new String("::::::::::");

	/**
	 * Returns either a NewUserData with all fourteen fields set or null; a partly filled object is
	 * never returned.
	 */
	public NewUserData getSavedData(Context ctx) 
	{
		MyLog.Log_d(TAG, "getSavedData");
		NewUserData data = new NewUserData();
		SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

		// Every field repeats the same read, check and set steps, and the first failing key ends
		// the method, so a missing CITY returns null without reading COMPANY_NAME or any later
		// key.
		String temp = settings.getString(ADRESS_PREF, NOT_FOUND);
		if(temp.equals(NOT_FOUND))
			return null;
		
		data.setAddress(temp);
		temp = settings.getString(ADDRESS2_PREF, NOT_FOUND);
		if(temp.equals(NOT_FOUND))
			return null;

		data.setAddress2(temp);
		temp = settings.getString(BOXER_SN_PREF, NOT_FOUND);
		if(temp.equals(NOT_FOUND))
			return null;

		data.setBoxerSN(temp);
		temp = settings.getString(CITY_PREF, NOT_FOUND);
		if(temp.equals(NOT_FOUND))
			return null;

		data.setCity(temp);
		temp = settings.getString(COMPANY_NAME_PREF, NOT_FOUND);
		if(temp.equals(NOT_FOUND))
			return null;

		// The company name is the only value written to the debug log.
		MyLog.Log_d(TAG, "getSavedData company name " + temp);
		data.setCompanyName(temp);
		temp = settings.getString(CONTACT_NAME_PREF, NOT_FOUND);
		if(temp.equals(NOT_FOUND))
			return null;

		data.setContactName(temp);
		temp = settings.getString(PASSWORD_PREF, NOT_FOUND);
		if(temp.equals(NOT_FOUND))
			return null;

		data.setPassword(temp);
		temp = settings.getString(PHONE_PREF, NOT_FOUND);
		if(temp.equals(NOT_FOUND))
			return null;

		data.setPhone(temp);
		temp = settings.getString(STATE_PREF, NOT_FOUND);
		if(temp.equals(NOT_FOUND))
			return null;

		data.setState(temp);
		temp = settings.getString(EMAIL_PREF, NOT_FOUND);
		if(temp.equals(NOT_FOUND))
			return null;

		data.setEmail(temp);
		temp = settings.getString(USER_NAME_PREF, NOT_FOUND);
		if(temp.equals(NOT_FOUND))
			return null;

		data.setUserName(temp);
		temp = settings.getString(ZIP_PREF, NOT_FOUND);
		if(temp.equals(NOT_FOUND))
			return null;

		data.setZip(temp);
		temp = settings.getString(FAX_PREF, NOT_FOUND);
		if(temp.equals(NOT_FOUND))
			return null;

		data.setFax(temp);
		temp = settings.getString(COUNTRY_PREF, NOT_FOUND);
		if(temp.equals(NOT_FOUND))
			return null;

		data.setCountry(temp);

		return data;
	}

	/**
	 * Writes all fourteen fields under the keys getSavedData reads; SharedPreferences treats
	 * putString with a null value as removing the key, so a null field makes a later getSavedData
	 * return null.
	 */
	public void saveData(Context ctx, NewUserData data) 
	{
		MyLog.Log_d(TAG, "saveData");
		SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString(ADRESS_PREF, data.getAddress());
		editor.putString(ADDRESS2_PREF, data.getAddress2());
		editor.putString(BOXER_SN_PREF, data.getBoxerSN());
		editor.putString(CITY_PREF, data.getCity());
		editor.putString(COMPANY_NAME_PREF, data.getCompanyName());
		editor.putString(CONTACT_NAME_PREF, data.getContactName());
		editor.putString(PASSWORD_PREF, data.getPassword());
		editor.putString(PHONE_PREF, data.getPhone());
		editor.putString(STATE_PREF, data.getState());
		editor.putString(EMAIL_PREF, data.getEmail());
		editor.putString(USER_NAME_PREF, data.getUserName());
		editor.putString(ZIP_PREF, data.getZip());
		editor.putString(FAX_PREF, data.getFax());
		editor.putString(COUNTRY_PREF, data.getCountry());
		// commit writes synchronously and returns a success flag, which is not checked here.
		editor.commit(); // apply changes
	}

	/**
	 * Overwrites the keys rather than removing them, storing whatever values the single-string
	 * NewUserData constructor gives for NOT_FOUND.
	 */
	public void clearData(Context ctx)
	{
		MyLog.Log_d(TAG, "clearData");
		NewUserData data = new NewUserData(NOT_FOUND);
		saveData(ctx, data);
	}
	
}
