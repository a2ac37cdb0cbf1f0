/*
 * Parses the JSON body of a server reply, one body per instance. parseInit turns the body into
 * mainObject and reads the success flag. The other parse methods call parseInit first and then
 * read the session id or the errors object into fields that getSesid, getError and getSuccess
 * return, so a parse method must run before those getters. Meanings of the return value differ:
 * three methods return true on a good parse, two return true on a failed parse, and
 * initAddressChange returns true for one failure case.
 */
package com.talberio.utilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponseParser {
	
	private static final String TAG = "HttpResponseParser";
//	=======================
// 	POST RESPONSE FIELD NAMES
//	=======================
	private static final String FIELD_SUCCESS = "success";
	private static final String FIELD_FOLDERS = "folders";
	private static final String FIELD_ERRORS = "errors";
	/**
	 * Holds the key for the session id, read by the login, change-password, share and
	 * address-change parsers.
	 */
	private static final String FIELD_SESID = "session_id"; 

	
	private String body;

//	=======================
//	CALL BACK DATA
//	=======================
	private boolean success = false;
	/**
	 * Session id from the last parse method; null when the key is absent or parsing failed.
	 */
	private String sesid = null;
	/**
	 * Message set by the error branches; it stays null when no branch matched.
	 */
	private String error = null;
	
	public HttpResponseParser(String _body) {
		body = _body;
	}

	/**
	 * Returns true whenever the body is valid JSON, whatever the success flag says; sesid is null
	 * when the key is absent.
	 */
	public boolean parseInitLogin() {
		boolean could_parse = false;
		
		if(parseInit()) {
			sesid = mainObject.optString(FIELD_SESID, null);
			MyLog.Log_d(TAG, "parseInitLogin sesID: "+sesid);
			could_parse = true;
		} else {
			sesid = null;
		}
		
		return could_parse;
	}

	
	/**
	 * A body that is not JSON, e.g. an HTML error page, returns false and leaves mainObject and
	 * success from any earlier call unchanged.
	 */
	public boolean parseInit() {
		boolean could_parse = false;
		
		try {
			mainObject = new JSONObject(body);
		} catch (Exception e) {
			MyLog.Log_d(TAG, "parseInit JSON Exception "+e.getMessage());
			return could_parse;
		}
		// A missing or non-boolean success value counts as false.
		success = mainObject.optBoolean(FIELD_SUCCESS, false);	
		
		MyLog.Log_d(TAG, "parseInit JSONObj created, success: "+success);
		
		could_parse = true;
		
		return could_parse;
	}
	
	/**
	 * The errors object is read only for a failed reply. Keys are checked in the order state,
	 * email, username, and only the first one present sets error; e.g.
	 * {"email":["taken"],"username":["x"]} gives "failure email taken". A missing errors object
	 * throws inside the try, so the method returns false.
	 */
	public boolean parseInitRegister() {
		boolean could_parse = false;
		JSONObject JSONObj = null;
		
		if(parseInit()) {
			// Clears any session id left by an earlier parse on this instance.
			sesid  = null;
			
			JSONArray errorsA;
			
			try {
				if (!success) {
					
					JSONObj = mainObject.optJSONObject(FIELD_ERRORS);
					//state
					if((errorsA = JSONObj.optJSONArray("state")) != null) {
						MyLog.Log_d(TAG, "register  state error ");
						error = new String("failure incorrect state"); 
					}
					//email
					else if((errorsA  = JSONObj.optJSONArray("email")) != null) {
						
						MyLog.Log_d(TAG, "register  email error: "+errorsA.optString(0));
						error = new String("failure email "+errorsA.optString(0));
						
					}
					//username
					else if((errorsA  = JSONObj.optJSONArray("username")) != null) {
						
						MyLog.Log_d(TAG, "register  username error: "+errorsA.optString(0));
						error = new String("failure username "+errorsA.optString(0));
					}

				}
				
				could_parse = true;
				
			} catch (Exception e) {
				could_parse = false;
			}

		} else {
			sesid = null;
		}

		return could_parse;
	}
	
	/**
	 * Same flow as parseInitRegister, except that a state error carries its message; e.g.
	 * {"state":["bad"]} gives "failure bad".
	 */
	public boolean parseInitUpdate() {
		boolean could_parse = false;
		JSONObject JSONObj = null;
		
		if(parseInit()) {
			sesid  = null;
			
			JSONArray errorsA;
			
			try {
				if (!success) {
					
					JSONObj = mainObject.optJSONObject(FIELD_ERRORS);
					//state
					if((errorsA = JSONObj.optJSONArray("state")) != null) {
						//use first error, sometimes there may be more warnings in the array
						MyLog.Log_d(TAG, "register  state error ");
						error = new String("failure "+errorsA.optString(0)); 
					}
					//email
					else if((errorsA  = JSONObj.optJSONArray("email")) != null) {
						
						MyLog.Log_d(TAG, "register  email error: "+errorsA.optString(0));
						error = new String("failure email "+errorsA.optString(0));
						
					}
					//username
					else if((errorsA  = JSONObj.optJSONArray("username")) != null) {
						
						MyLog.Log_d(TAG, "register  username error: "+errorsA.optString(0));
						error = new String("failure username "+errorsA.optString(0));
					}

				}
				
				could_parse = true;
				
			} catch (Exception e) {
				could_parse = false;
			}

		} else {
			sesid = null;
		}

		return could_parse;
	}

	public boolean getSuccess() {
		return success;
	}
	
	/**
	 * Reads body directly, without parseInit, and returns null for invalid JSON, a false success,
	 * a missing addresses array or a non-object entry. The shared Addresses instance is cleared
	 * before filling, so a bad entry partway through returns null while the list holds only the
	 * entries before it.
	 */
	public Addresses getAddresses() {
		
		Addresses addressList = null;
		JSONObject json = null;

		JSONArray addressesJSON = null;
		
		

		try {
			json = new JSONObject(body);
		} catch (JSONException e1) {
			MyLog.Log_d(TAG, "getAddresses: Failed to create json object");
			// Sets sesid to an empty string here, while the other parse failures set null.
			sesid = "";
			return null;
		}

		// This local success hides the field, so getSuccess does not reflect this reply.
		boolean success = json.optBoolean("success", false);
		
		
		
		if(!success){
			MyLog.Log_d(TAG, "getAddresses success false");
			return null;
		}

		addressesJSON = json.optJSONArray("addresses");
		if(addressesJSON == null) {
			MyLog.Log_d(TAG, "getAddresses addresses   null  ");
			return null;
		}
		int length = addressesJSON.length();
		MyLog.Log_d(TAG, "getAddresses addresses   length: "+length);
		
		addressList = Addresses.instance();
		// Clearing happens only after the array is found, so the earlier returns leave the
		// previous list intact.
		addressList.clear();
		
		JSONObject obj = null;
		for (int i = 0; i < length; i++) {

			try {
				obj = addressesJSON.getJSONObject(i);
				
			} catch (Exception e) {
				MyLog.Log_d(TAG, "getAddresses unable to create jsonobj from array");
				return null;
			}
			
			String id = obj.optString("id", "");
			String user_id = "abc";
			String city = obj.optString("city", "");
			String street = obj.optString("address", "");
			String street2 = obj.optString("address2", "");
			String zip = obj.optString("zip", "");
			String state = obj.optString("state", "");
			String country = obj.optString("country", "");
			String address_name = obj.optString("addressName", "");
						
			// A blank name becomes the placeholder "bbc"; a zip holding the literal text "null"
			// becomes empty.
			if(address_name.equals("")) address_name = "bbc";
			if(zip.equals("") || zip.equals("null")) zip = "";
			
			MyLog.Log_d(TAG, " id: "+id+" user_id: "+user_id+" city: "+city+" street: "+street+" zip: "+zip+" state: "+state+" address_name: "+address_name);
		
			Address add = new Address(id, street, street2, city, zip, address_name, state, country);
			addressList.add(add);
		}
		
		
		return addressList;
	}
	
	// returns true only when the body could not be parsed
	public boolean parseChangePassword() {
		// For a parsed reply, sesid is read; on failure, an email error sets "Incorrect email",
		// and a missing errors object is caught and sets "Exception".
		boolean could_parse = false;
		JSONObject JSONObj = null;
		
		if(parseInit()) {
			sesid = mainObject.optString(FIELD_SESID, null);
			
			MyLog.Log_d(TAG, "parseChangePassword sesID: "+sesid);

			if (!success) {
				
				try {
					JSONObj = mainObject.optJSONObject(FIELD_ERRORS);
					//EMAIL
					if(JSONObj.optJSONArray("email") != null) {
						MyLog.Log_d(TAG, "parseChangePassword  incorrect email ");
						error = new String("Incorrect email"); 
					}
				} catch (Exception e) {
					error = new String("Exception");
				}
			}
		
		} else {
			could_parse = true;
		}
		return could_parse;
	}
	
	// returns true only when the body could not be parsed
	public boolean parseShareBrochure() {
		// Follows parseChangePassword; when there is no email error, an id error sets "General
		// error".
		boolean could_parse = false;
		JSONObject JSONObj = null;
		
		if(parseInit()) {
			sesid = mainObject.optString(FIELD_SESID, null);
			
			MyLog.Log_d(TAG, "parseShareBrochure sesID: "+sesid);

			if (!success) {
				
				try {
					JSONObj = mainObject.optJSONObject(FIELD_ERRORS);
					//EMAIL
					if(JSONObj.optJSONArray("email") != null) {
						MyLog.Log_d(TAG, "parseShareBrochure  incorrect email ");
						error = new String("Incorrect email"); 
					}
					else if(JSONObj.optJSONArray("id") != null) {
						MyLog.Log_d(TAG, "parseShareBrochure  General error id ");
						error = new String("General error"); 
					}
				} catch (Exception e) {
					error = new String("Exception");
				}
			}
		
		} else {
			could_parse = true;
		}
		return could_parse;
	}
	
	// returns true only for a failed response without an addressName error
	public boolean initAddressChange() {
		// A successful reply returns false. So does a failed reply without an errors object: its
		// exception is caught silently, with error still null.
		boolean could_parse = false;
		JSONObject JSONObj = null;
		
		if(parseInit()) {
			sesid = mainObject.optString(FIELD_SESID, null);
			
			MyLog.Log_d(TAG, "initAddressChange sesID: "+sesid);

			if (!success) {
				
				try {
					JSONObj = mainObject.optJSONObject(FIELD_ERRORS);
					if(JSONObj.optJSONArray("addressName") != null) {
						MyLog.Log_d(TAG, "addressChange  addressName exists ");
						error = new String("Error address name is invalid "); 
					} else {
						could_parse = true;
					}
				} catch (Exception e) {
				}
			}
		
		}
		else {
			sesid = null;
		}
		return could_parse;
	}

	/**
	 * Inner, non-static class, so each instance is tied to the parser that created it in
	 * parseAppUpdate.
	 */
	public class UpdateAppData {
		public String url;
		public int appCode;
		public UpdateAppData(String _url, int _code) {
			url = _url;
			appCode = _code;
		}
	}

	public String getSesid() {
		return sesid;
	}
	
	public String getError() {
		return error;
	}
	
	/**
	 * Returns null only for invalid JSON; otherwise url defaults to empty and versionCode to 1,
	 * whatever the success flag says.
	 */
	public UpdateAppData parseAppUpdate() {
		UpdateAppData data = null;
		if(parseInit()) {
			String url = mainObject.optString("url", "");
			int code = mainObject.optInt("versionCode", 1);
			data = new UpdateAppData(url, code);
		}
		
		return data;
	}

	/**
	 * Set by parseInit and read by every parse method after it; null until a parseInit succeeds.
	 */
	private JSONObject mainObject;
	
	public boolean getDownloads(){

		return false;
	}
	

}
