/*
 * Wraps every call the app makes to the parts portal's server scripts in one lazily created
 * singleton. Each method builds a fresh DefaultHttpClient, posts a URL-encoded form or an empty
 * body to one fixed address, reads the whole reply as a string, and turns it into a result through
 * org.json or HttpResponseParser. The session is the static sesid. Login sets it from the parsed
 * reply, and every request except those of login, register and updateApp sends it back by hand as
 * a PHPSESSID cookie, because no client or cookie store is kept between calls. Network failures
 * and several parse failures clear sesid to empty or null, so later requests go out without the
 * old session. Order submission reads its input from static fields of SparePartsActivity and
 * VerificationActivity and from the Addresses singleton, which must be filled before order is
 * called.
 */
package com.talberio.utilities;

import com.talberio.boxservice.SparePartsActivity;
import com.talberio.boxservice.VerificationActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {
	
	public static final String SPARE_PARTS_ORDER_ADDRESS = "http://www.partsportal.example/distributiondivision/android/parts_order.php";
	
	/**
	 * Session id shared by all callers through this static field. It is set by login and sent as
	 * the PHPSESSID cookie value. It is reset to empty or null when a call fails, so a value held
	 * here does not show the server still accepts it; checkIfSessionVaild asks the server.
	 */
	public static String sesid = null;
	private static HttpHelper helper = null; 
	private static final String ADDRESSES_ADDRESS = "http://partsportal.example/distributiondivision/android/getaddresses.php";
	private static final String LOGGING_ADDRESS = "http://www.partsportal.example/distributiondivision/android/login.php";
	private static final String REGISTERING_ADDRESS = "http://www.partsportal.example/distributiondivision/android/register.php";
	private static final String CHECK_SESSION_ADDRESS = "http://www.partsportal.example/distributiondivision/android/checksession.php";
	private static final String SPARE_PARTS_INFO_ADDRESS = "http://partsportal.example/distributiondivision/android/webstore.php";
	private static final String UPDATE_ADRESSES_ADRESSES = "http://partsportal.example/distributiondivision/android/addresses.php";
	
	private static final String GET_MOVIES_ADDRESS = "http://partsportal.example/distributiondivision/android/videos.php";
	private static final String USER_DATA_ADDRESS = "http://partsportal.example/distributiondivision/android/userupdate.php";
	private static final String RESET_PASSWORD_ADDRESS = "http://partsportal.example/distributiondivision/android/resetpassword.php";
	
	private static final String SHARE_BROCHURE_ADDRESS = "http://www.partsportal.example/distributiondivision/android/sendbrochure.php";

	private static final String APP_UPDATE_ADDRESS = "http://www.partsportal.example/distributiondivision/android/autoupdate.php";
	
	private static final String DOWNLOADS_ADDRESS = "http://www.partsportal.example/distributiondivision/android/downloads.php";
	
	private static final String TAG = "HttpHelper";
	/**
	 * Message for the last failure of changePassword, shareBrochure or addressChange. Those
	 * methods and getDownloads reset it to empty at their start, so getLastError reflects only the
	 * most recent such call.
	 */
	private String lastError = null;
	
	/**
	 * Private, so instance() is the only way to get an object; it also drops any session, so the
	 * first instance() call starts with no session.
	 */
	private HttpHelper() {
		helper = null;
		sesid = null;
	}
	
	/**
	 * Creates the helper on the first call and returns that same object on every later call.
	 */
	public static HttpHelper instance() {
		if (null == helper) {
			helper = new HttpHelper();
		}
		return helper;		
	}

	/**
	 * Posts the credentials under the keys login and pass, then lets HttpResponseParser read the
	 * success flag and the session id. sesid is overwritten with whatever the parser returns, even
	 * when login fails. Returns "success" or "failure", or the exception's class name after
	 * emptying sesid on a network error.
	 */
	public String login(String username, String password) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(LOGGING_ADDRESS);
		HttpResponse response;
		String responseString;
		String returnVal;
		HttpResponseParser parser;
		boolean success;
		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("login", username));
			nameValuePairs.add(new BasicNameValuePair("pass", password));	
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			response = httpclient.execute(httppost);
			responseString = EntityUtils.toString(response.getEntity());
			MyLog.Log_d(TAG, "login HttpResponse length :  " + responseString.length());
		} catch (ClientProtocolException e) {
			MyLog.Log_d(TAG, "login client protocol exception");
			sesid = "";
			return new String("ClientProtocolException");
		} catch (IOException e) {
			MyLog.Log_d(TAG, "login IOException");
			sesid = "";
			return new String("IOException");
		} 
		
		parser = new HttpResponseParser(responseString);
		parser.parseInitLogin();
		success = parser.getSuccess();
		sesid = parser.getSesid();
		
		returnVal = success ?  new String("success") : new String("failure");
		
		return returnVal;
	}
	
	/**
	 * Fetches the video tree with the session cookie and builds it as a FolderStructure fed by
	 * MovieElementFactory, starting from a null parent. Any failure returns null, and unlike most
	 * methods here none of them clears sesid.
	 */
	public FolderStructure getMovies() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(GET_MOVIES_ADDRESS);
		HttpResponse response;
		String responseString;
		FolderStructure ret;
		try {
			httppost.setHeader("Cookie", "PHPSESSID=" + sesid);
			response = httpclient.execute(httppost);
			responseString = EntityUtils.toString(response.getEntity());
			MyLog.Log_d(TAG, "getMovies HttpResponse  :  " + responseString);
			JSONObject mainObject;        
			// The broad catch covers both a body that is not JSON and any exception thrown while
			// filling the folder tree, turning either into null.
			try {
				mainObject = new JSONObject(responseString);
				ret = new FolderStructure(new MovieElementFactory());
				ret.fillFolder(mainObject, null);
			} catch (Exception e) {
				MyLog.Log_d(TAG, "getMovies exception :  " + e.getMessage());
				ret = null;
			}
		} catch (ClientProtocolException e) {
			MyLog.Log_d(TAG, "getMovies client protocol exception");
			ret = null;
		} catch (IOException e) {
			MyLog.Log_d(TAG, "getMovies IOException");
			ret = null;
		} 

		return ret;		
	}
	
	/**
	 * Posts the sign-up form from createDataToSendForRegister without a session cookie. Returns
	 * "success", the parser's error text when the server refuses, or the exception class name
	 * after emptying sesid on a network failure.
	 */
	public String register(NewUserData  userData) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(REGISTERING_ADDRESS);
		HttpResponse response;
		String responseString;
		String returnVal;
		HttpResponseParser parser;
		boolean success;
		try {
			// Add your data
			List<NameValuePair> nameValuePairs = createDataToSendForRegister(userData);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			response = httpclient.execute(httppost);
			responseString = EntityUtils.toString(response.getEntity());
			MyLog.Log_d(TAG, "register HttpResponse :  " + responseString);
		} catch (ClientProtocolException e) {
			MyLog.Log_d(TAG, "register client protocol exception");
			sesid = "";
			return new String("ClientProtocolException");
		} catch (IOException e) {
			MyLog.Log_d(TAG, "register IOException");
			sesid = "";
			return new String("IOException");
		} 
		
		parser = new HttpResponseParser(responseString);
		parser.parseInitRegister();
		success = parser.getSuccess();
		if (success) {
			returnVal = "success";
		} else {
			returnVal = parser.getError();
		}
		
		return returnVal;
	}

	/**
	 * Asks the server whether the stored sesid still works. Only a JSON body with success true
	 * keeps the session. A non-JSON body, a false or missing flag, or a network error all empty
	 * sesid and return false.
	 */
	public boolean checkIfSessionVaild() {
		boolean success;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(CHECK_SESSION_ADDRESS);
			HttpResponse response;
			String responseString;			
			httppost.setHeader("Cookie", "PHPSESSID=" + sesid);
			response = httpclient.execute(httppost);
			responseString = EntityUtils.toString(response.getEntity());
			MyLog.Log_d(TAG, "checkIfSessionVaild: HttpResponse :  " + responseString);     
			JSONObject responseJSON;
			try {
				responseJSON = new JSONObject(responseString);
			} catch (JSONException e) {
				MyLog.Log_d(TAG, "checkIfSessionVaild: Failed to create json object");
				sesid = "";
				return false;
			}
			success = responseJSON.optBoolean("success", false);
			
			MyLog.Log_d(TAG, "checkIfSessionVaild:  success value " + success);
			if (!success) {
				sesid = "";
			}
		} catch (ClientProtocolException e) {
			MyLog.Log_d(TAG, "checkIfSessionValid client protocol exception");
			sesid = "";
			success = false;
		} catch (IOException e) {
			MyLog.Log_d(TAG, "checkIfSessionValid IOException");
			sesid = "";
			success = false;
		} 
		
		return success; 
	}

	/**
	 * Loads the spare-part catalogue as a FolderStructure of SparePartDataFactory items. A body
	 * that is not JSON, or a network error, empties sesid and yields null. A parsed reply whose
	 * success flag is false or missing also yields null but keeps sesid.
	 */
	public FolderStructure getSparePareList() {
		FolderStructure structure;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(SPARE_PARTS_INFO_ADDRESS);
			HttpResponse response;
			String responseString;			
			httppost.setHeader("Cookie", "PHPSESSID=" + sesid);
			response = httpclient.execute(httppost);
			responseString = EntityUtils.toString(response.getEntity());
			MyLog.Log_d(TAG, "getSparePareList HttpResponse  :  " + responseString);
			JSONObject sparePartsJSON;
			try {
				sparePartsJSON = new JSONObject(responseString);
			} catch (JSONException e) {
				MyLog.Log_d(TAG, "getSparePareList: Failed to create json object");
				sesid = "";
				return null;
			}
			if (sparePartsJSON.optBoolean("success", false)) {
				structure = new FolderStructure(new SparePartDataFactory());
				structure.fillFolder(sparePartsJSON, null);
			} else {
				MyLog.Log_d(TAG, "getSparePareList success false");
				structure = null;
			}
		} catch (ClientProtocolException e) {
			MyLog.Log_d(TAG, "getSparePareList client protocol exception");
			sesid = "";
			structure = null;
		} catch (IOException e) {
			MyLog.Log_d(TAG, "getSparePareList IOException");
			sesid = "";
			structure = null;
		} 

		return structure;		
	}
	
	/**
	 * Submits the order built by createDataToSendForOrder with the session cookie and returns the
	 * server's success flag. The form is built inside the try before any network traffic, so only
	 * IO and protocol exceptions from building or sending become a false result here.
	 */
	public boolean order() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(HttpHelper.SPARE_PARTS_ORDER_ADDRESS);
		HttpResponse response;
		String responseString;			
		boolean success;
		try {			
			List<SparePartData> parts = SparePartsActivity.parts;
			List<NameValuePair> nameValuePairs = createDataToSendForOrder(parts);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			httppost.setHeader("Cookie", "PHPSESSID=" + sesid);

			// Execute HTTP Post Request
			response = httpclient.execute(httppost);
			// Cleared only once the order was sent, so a retry after a network error still has it.
			Addresses.instance().setNewAddress(null);
			Addresses.instance().setSaveAddress(false);
			// The address state is already reset at this point, so a reply that fails to parse
			// still leaves it cleared.
			responseString = EntityUtils.toString(response.getEntity());
			MyLog.Log_d(TAG, "order HttpResponse  :  " + responseString);     
			JSONObject responseJSON;
			try {
				responseJSON = new JSONObject(responseString);
			} catch (JSONException e) {
				MyLog.Log_d(TAG, "order: Failed to create json object");
				sesid = "";
				return false;
			}
			// optBoolean without a default yields false when the key is missing.
			success = responseJSON.optBoolean("success");
			MyLog.Log_d(TAG, "order: success: " + success);
		} catch (ClientProtocolException e) {
			MyLog.Log_d(TAG, "getSparePareList client protocol exception");
			sesid = "";
			success = false;
		} catch (IOException e) {
			MyLog.Log_d(TAG, "getSparePareList IOException");
			sesid = "";
			success = false;
		} 

		return success;			
	}

	/**
	 * Returns the Addresses the parser builds from the session's reply, or null after a network
	 * error, which also empties sesid.
	 */
	public Addresses getAddresses() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ADDRESSES_ADDRESS);
		HttpResponse response;
		String responseString;
		HttpResponseParser pareser;
		Addresses addresses = null;
		
		httppost.setHeader("Cookie", "PHPSESSID=" + sesid);
		try {
			response = httpclient.execute(httppost);
			responseString = EntityUtils.toString(response.getEntity());
			MyLog.Log_d(TAG, "getAddresses HttpResponse  :  " + responseString);
			pareser = new HttpResponseParser(responseString);
			addresses = pareser.getAddresses();
		} catch (ClientProtocolException e) {
			MyLog.Log_d(TAG, "getSparePareList client protocol exception");
			sesid = "";
		} catch (IOException e) {
			MyLog.Log_d(TAG, "getSparePareList IOException");
			sesid = "";
		}	
		
		return addresses;
	}
	
	/**
	 * Maps a category label to a MovieData constant, falling back to CATEGORY_REPAIRS for
	 * "repairs" and for any label not listed. So "installation" gives CATEGORY_INSTALLATION, while
	 * "Installation" or "misc" give CATEGORY_REPAIRS. cat must not be null, since equals is called
	 * on it.
	 */
	int parseMovieCategory(String cat) {
		int ret = MovieData.CATEGORY_REPAIRS;
		if (!cat.equals("repairs")) {
			if (cat.equals("installation")) {
				ret = MovieData.CATEGORY_INSTALLATION;
			} else if (cat.equals("test and settings")) {
				ret = MovieData.CATEGORY_TEST_AND_SETTINGS;
			} else if (cat.equals("promotions")) {
				ret = MovieData.CATEGORY_PROMOTIONS;
			}
		}
		return ret;
	}
	
	/**
	 * Loads the downloads tree through BrochuresFactory. A network error sets sesid to null rather
	 * than empty and returns null. A body that is not JSON returns null without touching the
	 * session. lastError is reset here but not set on any path.
	 */
	public FolderStructure getDownloads() {
		lastError = "";
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(DOWNLOADS_ADDRESS);
		HttpResponse response;
		String responseString;
		FolderStructure structure;
		JSONObject mainObject;
		
		httppost.setHeader("Cookie", "PHPSESSID=" + sesid);
		try {
			response = httpclient.execute(httppost);
			responseString = EntityUtils.toString(response.getEntity());
			MyLog.Log_d(TAG, "getDownloads HttpResponse  :  " + responseString);
		} catch (ClientProtocolException e) {
			MyLog.Log_d(TAG, "getSparePareList client protocol exception");
			sesid = null;
			return null;
		} catch (IOException e) {
			MyLog.Log_d(TAG, "getSparePareList IOException");
			sesid = null;
			return null;
		}
		
		structure = new FolderStructure(new BrochuresFactory());
		try {
			mainObject = new JSONObject(responseString);
			
		} catch (Exception e) {
			MyLog.Log_d(TAG, "parseInit JSON Exception " + e.getMessage());
    		return null;
    	}
		
    	// fillFolder runs outside any try, so exceptions it throws reach the caller instead of
    	// becoming a null result.
    	structure.fillFolder(mainObject, null);
    	
    	MyLog.Log_d(TAG, "curr folder name: " + structure.getCurrent().name);
		
		MyLog.Log_d(TAG, "curr folder name: ");
		return structure;
	}
	
	/**
	 * Reads the profile for the current session into a NewUserData. Returns null when the reply is
	 * not JSON (sesid emptied), when its success flag is false or missing, or when the request
	 * fails (sesid emptied).
	 */
	public NewUserData  getUserData() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(USER_DATA_ADDRESS);
		HttpResponse response;
		String responseString;
		NewUserData userData = null;
		JSONObject responseJSON;
		JSONObject userDataJSON;
		
		httppost.setHeader("Cookie", "PHPSESSID=" + sesid);
		try {
			response = httpclient.execute(httppost);
			responseString = EntityUtils.toString(response.getEntity());
			MyLog.Log_d(TAG, "getUserData HttpResponse length :  " + responseString.length());
			try {
				responseJSON = new JSONObject(responseString);
				userDataJSON = responseJSON.optJSONObject("user");
			} catch (JSONException e) {
				MyLog.Log_d(TAG, "getUserData: Failed to create json object");
				sesid = "";
				return null;
			}
			
			if (responseJSON.optBoolean("success", false)) {
				userData = new NewUserData();
				userData.setAddress(userDataJSON.optString("address"));
				userData.setAddress2(userDataJSON.optString("address2"));
				// The reply is not read for a serial number, so the field gets this fixed text.
				userData.setBoxerSN("not required");
				userData.setCity(userDataJSON.optString("city"));
				userData.setCompanyName(userDataJSON.optString("company"));
				userData.setContactName(userDataJSON.optString("name"));
				userData.setEmail(userDataJSON.optString("email"));
				// optString already falls back to an empty string, so these explicit defaults act
				// like the other fields. An empty password here later makes
				// createDataToSendForUpdate leave the password out.
				userData.setFax(userDataJSON.optString("fax", ""));
				userData.setPassword(userDataJSON.optString("pass", ""));
				userData.setPhone(userDataJSON.optString("phone"));
				String country = userDataJSON.optString("country");
				userData.setCountry(country);
				String state = userDataJSON.optString("state");
				userData.setState(state);
				userData.setUserName(userDataJSON.optString("username")); 
				userData.setZip(userDataJSON.optString("zip"));
			} else {
				MyLog.Log_d(TAG, "getUserData success false");
			}
		} catch (ClientProtocolException e) {
			MyLog.Log_d(TAG, "getSparePareList client protocol exception");
			sesid = "";
		} catch (IOException e) {
			MyLog.Log_d(TAG, "getSparePareList IOException");
			sesid = "";
		}	
		
		return userData;
	}
	
	/**
	 * Posts the edited profile to the same address getUserData reads from, adding change_data=ok
	 * to the fields. The reply goes through the registration parser, so the results match
	 * register: "success", the server's error text, or the exception class name after emptying
	 * sesid.
	 */
	public String updateUserData(NewUserData userData) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(USER_DATA_ADDRESS);
		HttpResponse response;
		String responseString;
		String returnVal;
		HttpResponseParser parser;
		boolean success;
		
		httppost.setHeader("Cookie", "PHPSESSID=" + sesid);
		try {
			// Add your data
			List<NameValuePair> nameValuePairs = createDataToSendForUpdate(userData);
			nameValuePairs.add(new BasicNameValuePair("change_data", "ok"));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			response = httpclient.execute(httppost);
			responseString = EntityUtils.toString(response.getEntity());
			MyLog.Log_d(TAG, "updateUserData HttpResponse :  " + responseString);
		} catch (ClientProtocolException e) {
			MyLog.Log_d(TAG, "update client protocol exception");
			sesid = "";
			return new String("ClientProtocolException");
		} catch (IOException e) {
			MyLog.Log_d(TAG, "update IOException");
			sesid = "";
			return new String("IOException");
		} 
		
		parser = new HttpResponseParser(responseString);
		parser.parseInitRegister();
		success = parser.getSuccess();
		if (success) {
			returnVal = "success";
		} else {
			returnVal = parser.getError();
		}
		
		return returnVal;
	}
	
	/**
	 * Posts an email and a new password with the session cookie. On a network error, lastError
	 * gets a fixed message and sesid is kept. On a refused reply, a null session id from the
	 * parser counts as a lost session and sets sesid to null; otherwise the parser's error text
	 * goes to lastError.
	 */
	public boolean changePassword(String email, String password) {
		lastError = "";
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RESET_PASSWORD_ADDRESS);
		HttpResponse response;
		String responseString;
		HttpResponseParser parser;
		boolean success;
		
		httppost.setHeader("Cookie", "PHPSESSID=" + sesid);
		List<NameValuePair> nameValuePairs = createDataToSendForPasswordChange(email, password);
		
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			response = httpclient.execute(httppost);
			responseString = EntityUtils.toString(response.getEntity());
			MyLog.Log_d(TAG, "changePassword HttpResponse :  " + responseString);
		} catch (ClientProtocolException e) {
			MyLog.Log_d(TAG, "changePassword client protocol exception");
			lastError = "Internet connection problem";
			return false;
		} catch (IOException e) {
			MyLog.Log_d(TAG, "changePassword IOException");
			lastError = "Internet connection problem";
			return false;
		} 
		
		parser = new HttpResponseParser(responseString);
		parser.parseChangePassword();
		success = parser.getSuccess();
		if (!success) {
			if (parser.getSesid() == null) {
				sesid = null;
			} else {
				lastError = parser.getError();
				}
		} 
		
		return success;
	}
	
	/**
	 * Sends the brochure with the given id to an email address and applies the same failure rules
	 * as changePassword, reading the reply with parseShareBrochure.
	 */
	public boolean shareBrochure(String _id, String email) {
		lastError = "";
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(SHARE_BROCHURE_ADDRESS);
		HttpResponse response;
		String responseString;
		HttpResponseParser parser;
		boolean success;
		
		httppost.setHeader("Cookie", "PHPSESSID=" + sesid);
		List<NameValuePair> nameValuePairs = createDataToSendForShareBrochure(_id, email);
		
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			response = httpclient.execute(httppost);
			responseString = EntityUtils.toString(response.getEntity());
			MyLog.Log_d(TAG, "shareBrochure HttpResponse :  " + responseString);
		} catch (ClientProtocolException e) {
			MyLog.Log_d(TAG, "shareBrochure client protocol exception");
			lastError = "Internet connection problem";
			return false;
		} catch (IOException e) {
			MyLog.Log_d(TAG, "shareBrochure IOException");
			lastError = "Internet connection problem";
			return false;
		} 
		
		parser = new HttpResponseParser(responseString);
		parser.parseShareBrochure();
		success = parser.getSuccess();
		if (!success) {
			if (parser.getSesid() == null) {
				sesid = null;
			} else {
				lastError = parser.getError();
				}
		} 
		
		return success;
	}
	
	/**
	 * Asks for app update data without a session cookie and returns what parseAppUpdate builds, or
	 * null on a network error; sesid is not touched.
	 */
	public HttpResponseParser.UpdateAppData updateApp() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(APP_UPDATE_ADDRESS);
		HttpResponse response;
		String responseString;
		HttpResponseParser pareser;
		HttpResponseParser.UpdateAppData appData = null;
		
		try {
			response = httpclient.execute(httppost);
			responseString = EntityUtils.toString(response.getEntity());
			MyLog.Log_d(TAG, "updateApp HttpResponse  :  " + responseString);
		} catch (ClientProtocolException e) {
			MyLog.Log_d(TAG, "updateApp client protocol exception");
			return appData;
		} catch (IOException e) {
			MyLog.Log_d(TAG, "updateApp IOException");
			return appData;
		}	
		
		pareser = new HttpResponseParser(responseString);
		appData = pareser.parseAppUpdate();
		
		return appData;
	}
	
	private List<NameValuePair> createDataToSendForShareBrochure(String _id,
			String email) {
		List<NameValuePair> nameValuePairs; 
		nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("id", _id));
		nameValuePairs.add(new BasicNameValuePair("email", email));
		return nameValuePairs;
	}
	
	/**
	 * The key here is password, while login sends the password under pass.
	 */
	private List<NameValuePair> createDataToSendForPasswordChange(String email, String password) {
		List<NameValuePair> nameValuePairs; 
		nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("password", password));
		return nameValuePairs;
	}
	
	/**
	 * Creates, updates or deletes a saved address depending on action, with the form laid out by
	 * createDataToSendForAddressChange. Failures are handled like changePassword, except that the
	 * network message here is lower-case.
	 */
	public boolean addressChange(String action, Address address) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(UPDATE_ADRESSES_ADRESSES);
		HttpResponse response;
		String responseString;
		boolean success;
		HttpResponseParser parser;
		helper.lastError = "";
		httppost.setHeader("Cookie", "PHPSESSID=" + sesid);
		try {
			// Add your data
			List<NameValuePair> nameValuePairs = createDataToSendForAddressChange(action, address);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			response = httpclient.execute(httppost);
			responseString = EntityUtils.toString(response.getEntity());
			MyLog.Log_d(TAG, "updateUserData HttpResponse :  " + responseString);
		} catch (ClientProtocolException e) {
			MyLog.Log_d(TAG, "getSparePareList client protocol exception");
			lastError = "internet connection problem";
			return false;
		} catch (IOException e) {
			MyLog.Log_d(TAG, "getSparePareList IOException");
			lastError = "internet connection problem";
			return false;
		} 
		
		parser = new HttpResponseParser(responseString);
		parser.initAddressChange();
		success = parser.getSuccess();
		if (!success) {
			if (parser.getSesid() == null) 
				sesid = null;
			else
				lastError = parser.getError();
		}
		return success;
	}
	

	public String getSesId() {
		return sesid;
	}
	
	public String getLastError() {
		return lastError;
	}

	/**
	 * Builds the form for addressChange. "delete" sends only action and id. "update" sends action,
	 * id and the seven address fields. Any other action, including a misspelt one, is sent as
	 * "new" with the seven fields and no id. action must not be null.
	 */
	private List<NameValuePair> createDataToSendForAddressChange(String action,
			Address address) {
		List<NameValuePair> nameValuePairs; 
		if (action.equals("delete")) {
			nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("action", "delete"));
			nameValuePairs.add(new BasicNameValuePair("id", address.id));
		} else  {
			if (action.equals("update")) {
				nameValuePairs = 
					new ArrayList<NameValuePair>(7);
				nameValuePairs.add(new BasicNameValuePair("action", "update"));
				nameValuePairs.add(new BasicNameValuePair("id", address.id));
			} else {
				nameValuePairs = 
					new ArrayList<NameValuePair>(5);
				nameValuePairs.add(new BasicNameValuePair("action", "new"));
			}
				nameValuePairs.add(new BasicNameValuePair("addressName", address.name));
				nameValuePairs.add(new BasicNameValuePair("address", address.street));
				nameValuePairs.add(new BasicNameValuePair("address2", address.street2));
				nameValuePairs.add(new BasicNameValuePair("city", address.city));
				nameValuePairs.add(new BasicNameValuePair("state", address.state));
				nameValuePairs.add(new BasicNameValuePair("country", address.country));
				nameValuePairs.add(new BasicNameValuePair("zip", address.zip));
			}
		
		return nameValuePairs;
	}

	/**
	 * Profile update form. Unlike registration it leaves out company, address2, the serial and the
	 * username, and the state is sent through getStateCode.
	 */
	private List<NameValuePair> createDataToSendForUpdate(NewUserData userData) {
		List<NameValuePair> nameValuePairs = 
			new ArrayList<NameValuePair>(12);
		nameValuePairs.add(new BasicNameValuePair("name", userData.getContactName()));
		nameValuePairs.add(new BasicNameValuePair("address", userData.getAddress()));
		nameValuePairs.add(new BasicNameValuePair("city", userData.getCity()));
		nameValuePairs.add(new BasicNameValuePair("country", userData.getCountry()));
		nameValuePairs.add(new BasicNameValuePair("state", userData.getStateCode()));
		MyLog.Log_d(TAG, "passed state  :  " + userData.getStateCode());
		nameValuePairs.add(new BasicNameValuePair("zip", userData.getZip()));
		nameValuePairs.add(new BasicNameValuePair("phone", userData.getPhone()));
		nameValuePairs.add(new BasicNameValuePair("email", userData.getEmail()));
		// An empty password leaves the field out of the form; getPassword must not return null,
		// since equals is called on it.
		if (!userData.getPassword().equals("")) {
			nameValuePairs.add(new BasicNameValuePair("password", userData.getPassword()));
		}
		nameValuePairs.add(new BasicNameValuePair("fax", userData.getFax()));
		return nameValuePairs;
	}
	
	/**
	 * Registration form with fourteen fields, including the serial under boxer and the password
	 * sent even when empty.
	 */
	private List<NameValuePair> createDataToSendForRegister(NewUserData userData) {
		List<NameValuePair> nameValuePairs = 
			new ArrayList<NameValuePair>(13);
		nameValuePairs.add(new BasicNameValuePair("company", userData.getCompanyName()));
		nameValuePairs.add(new BasicNameValuePair("name", userData.getContactName()));
		nameValuePairs.add(new BasicNameValuePair("address", userData.getAddress()));
		nameValuePairs.add(new BasicNameValuePair("address2", userData.getAddress2()));
		nameValuePairs.add(new BasicNameValuePair("city", userData.getCity()));
		nameValuePairs.add(new BasicNameValuePair("country", userData.getCountry()));
		nameValuePairs.add(new BasicNameValuePair("state", userData.getStateCode()));
		MyLog.Log_d(TAG, "passed state  :  " + userData.getStateCode());
		nameValuePairs.add(new BasicNameValuePair("zip", userData.getZip()));
		nameValuePairs.add(new BasicNameValuePair("phone", userData.getPhone()));
		nameValuePairs.add(new BasicNameValuePair("boxer", userData.getBoxerSN()));
		nameValuePairs.add(new BasicNameValuePair("email", userData.getEmail()));
		nameValuePairs.add(new BasicNameValuePair("username", userData.getUserName()));
		nameValuePairs.add(new BasicNameValuePair("password", userData.getPassword()));
		nameValuePairs.add(new BasicNameValuePair("fax", userData.getFax()));
		return nameValuePairs;
	}

	
	
	/**
	 * Builds the order form. Each part with a positive count becomes order[id]=count: id 42 with
	 * count 3 gives order[42]=3, while a count of 0 or less is left out. The free-text part
	 * request is sent as comment when it is not empty.
	 */
	private List<NameValuePair> createDataToSendForOrder(List<SparePartData> parts) {
		List<NameValuePair> nameValuePairs = 
			new ArrayList<NameValuePair>(parts.size());
		
		for (int i = 0; i < parts.size(); i++) {
			if (parts.get(i).count > 0) {
				nameValuePairs.add(new BasicNameValuePair("order[" + parts.get(i).id + "]",
						Integer.toString(parts.get(i).count)));
			}
		}
		if (!SparePartsActivity.otherPart.equals("")) {
			nameValuePairs.add(new BasicNameValuePair("comment", SparePartsActivity.otherPart));
		}
		// Addresses must hold a new address here, since its id is read directly. order clears it
		// after each send, so it must be set again before the next order.
		Address add = Addresses.instance().getNewAddress();
		// A stored address that is not being re-saved is sent by id only
		if (Addresses.instance().getSaveAddress() || add.id.equals("")) {
			nameValuePairs.add(new BasicNameValuePair("address[name]", ""));
			nameValuePairs.add(new BasicNameValuePair("address[addressName]", add.name));
			nameValuePairs.add(new BasicNameValuePair("address[address]", add.street));
			nameValuePairs.add(new BasicNameValuePair("address[address2]", add.street2));
			nameValuePairs.add(new BasicNameValuePair("address[country]", add.country));
			nameValuePairs.add(new BasicNameValuePair("address[city]", add.city));
			nameValuePairs.add(new BasicNameValuePair("address[state]", add.state));
			nameValuePairs.add(new BasicNameValuePair("address[zip]", add.zip));
			
			if (Addresses.instance().getSaveAddress()) {
				nameValuePairs.add(new BasicNameValuePair("address_save", "ok"));
			}
			// An address that has an id and is being re-saved sends its full fields and its id:
			// save true with id "7" adds both address_save=ok and address_id=7.
			if (!add.id.equals("")) {
				nameValuePairs.add(new BasicNameValuePair("address_id", Addresses.instance().getNewAddress().id));
			}
		} else {
			nameValuePairs.add(new BasicNameValuePair("address_id", Addresses.instance().getNewAddress().id));
		}
		
		// Each verification detail is optional and goes out only when it is neither null nor
		// empty.
		if (VerificationActivity.boxerSn != null && !VerificationActivity.boxerSn.equals("")) {
			nameValuePairs.add(new BasicNameValuePair("boxer_sn", VerificationActivity.boxerSn));
		}
		if (VerificationActivity.operatorName != null && !VerificationActivity.operatorName.equals("")) {
			nameValuePairs.add(new BasicNameValuePair("operator_name", VerificationActivity.operatorName));
		}
		if (VerificationActivity.purchaseOrder != null && !VerificationActivity.purchaseOrder.equals("")) {
			nameValuePairs.add(new BasicNameValuePair("purchase_order", VerificationActivity.purchaseOrder));
		}
		if (VerificationActivity.shippingType != null && !VerificationActivity.shippingType.equals("")) {
			nameValuePairs.add(new BasicNameValuePair("shipment_type", VerificationActivity.shippingType));
		}
		
		return nameValuePairs;
	}
	

}
