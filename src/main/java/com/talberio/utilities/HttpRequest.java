/*
 * Sends a one-shot asynchronous form POST. executeRequest checks its inputs and starts an
 * AsyncTask that sends the request on a background thread, adding a PHPSESSID cookie when a
 * session id is given and form-encoding any name/value pairs. On the UI thread the result goes to
 * the error listener when no response was obtained, and to the success listener otherwise.
 */
package com.talberio.utilities;

import android.os.AsyncTask;

import com.talberio.interfaces.OnHttpErrorListener;
import com.talberio.interfaces.OnHttpSuccessListener;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpRequest {

	private OnHttpSuccessListener successListener;
	private OnHttpErrorListener errorListener;

	private String url;
	private String sesid;
	List<NameValuePair> dataToPOST;
	
	private Request request;

	
	public HttpRequest(String url, String sesid, OnHttpErrorListener errorListener, OnHttpSuccessListener successListener, List<NameValuePair> dataToPOST) {
		this.url = url;
		this.sesid = sesid;
		this.errorListener = errorListener;
		this.successListener = successListener;
		this.dataToPOST = dataToPOST;
	}
	
	public void executeRequest() {
		// The url and both listeners are required; if any is null, the method throws before a task
		// starts.
		if(url==null || errorListener==null || successListener==null) {
			throw new RuntimeException();
		}
		// Each call creates a new task, because an AsyncTask instance can execute only once.
		request = new Request();
		request.execute();
	}
	
	/**
	 * Must follow executeRequest, because request is null until then; cancel(true) may interrupt
	 * the background thread.
	 */
	public boolean cancleRequest() {
		return request.cancel(true);
	}
	
	private class Request extends AsyncTask<Void, Void, HttpResponse> {
		
		@Override
		protected HttpResponse doInBackground(Void... arg0) {
			
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			
			// Example: sesid "abc" adds the header "Cookie: PHPSESSID=abc".
			if(sesid != null) {
				httppost.setHeader("Cookie",  "PHPSESSID="+sesid);
			}
			
			HttpResponse response = null;
			
			try {
				if (dataToPOST != null) {
					httppost.setEntity(new UrlEncodedFormEntity(dataToPOST));
				}
				// Any exception, from encoding or from the network, leaves response null, and
				// onPostExecute reports that as an error.
				response = httpclient.execute(httppost);
			} catch (Exception e) {
			}
			
			return response;
		}
		
		@Override
		protected void onPostExecute(HttpResponse response) {
			// Responses with any HTTP status, including 4xx and 5xx, reach the success listener;
			// only a missing response counts as an error.
			if(response == null) {
				errorListener.onHttpError();
			} else {
				successListener.onHttpSuccess(response);
			}
		}
		
	}
}
